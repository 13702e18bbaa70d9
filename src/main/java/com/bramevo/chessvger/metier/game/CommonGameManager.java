/*
 * Keeps the games of one database that share a first move (a bucket) in a map ordered by id. It
 * loads the bucket from its own file at construction and writes it back in finish. metAJour is the
 * single write path: it keeps the shared where-map, which names each game's bucket, in step with
 * the games-of-a-player index. It also moves a game out of its old bucket when its first move
 * changed. search scans every game in id order through small static matchers, one per criterion
 * group, each of which passes when its criterion is unset; removeDuplicate and restrictSize tidy
 * result lists.
 */
package com.bramevo.chessvger.metier.game;

import com.bramevo.chessvger.common.ADBCommonKeyLong;
import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.coup.ResultInterpretation;
import com.bramevo.chessvger.metier.filter.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import lombok.extern.log4j.Log4j2;

/**
 * Every game of one first move of a database, in memory by id and saved in one file by finish().
 */
@Log4j2
public class CommonGameManager {

	/** Most games a search returns. */
	public static final int MAX_RESULT = 100000;

	/**
	 * 86,400,000 ms, used to turn the days-since-update criterion into a cutoff time.
	 */
	private static final long MS_PAR_JOUR = 24L * 3600 * 1000;

	private final String dbName;
	private final String firstMove;
	private final String fileName;
	private final GameWhereMapManager gwm;
	private final GameOfAPlayerManager gop;
	/**
	 * A ConcurrentSkipListMap keeps ids sorted, so getGames and search list games by id, and it
	 * allows other threads to read while a game is stored.
	 */
	private final Map<Long, CommonGame> games = new ConcurrentSkipListMap<>();

	/**
	 * Loads the bucket file folder + dbName_firstMove__game.cvd; missing or unreadable gives an
	 * empty bucket.
	 */
	@SuppressWarnings("unchecked")
	public CommonGameManager(String dbName, String firstMove, String folder, GameWhereMapManager gwm,
			GameOfAPlayerManager gop) {
		this.dbName = dbName;
		this.firstMove = firstMove;
		this.fileName = folder + dbName + "_" + firstMove + "__game.cvd";
		this.gwm = gwm;
		this.gop = gop;
		// The cast assumes the file holds Long keys and CommonGame values; anything that is not a
		// Map leaves the bucket empty.
		Object o = ADBCommonKeyLong.readObject(fileName);
		if (o instanceof Map) {
			games.putAll((Map<Long, CommonGame>) o);
		}
	}

	/**
	 * Keeps the first game of each id, in order; nulls are dropped.
	 */
	public static List<CommonGame> removeDuplicate(List<CommonGame> list) {
		Map<Integer, CommonGame> m = new LinkedHashMap<>();
		for (CommonGame g : list) {
			if (g != null) {
				// putIfAbsent keeps the first game per id, and the LinkedHashMap keeps input
				// order: [g5, g3, g5'] gives [g5, g3].
				m.putIfAbsent(g.getId(), g);
			}
		}
		return new ArrayList<>(m.values());
	}

	/**
	 * Cuts the list to MAX_RESULT games.
	 */
	public static List<CommonGame> restrictSize(List<CommonGame> list) {
		if (list.size() <= MAX_RESULT) {
			return list;
		}
		log.info("resultat tronque a " + MAX_RESULT + " sur " + list.size());
		// A copy of the first MAX_RESULT games, so the result no longer depends on the longer
		// list; shorter lists come back as the same object.
		return new ArrayList<>(list.subList(0, MAX_RESULT));
	}

	/**
	 * Every game of the bucket, deleted ones included, by id.
	 */
	public List<CommonGame> getGames() {
		// A snapshot copy; changing it does not touch the bucket.
		return new ArrayList<>(games.values());
	}

	public CommonGame get(long id) {
		return games.get(id);
	}

	public int nbgames() {
		return games.size();
	}

