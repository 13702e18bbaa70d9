/*
 * Keeps one precomputed BrowserStatManager per first move and answers queries about the position
 * of a quick filter by replaying games. getListSBForFilter and gameOfASB share the same path:
 * candidates picks the games, passe drops those outside the Elo and year limits, and plyAtteint
 * replays each game to find the ply where it reaches the position with the same side to move. In
 * memory mode the only games searched are those stored by the last buildTreeFromGame call, so
 * memory queries always follow that call. The other modes use the database manager found by the
 * database name at the time of each query.
 */
package com.bramevo.chessvger.metier.stat;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.board.BoardManager;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.database.DatabaseManager;
import com.bramevo.chessvger.metier.filter.Filter;
import com.bramevo.chessvger.metier.filter.QuickFilter;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.metier.game.CommonGameManager;
import com.bramevo.chessvger.swing.stat.StatBrowserView;
import com.bramevo.chessvger.util.Constants;
import com.bramevo.chessvger.util.DateUtils;
import com.bramevo.chessvger.util.PgnUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.log4j.Log4j2;

/**
 * Opening statistics of one database: the precomputed tree of each first move, and the statistics
 * of the position of a quick filter, computed from the games that reach it.
 */
@Log4j2
public class GlobalBrowserStatManager {

	private final DataBase database;
	/**
	 * Keyed by every entry of Constants.ALL_FIRST_MOVE and filled once in the constructor, so
	 * clear and finish reach all twenty trees.
	 */
	private final Map<String, BrowserStatManager> managers = new HashMap<>();
	/** games given to buildTreeFromGame, the only ones browsed in memory mode */
	private List<CommonGame> memoryGames = new ArrayList<>();

	public GlobalBrowserStatManager(DataBase database) {
		this.database = database;
		for (String move : Constants.ALL_FIRST_MOVE) {
			managers.put(move, new BrowserStatManager(database, move));
		}
	}

	/** @return the tree of this first move, null for a move that is not a first move */
	public BrowserStatManager get(String firstMove) {
		return managers.get(firstMove);
	}

	public void clear() {
		managers.values().forEach(BrowserStatManager::clear);
	}

	public void finish() {
		managers.values().forEach(BrowserStatManager::finish);
	}

	/**
	 * One row per move played next from the filter's position, in the games that reach it and pass
	 * the Elo and year limits; most played first.
	 */
	public List<StatBrowserView> getListSBForFilter(QuickFilter qf) {
		// The number of plies to the filter position; its parity gives the side to move, which
		// plyAtteint checks.
		int ply = qf.getPosition().getListeMoves().size();
		long zobrist = zobrist(qf.getPosition());
		Map<String, StatBrowser> stats = new LinkedHashMap<>();
		for (CommonGame g : candidates(qf)) {
			if (!passe(qf, g)) {
				continue;
			}
			String[] moves = PgnUtil.extraitListeMove(g.getMoves());
			// i is the number of plies played to reach the position, so moves[i] is the next move.
			// A game that ends exactly on the position (i == moves.length) has no next move and
			// adds no row.
			int i = plyAtteint(moves, ply, zobrist);
			if (i < 0 || i >= moves.length) {
				continue;
			}
			// The side is set by the ply index: i even means White plays moves[i], e.g. from the
			// start i = 0. The LinkedHashMap keeps first-seen order, and the stable sort below
			// keeps that order among rows with equal totals.
			stats.computeIfAbsent(BrowserStatManager.cle(moves[i]), k -> new StatBrowser(ply + 1)).add(g, i % 2 == 0);
		}
		List<StatBrowserView> l = new ArrayList<>();
		stats.forEach((coup, stat) -> l.add(new StatBrowserView(stat, coup)));
		l.sort((a, b) -> b.getTotal() - a.getTotal());
		log.info("getListSBForFilter " + ply + " : " + l.size());
		return l;
	}

