/*
 * Imports four hand-built PGN games into a fresh base once, then checks the statistics the base
 * computes from them. These are the next-move rows of the opening tree with their White/draw/Black
 * counts, the same rows through quick filters limited by Elo, year, transposition or a game
 * selection, result totals over a game list, and one player's results by colour. Every test reads
 * the static db and the base's GlobalBrowserStatManager, so importGames must run before any of
 * them. Expected counts follow from the games: three open 1. e4 (one White win, one draw, one
 * Black win), and the only 1. d4 game is won by Black.
 */
package com.bramevo.chessvger.metier.stat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.board.BoardManager;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.database.DatabaseManager;
import com.bramevo.chessvger.metier.filter.Filter;
import com.bramevo.chessvger.metier.filter.QuickFilter;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.metier.player.CommonPlayer;
import com.bramevo.chessvger.swing.stat.StatBrowserView;
import com.bramevo.chessvger.swing.stat.StatGame;
import com.bramevo.chessvger.swing.stat.StatJoueurView;
import com.bramevo.chessvger.util.CVFileUtils;
import com.bramevo.chessvger.util.Parser;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Statistics jobs through DataBase after an import: opening browser (tree, quick filter, selected
 * games), game statistics, player statistics.
 */
class StatisticsJobsTest {

	/**
	 * Also the prefix of the base's files under data/db/, which importGames deletes before
	 * creating the base.
	 */
	private static final String DB = "tstStat1";
	private static final String ALPHA = "Statalpha, Anna";
	private static final String BETA = "Statbeta, Boris";
	private static final String GAMMA = "Statgamma, Carl";

	private static DataBase db;

	/**
	 * Joins the tags and moves into one PGN record; the result is written both in the Result tag
	 * and after the moves, and the closing blank line keeps concatenated records apart.
	 */
	private static String game(String white, String black, int wElo, int bElo, String date, String eco, String moves,
			String result) {
		return "[Event \"t\"]\n[Site \"s\"]\n[Date \"" + date + "\"]\n[Round \"1\"]\n[White \"" + white + "\"]\n[Black \""
				+ black + "\"]\n[Result \"" + result + "\"]\n[WhiteElo \"" + wElo + "\"]\n[BlackElo \"" + bElo
				+ "\"]\n[ECO \"" + eco + "\"]\n\n" + moves + " " + result + "\n\n";
	}

	@BeforeAll
	static void importGames() {
		// a later test's GlobalManager.finish() may write this base again: start from an empty folder
		CVFileUtils.deleteFilesForPathByPrefix("data/db/", DB);
		db = new DatabaseManager(DB, "stats").getDatabase();
		String pgn = game(ALPHA, BETA, 2500, 2400, "2020.01.01", "C44", "1. e4 e5 2. Nf3 Nc6", "1-0")
				+ game(GAMMA, ALPHA, 2000, 2500, "2010.05.05", "C24", "1. e4 e5 2. Bc4 Nf6", "1/2-1/2")
				+ game(BETA, ALPHA, 2400, 2500, "2021.03.03", "B50", "1. e4 c5 2. Nf3 d6", "0-1")
				+ game(ALPHA, GAMMA, 2500, 2000, "2015.06.06", "D00", "1. d4 d5", "0-1");
		// parseData returns the number of games read, so 4 shows that every record in the
		// concatenated string was parsed.
		assertEquals(4, Parser.parseData(pgn, db, "stats.pgn"));
		// The statistics below are expected to see the imported games once postUpdate and the
		// global game manager's update have both run.
		db.postUpdate();
		GlobalManager.getInstance().get(DB).getGlobalGameManager().update();
	}

	private static GlobalBrowserStatManager gbsm() {
		return GlobalManager.getInstance().get(DB).getGlobalBrowserStatManager();
	}

	/**
	 * Plays the SAN moves in order from the start position, so each move must be legal in the
	 * position reached so far.
	 */
	private static Position after(String... moves) {
		Position p = new Position();
		for (String m : moves) {
			BoardManager.play(p, m);
		}
		return p;
	}

	/** "move total=white/draw/black" of each row, in the order given. */
	private static List<String> rows(List<StatBrowserView> l) {
		// Example: e4 over 3 games with one White win, one draw and one Black win gives "e4
		// 3=1/1/1".
		return l.stream().map(s -> s.getCoup() + " " + s.getTotal() + "=" + s.getBlanc() + "/" + s.getNul() + "/" + s.getNoir())
				.collect(Collectors.toList());
	}

	/** rows in alphabetical order, for rows of equal totals */
	private static List<String> sorted(List<StatBrowserView> l) {
		// Plain string order, so "d4 1=..." comes before "e4 3=..." whatever order the tree
		// returns.
		return rows(l).stream().sorted().collect(Collectors.toList());
	}

	private static List<CommonGame> allGames() {
		// An empty Filter returns all four imported games.
		return db.search(new Filter());
	}