	/**
	 * Nothing to rebuild: the games are kept ordered by id and counted as they are stored.
	 */
	public void update() {
		log.debug("update " + dbName + " " + firstMove + " : " + games.size());
	}

	/**
	 * Stores or replaces the game by id, records its bucket in the where-map (taking it out of
	 * another bucket when its first move changed) and its players in the games-of-a-player index.
	 */
	public void metAJour(CommonGame g) {
		long id = g.getId();
		// The where-map gives the bucket the game was last stored in; a different first move means
		// the game now belongs here, and its old copy must go so it is not found twice.
		String old = gwm.get(id);
		if (old != null && !old.equals(firstMove)) {
			CommonGameManager ancien = GlobalManager.getInstance().get(dbName).getGlobalGameManager().get(old);
			if (ancien != null) {
				// Reaches into the other manager's map directly; that bucket's file only changes
				// when its own finish runs.
				ancien.games.remove(id);
			}
		}
		games.put(id, g);
		gwm.add(id, firstMove);
		gop.ajoute(g.getWhiteFideID(), id);
		gop.ajoute(g.getBlackFideID(), id);
	}

	public void clear() {
		games.clear();
	}

	public void finish() {
		// A HashMap copy of the current games is written; the sorted map restores id order on the
		// next load.
		ADBCommonKeyLong.writeObject(fileName, new HashMap<>(games));
	}

	/**
	 * The games of the bucket matching the general criteria of the filter (and its other criteria
	 * when casOtherCriteria is set). A new Filter matches every game, deleted ones included.
	 */
	public List<CommonGame> search(Filter f) {
		List<CommonGame> res = new ArrayList<>();
		// Example: 7 days gives now minus 604,800,000 ms, and a game passes only if its lastUpdate
		// is at or after that; 0 or fewer days turns the test off.
		long depuis = System.currentTimeMillis() - f.getNbJourSinceUpdate() * MS_PAR_JOUR;
		for (CommonGame g : games.values()) {
			if (matchInfos(g, f) && matchJoueurs(g, f) && (f.getNbJourSinceUpdate() <= 0 || g.getLastUpdate() >= depuis)
					&& (!f.isCasOtherCriteria() || matchAutres(g, f))) {
				res.add(g);
			}
		}
		return res;
	}

	private static boolean matchInfos(CommonGame g, Filter f) {
		if (!contient(g.getEvent(), f.getEvent()) || !contient(g.getSite(), f.getSite())
				|| !contient(g.getRound(), f.getRound())) {
			return false;
		}
		if (applique(f.getSelectedModeDate(), f.getDate1(), f.getDate2())) {
			String d = vide(g.getDate());
			// Games with no date, or one beginning with "?" such as "????.??.??", pass only when
			// includeDateNull is set.
			if (d.isEmpty() || d.startsWith("?")) {
				if (!f.isIncludeDateNull()) {
					return false;
				}
			}
			else if (!intervalle(f.getSelectedModeDate(), cmpPrefixe(d, f.getDate1()), cmpPrefixe(d, f.getDate2()))) {
				return false;
			}
		}
		// A game with no ECO fails any ECO criterion that applies.
		if (applique(f.getSelectedModeEco(), f.getEco1(), f.getEco2())
				&& (vide(g.getEco()).isEmpty() || !intervalle(f.getSelectedModeEco(), cmpPrefixe(g.getEco(), f.getEco1()),
						cmpPrefixe(g.getEco(), f.getEco2())))) {
			return false;
		}
		// An unset bound compares as equal: in mode 3 with nbcoup1 0 and nbcoup2 40, cmp1 is 0,
		// and a game passes when it has at most 40 plies.
		if ((f.getNbcoup1() > 0 || (f.getSelectedModeCoups() == 3 && f.getNbcoup2() > 0))
				&& !intervalle(f.getSelectedModeCoups(), f.getNbcoup1() > 0 ? Integer.compare(g.getNbcoups(), f.getNbcoup1()) : 0,
						f.getNbcoup2() > 0 ? Integer.compare(g.getNbcoups(), f.getNbcoup2()) : 0)) {
			return false;
		}
		if (f.getResult() != 0) {
			int code = g.getResult();
			// One decimal digit per code: for mask 101 and a draw (code 1), 101/10 is 10, whose
			// last digit 0 rejects it; codes 0 and 2 give digit 1 and pass, and code 3 (*) never
			// passes.
			return code >= 0 && code <= 2 && (f.getResult() / (int) Math.pow(10, code)) % 10 == 1;
		}
		return true;
	}