	/**
	 * @return the games that reach the filter's position and pass its Elo and year limits
	 */
	public List<CommonGame> gameOfASB(QuickFilter qf) {
		int ply = qf.getPosition().getListeMoves().size();
		long zobrist = zobrist(qf.getPosition());
		List<CommonGame> l = new ArrayList<>();
		for (CommonGame g : candidates(qf)) {
			// Unlike getListSBForFilter, a game that ends exactly on the position is kept here.
			if (passe(qf, g) && plyAtteint(PgnUtil.extraitListeMove(g.getMoves()), ply, zobrist) >= 0) {
				l.add(g);
			}
		}
		return CommonGameManager.restrictSize(l);
	}

	/**
	 * Keeps the games for memory mode and returns the first-move rows of their tree.
	 */
	public List<StatBrowserView> buildTreeFromGame(List<CommonGame> games) {
		// Copied, so later changes to the caller's list do not change what memory mode browses.
		// Each call replaces the previous games.
		memoryGames = new ArrayList<>(games);
		// The start position in memory mode makes candidates return memoryGames and plyAtteint
		// return 0 at once, so the rows are the first moves.
		QuickFilter qf = new QuickFilter(new Position());
		qf.setMemory(true);
		return getListSBForFilter(qf);
	}

	/**
	 * In memory mode the games of buildTreeFromGame; from the start position every game; otherwise
	 * the games whose position index holds the position.
	 */
	private List<CommonGame> candidates(QuickFilter qf) {
		if (qf.isMemory()) {
			return memoryGames;
		}
		DatabaseManager dm = GlobalManager.getInstance().get(database.getDbName());
		List<CommonGame> l = new ArrayList<>();
		Position p = qf.getPosition();
		// Every game reaches the start position, so the position index is skipped and the
		// first-move buckets are joined. A move with no bucket is skipped.
		if (p.getListeMoves().isEmpty()) {
			for (String move : Constants.ALL_FIRST_MOVE) {
				if (dm.getGlobalGameManager().get(move) != null) {
					l.addAll(dm.getGlobalGameManager().get(move).getGames());
				}
			}
			return l;
		}
		Filter f = new Filter();
		f.setZobrist(zobrist(p));
		// The index is searched by the Zobrist key only. Ids with no game in the database are
		// dropped, and each hit is still replayed by plyAtteint.
		for (long id : dm.getPositionManager().search(f)) {
			CommonGame g = database.getGameByID(id);
			if (g != null) {
				l.add(g);
			}
		}
		return l;
	}

	/**
	 * Not deleted, both players rated at least the Elo minimum, and played in the year minimum or
	 * later (a limit of 0 is no limit; a game of unknown year fails a year limit).
	 */
	private static boolean passe(QuickFilter qf, CommonGame g) {
		if (g.isIsDeleted()) {
			return false;
		}
		// The lower of the two ratings must reach the limit. With a limit of 2000, White at 2300
		// and Black at 1950, the game fails. A rating of 0 fails any positive limit.
		if (qf.getEloMin() > 0 && Math.min(g.getWhiteElo(), g.getBlackElo()) < qf.getEloMin()) {
			return false;
		}
		// getYear gives 0 for an unknown or malformed date, and 0 is below any positive yearMin.
		int year = DateUtils.getYear(g.getDate());
		return qf.getYearMin() <= 0 || year >= qf.getYearMin();
	}

	private static long zobrist(Position p) {
		return p.evaluateZobristAndMaterial().getZobrist();
	}

	/**
	 * Replays the moves until the position of the given key with the same side to move.
	 *
	 * @param ply plies played to reach the position, 0 for the start position
	 * @return the number of plies played to reach it, -1 if the game never reaches it
	 */
	private static int plyAtteint(String[] moves, int ply, long zobrist) {
		// The start position counts as reached before any move, without replaying.
		if (ply == 0) {
			return 0;
		}
		Position p = new Position();
		for (int i = 0; i < moves.length; i++) {
			// An unplayable move ends the replay, and the game counts as never reaching the
			// position.
			if (BoardManager.play(p, moves[i]).isInvalide()) {
				return -1;
			}
			// A matching key with the other side to move does not count. With ply = 3, only i = 2,
			// 4, 6… are tested. The first match is returned, so a position that occurs twice is
			// counted at its first occurrence.
			if ((i + 1) % 2 == ply % 2 && zobrist(p) == zobrist) {
				return i + 1;
			}
		}
		return -1;
	}
}
