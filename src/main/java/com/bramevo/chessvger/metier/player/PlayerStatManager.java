/*
 * Computes a player's results, openings and recent trend from that player's games in one database
 * each time it is asked, and stores nothing. getStatJoueur collects the games and counts results
 * per colour through score. It groups openings per colour through compteOuverture, then sorts the
 * games to sum the scores of the latest five.
 */
package com.bramevo.chessvger.metier.player;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.metier.opening.Opening;
import com.bramevo.chessvger.metier.opening.OpeningHelper;
import com.bramevo.chessvger.swing.stat.StatJoueurView;
import com.bramevo.chessvger.swing.stat.StatOpening;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

/**
 * Statistics of a player in one database, computed on demand from the player's games.
 */
@Log4j2
public class PlayerStatManager {

	/** Number of most recent games of the trend. */
	private static final int NB_TENDANCE = 5;

	/** @param filePrefix data/db/X/X_pstat_ : rien n'est stocke, les statistiques sont calculees a chaque demande */
	public PlayerStatManager(String filePrefix) {
	}

	/**
	 * Wins, draws and losses as White, as Black and overall, openings by ECO code per colour, and
	 * the trend of the last 5 games. Deleted games are left out.
	 */
	public StatJoueurView getStatJoueur(DataBase db, CommonPlayer p) {
		long id = p.getIdnumber();
		List<CommonGame> games = new ArrayList<>();
		// Games come from the database's per-player game list and are matched by the player's id.
		// Null and deleted games are dropped before anything is counted.
		for (CommonGame g : GlobalManager.getInstance().get(db.getDbName()).getGameOfAPlayerManager().listGameOfAPlayer(db, id)) {
			if (g != null && !g.isIsDeleted()) {
				games.add(g);
			}
		}
		StatJoueurView s = new StatJoueurView();
		Map<String, StatOpening> ouverturesBlanc = new LinkedHashMap<>();
		Map<String, StatOpening> ouverturesNoir = new LinkedHashMap<>();
		for (CommonGame g : games) {
			// Every game where the player's id is not White's FIDE id is counted as a Black game.
			boolean blanc = g.getWhiteFideID() == id;
			int score = score(g, blanc);
			if (blanc) {
				s.setVictoiresBlanc(s.getVictoiresBlanc() + (score > 0 ? 1 : 0));
				// A draw is counted only for result 1. A result other than 0, 1 or 2 scores 0 but
				// adds to no count.
				s.setNulsBlanc(s.getNulsBlanc() + (score == 0 && g.getResult() == 1 ? 1 : 0));
				s.setDefaitesBlanc(s.getDefaitesBlanc() + (score < 0 ? 1 : 0));
			}
			else {
				s.setVictoiresNoir(s.getVictoiresNoir() + (score > 0 ? 1 : 0));
				s.setNulsNoir(s.getNulsNoir() + (score == 0 && g.getResult() == 1 ? 1 : 0));
				s.setDefaitesNoir(s.getDefaitesNoir() + (score < 0 ? 1 : 0));
			}
			compteOuverture(blanc ? ouverturesBlanc : ouverturesNoir, g);
		}
		s.setVictoiresGlobal(s.getVictoiresBlanc() + s.getVictoiresNoir());
		s.setNulsGlobal(s.getNulsBlanc() + s.getNulsNoir());
		s.setDefaitesGlobal(s.getDefaitesBlanc() + s.getDefaitesNoir());

		// Each list is sorted by StatOpening's own ordering, which replaces the insertion order of
		// the maps.
		s.setOpeningWhite(new ArrayList<>(ouverturesBlanc.values()));
		Collections.sort(s.getOpeningWhite());
		s.setOpeningBlack(new ArrayList<>(ouverturesNoir.values()));
		Collections.sort(s.getOpeningBlack());

		// Most recent first: by date, then by id (the order of entry).
		games.sort(Comparator.comparing((CommonGame g) -> StringUtils.defaultString(g.getDate())).thenComparing(CommonGame::getId)
				.reversed());
		int tendance = 0;
		for (CommonGame g : games.subList(0, Math.min(NB_TENDANCE, games.size()))) {
			// The trend lies between -5 and 5. Example: win, win, draw, loss, win gives 2.
			tendance += score(g, g.getWhiteFideID() == id);
		}
		s.setTendance(tendance);
		log.info("getStatJoueur " + p + " : " + s);
		return s;
	}

	/** @return 1 for a win of the player, -1 for a loss, 0 for a draw or an unfinished game */
	private static int score(CommonGame g, boolean blanc) {
		// Result 0 is a White win and 2 a Black win, scored from the player's side. Any other
		// result gives 0.
		switch (g.getResult()) {
			case 0:
				return blanc ? 1 : -1;
			case 2:
				return blanc ? -1 : 1;
			default:
				return 0;
		}
	}

	/**
	 * Counts the game under its ECO code, or under the code of the opening found from its moves
	 * when it has none; a game with neither is not counted.
	 */
	private static void compteOuverture(Map<String, StatOpening> ouvertures, CommonGame g) {
		String eco = StringUtils.trimToEmpty(g.getEco());
		if (eco.isEmpty()) {
			Opening o = OpeningHelper.getInfoOpening(g);
			if (o == null) {
				return;
			}
			eco = o.getEco();
		}
		StatOpening so = ouvertures.get(eco);
		// The first game of a code creates its entry, and later games only increment that entry's
		// count.
		if (so == null) {
			so = new StatOpening();
			so.setEco(OpeningHelper.getOpening(eco));
			ouvertures.put(eco, so);
		}
		so.setNbgames(so.getNbgames() + 1);
	}
}