	/**
	 * White criteria against White and Black against Black, or crossed when campIndifferent.
	 */
	private static boolean matchJoueurs(CommonGame g, Filter f) {
		boolean blancOk = joueur(f, f.getWhite(), f.getWhiteElo(), f.getWhiteTitle(), f.getWhiteFideID(), g.getWhiteFideID(),
				g.getWhiteElo(), g.getWhiteTitle(), true, g);
		boolean noirOk = joueur(f, f.getBlack(), f.getBlackElo(), f.getBlackTitle(), f.getBlackFideId(), g.getBlackFideID(),
				g.getBlackElo(), g.getBlackTitle(), false, g);
		if (blancOk && noirOk) {
			return true;
		}
		// Example: White "carlsen" with campIndifferent also finds games where that name plays
		// Black, as long as the Black criteria then match the game's White player.
		return f.isCampIndifferent()
				&& joueur(f, f.getWhite(), f.getWhiteElo(), f.getWhiteTitle(), f.getWhiteFideID(), g.getBlackFideID(),
						g.getBlackElo(), g.getBlackTitle(), false, g)
				&& joueur(f, f.getBlack(), f.getBlackElo(), f.getBlackTitle(), f.getBlackFideId(), g.getWhiteFideID(),
						g.getWhiteElo(), g.getWhiteTitle(), true, g);
	}

	private static boolean joueur(Filter f, String nom, int elo, String titre, long fideId, long gId, int gElo, String gTitre,
			boolean blanc, CommonGame g) {
		// Each part applies only when set: FIDE id not 0, Elo above 0 as a minimum, a non-empty
		// title as an exact match, and a non-blank name.
		if (fideId != 0 && fideId != gId) {
			return false;
		}
		if (elo > 0 && gElo < elo) {
			return false;
		}
		if (!vide(titre).isEmpty() && !titre.equals(gTitre)) {
			return false;
		}
		if (!vide(nom).trim().isEmpty()) {
			String gNom = vide(blanc ? g.getNomBlanc() : g.getNomNoir()).toLowerCase();
			String n = nom.trim().toLowerCase();
			// Case-insensitive after trimming; approximate mode wants a substring, so "carl"
			// matches "Carlsen, Magnus", while exact mode needs the whole name.
			return f.isModeApproximatif() ? gNom.contains(n) : gNom.equals(n);
		}
		return true;
	}