	@Test
	void openingBrowserShowsNextMovesWithResults() {
		assertEquals(List.of("d4 1=0/0/1", "e4 3=1/1/1"), sorted(db.getBrowseData(new ArrayList<>())));

		List<StatBrowserView> afterE4 = db.getBrowseData(after("e4").getListeMoves());
		// Compared unsorted: e5 (2 games) must come before c5 (1 game); e5 holds game one (1-0)
		// and game two (draw), hence 1/1/0.
		assertEquals(List.of("e5 2=1/1/0", "c5 1=0/0/1"), rows(afterE4));
		StatBrowserView e5 = afterE4.get(0);
		assertEquals(ALPHA, e5.getMeilleurJoueur());
		assertEquals(2400, e5.getEloMin());
		// The later of the two e5 dates, 2020.01.01 over 2010.05.05.
		assertEquals("2020.01.01", e5.getLastGameDate());
		assertEquals(2, e5.getLevel());

		// the same position from the quick filter with no limit
		assertEquals(rows(afterE4), rows(gbsm().getListSBForFilter(new QuickFilter(after("e4")))));
	}

	@Test
	void openingTreeIsKeptAcrossAReopen() {
		gbsm().finish();
		GlobalBrowserStatManager reloaded = new GlobalBrowserStatManager(db);
		// After e4 e5 the reopened tree holds Nf3 from the 1-0 game and Bc4 from the drawn game,
		// the same counts as before finish().
		assertEquals(List.of("Bc4 1=0/1/0", "Nf3 1=1/0/0"),
				sorted(reloaded.get("e4").getBrowseData(db, after("e4", "e5").getListeMoves())));
	}

	@Test
	void quickFilterKeepsGamesAboveTheEloAndFromTheYear() {
		QuickFilter elo = new QuickFilter(after("e4"));
		elo.setEloMin(2300);
		// The 2300 floor drops the drawn e5 game, where Gamma is rated 2000, and leaves the two
		// 2400-2500 games.
		assertEquals(List.of("c5 1=0/0/1", "e5 1=1/0/0"), sorted(gbsm().getListSBForFilter(elo)));
		// gameOfASB returns the games behind those rows: the two kept by the Elo floor.
		assertEquals(2, gbsm().gameOfASB(elo).size());

		// the "annee.min" field of the browser: games of that year and later
		QuickFilter year = new QuickFilter(new Position());
		year.setYearMin(2015);
		// 2015 and later keeps the 2020 (1-0) and 2021 (0-1) e4 games and the 2015 d4 game, and
		// drops the 2010 draw.
		assertEquals(List.of("e4 2=1/0/1", "d4 1=0/0/1"), rows(gbsm().getListSBForFilter(year)));
	}

	@Test
	void quickFilterFindsATransposition() {
		// 1. Nf3 d6 2. e4 c5 reaches the position of 1. e4 c5 2. Nf3 d6
		List<CommonGame> l = gbsm().gameOfASB(new QuickFilter(after("Nf3", "d6", "e4", "c5")));
		assertEquals(1, l.size());
		// The single match is the B50 game, found though its move order differs.
		assertEquals("B50", l.get(0).getEco());
	}

	@Test
	void treeOfSelectedGamesUsesOnlyThem() {
		// Keeps only the C24 draw and the D00 game that Black wins.
		List<CommonGame> selection = allGames().stream().filter(g -> !"C44".equals(g.getEco()) && !"B50".equals(g.getEco()))
				.collect(Collectors.toList());
		assertEquals(List.of("d4 1=0/0/1", "e4 1=0/1/0"), sorted(gbsm().buildTreeFromGame(selection)));
		QuickFilter qf = new QuickFilter(after("e4"));
		qf.setMemory(true);
		// With memory set, the filter reads the tree of the selection just built: after e4 only
		// the C24 draw remains.
		assertEquals(List.of("e5 1=0/1/0"), rows(gbsm().getListSBForFilter(qf)));
	}

	@Test
	void gameStatisticsCountResultsOfTheList() {
		StatGame s = db.getStatGame(allGames());
		assertEquals(4, s.getNbgames());
		assertEquals(1, s.getNbblanc());
		assertEquals(1, s.getNbnul());
		// Game one is the only White win, game two the only draw, and games three and four are
		// Black wins.
		assertEquals(2, s.getNbnoir());
	}

	@Test
	void playerStatisticsFromThePlayersSide() {
		CommonPlayer alpha = GlobalManager.getInstance().getCommonPlayerManager().findByName(ALPHA);
		StatJoueurView s = db.getStatJoueur(alpha);
		// as White: a win (1-0) and a loss (0-1)
		assertEquals(List.of(1, 0, 1), List.of(s.getVictoiresBlanc(), s.getNulsBlanc(), s.getDefaitesBlanc()));
		// as Black: a draw and a win (0-1)
		assertEquals(List.of(1, 1, 0), List.of(s.getVictoiresNoir(), s.getNulsNoir(), s.getDefaitesNoir()));
		// The sums of the two colours: wins 1+1, draws 0+1, losses 1+0.
		assertEquals(List.of(2, 1, 1), List.of(s.getVictoiresGlobal(), s.getNulsGlobal(), s.getDefaitesGlobal()));
		// Anna played White in the C44 and D00 games and Black in the C24 and B50 games.
		assertEquals(List.of("C44", "D00"), s.getOpeningWhite().stream().map(o -> o.getEco().getEco()).sorted().collect(Collectors.toList()));
		assertEquals(List.of("B50", "C24"), s.getOpeningBlack().stream().map(o -> o.getEco().getEco()).sorted().collect(Collectors.toList()));
		// win, draw, win, loss
		assertEquals(1, s.getTendance());
	}
}