	private static boolean matchAutres(CommonGame g, Filter f) {
		if (!ouiNon(f.getFavori(), g.isFavori()) || !ouiNon(f.getTheorique(), g.isTheorique())) {
			return false;
		}
		// Subtracting '0' turns the criterion '4' into 4 for comparison with the game's rating;
		// other chars such as '-' skip this test.
		if (f.getInteret() >= '1' && f.getInteret() <= '5' && g.getInteret() != f.getInteret() - '0') {
			return false;
		}
		long faits = g.getInformationsFaitDeJeu();
		return fait(f.isPetitRoqueBlanc(), faits, ResultInterpretation.FAIT_PETIT_ROQUE_BLANC)
				&& fait(f.isGrandRoqueBlanc(), faits, ResultInterpretation.FAIT_GRAND_ROQUE_BLANC)
				&& fait(f.isPetitRoqueNoir(), faits, ResultInterpretation.FAIT_PETIT_ROQUE_NOIR)
				&& fait(f.isGrandRoqueNoir(), faits, ResultInterpretation.FAIT_GRAND_ROQUE_NOIR)
				&& fait(f.isBxf7(), faits, ResultInterpretation.FAIT_BXF7) && fait(f.isBxh6(), faits, ResultInterpretation.FAIT_BXH6)
				&& fait(f.isBxf2(), faits, ResultInterpretation.FAIT_BXF2) && fait(f.isBxh3(), faits, ResultInterpretation.FAIT_BXH3)
				&& fait(f.isDoublecheck(), faits, ResultInterpretation.FAIT_DOUBLE_ECHEC)
				&& fait(f.isEp(), faits, ResultInterpretation.FAIT_EN_PASSANT)
				&& fait(f.isFoudecouleuropposee(), faits, ResultInterpretation.FAIT_FOUS_COULEUR_OPPOSEE)
				&& fait(f.isPat(), faits, ResultInterpretation.FAIT_PAT)
				&& fait(f.isPionsdoubles(), faits, ResultInterpretation.FAIT_PIONS_DOUBLES)
				&& fait(f.isPionstrples(), faits, ResultInterpretation.FAIT_PIONS_TRIPLES);
	}

	private static boolean fait(boolean demande, long faits, int bit) {
		// Facts are bits of informationsFaitDeJeu; a requested fact needs its bit set, and an
		// unrequested one never rejects.
		return !demande || (faits & bit) != 0;
	}

	/** 'y' wants the flag, 'n' wants it unset, anything else accepts both. */
	private static boolean ouiNon(char critere, boolean valeur) {
		return critere == 'y' ? valeur : critere != 'n' || !valeur;
	}

	private static boolean contient(String valeur, String critere) {
		// Case-insensitive substring test on the trimmed criterion; a blank criterion accepts
		// every game, even one with a null field.
		return vide(critere).trim().isEmpty() || vide(valeur).toLowerCase().contains(critere.trim().toLowerCase());
	}

	/** An interval criterion applies when its first field is set, or its second one in mode 3. */
	private static boolean applique(int mode, String v1, String v2) {
		// Example: mode 3 with date1 "" and date2 "2010" still applies, and cmpPrefixe then gives
		// cmp1 0, so it means up to 2010.
		return !vide(v1).trim().isEmpty() || (mode == 3 && !vide(v2).trim().isEmpty());
	}

	/**
	 * Compares the start of the value, as long as the criterion, with the criterion ("2019"
	 * matches "2019.03.01", "B" every B code); an empty criterion compares as equal.
	 */
	private static int cmpPrefixe(String valeur, String critere) {
		String c = vide(critere).trim();
		if (c.isEmpty()) {
			return 0;
		}
		String v = vide(valeur);
		// Comparing only the first characters lets a shorter criterion match a whole range: "B27"
		// against "B2" compares "B2" with "B2" and counts as equal, while a shorter value "B"
		// against "B27" compares below.
		return v.substring(0, Math.min(v.length(), c.length())).compareToIgnoreCase(c);
	}

	/**
	 * Mode of Constants.INTERVAL_SELECTOR from the comparisons with the two fields: 0 below, 1
	 * equal, 2 above, 3 between both (inclusive).
	 */
	private static boolean intervalle(int mode, int cmp1, int cmp2) {
		switch (mode) {
			case 0:
				return cmp1 < 0;
			case 2:
				return cmp1 > 0;
			case 3:
				// Both ends are inclusive: with eco1 "B2" and eco2 "B3", "B27" gives cmp1 0 and
				// cmp2 -1 and passes.
				return cmp1 >= 0 && cmp2 <= 0;
			default:
				// Mode 1 and any unknown mode fall back to equality.
				return cmp1 == 0;
		}
	}

	private static String vide(String s) {
		return s == null ? "" : s;
	}
}
