/*
 * Models one stored game and turns it into PGN text. Player names are never kept: getNomBlanc and
 * getNomNoir fetch them from the global player store by the FIDE-id fields on each call, for the
 * title, the PGN and the player search alike. The movetext is kept without a result token, since
 * the result lives only in the short result code; setMoves and toPGN both go through stripResult,
 * so the result is written exactly once. duplicate and isDoublon support copying a game and
 * spotting the same game stored twice.
 */
package com.bramevo.chessvger.metier.game;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.player.CommonPlayer;

import java.io.Serializable;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * One game of a database. Players are held by their id in the global player store; the names are
 * looked up from it. The moves are the PGN movetext without the result token.
 */
@Getter
@Setter
public class CommonGame implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Result codes: 0 = 1-0, 1 = 1/2-1/2, 2 = 0-1, any other value = "*". */
	public static final short RESULT_UNKNOWN = 3;

	/**
	 * Indexed by result code, so code 1 maps to "1/2-1/2"; codeResultat searches it in the other
	 * direction.
	 */
	private static final String[] RESULTATS = { "1-0", "1/2-1/2", "0-1" };

	/** 0 means "not stored yet". */
	private int id;
	private long lastUpdate;
	private boolean isDeleted;

	private String event;
	private String site;
	private String date;
	private String round;
	private String eventDate;
	private long whiteFideID;
	private long blackFideID;
	private int whiteElo;
	private int blackElo;
	private String whiteTitle;
	private String blackTitle;
	private short result;
	private String eco;
	private String opening;
	private String moves;
	private String firstMove;
	/** Plies, as counted by DataBase.parseMoves. */
	private int nbcoups;
	private long informationsFaitDeJeu;
	/** Zobrist key of the final position. */
	private long lastPosition;
	private boolean partieAnalysee;
	private boolean theorique;
	private boolean favori;
	/** -1 for no value, else 1..5. */
	private int interet;
	private String commentairePartie;
	private String source;
	private String commentateurPrincipal;

	public CommonGame() {
		// init sets the id to -1, and it is then changed to 0, so a fresh game reads as not stored
		// rather than as no game.
		init();
		id = 0;
	}

	/**
	 * Back to the new-game state; the id is -1, "no game" (ImagePanelWithButtons skips its label).
	 */
	public void init() {
		id = -1;
		lastUpdate = 0;
		isDeleted = false;
		// Strings are reset to "" rather than null, so games built here go through toPGN and the
		// search without null values.
		event = "";
		site = "";
		date = "";
		round = "";
		eventDate = "";
		whiteFideID = 0;
		blackFideID = 0;
		whiteElo = 0;
		blackElo = 0;
		whiteTitle = "";
		blackTitle = "";
		result = RESULT_UNKNOWN;
		eco = "";
		opening = "";
		moves = "";
		firstMove = "";
		nbcoups = 0;
		informationsFaitDeJeu = 0;
		lastPosition = 0;
		partieAnalysee = false;
		theorique = false;
		favori = false;
		// -1 keeps a reset game out of any interet search, which asks for 1 to 5.
		interet = -1;
		commentairePartie = "";
		source = "";
		commentateurPrincipal = "";
	}

	public boolean isIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	/** Same as setBlackFideID, spelled as InfoGamePanel calls it. */
	public void setBlackFideId(long blackFideId) {
		this.blackFideID = blackFideId;
	}

	/** A trailing result token (the move tree writes one) is dropped: the result is kept apart. */
	public void setMoves(String moves) {
		// Example: "1. e4 e5 2. Nf3 1-0" is stored as "1. e4 e5 2. Nf3"; a null argument becomes
		// "".
		this.moves = stripResult(moves);
	}

	public String getNomBlanc() {
		return nomJoueur(whiteFideID);
	}

	public String getNomNoir() {
		return nomJoueur(blackFideID);
	}

	private static String nomJoueur(long id) {
		CommonPlayer p = GlobalManager.getInstance().getCommonPlayerManager().findById(id);
		// An id the store does not know gives "" rather than null.
		return p == null ? "" : p.getName();
	}

	/** "1-0", "1/2-1/2", "0-1" or "*". */
	public String getResultat() {
		return resultat(result);
	}

	public static String resultat(short code) {
		// Out-of-range codes, RESULT_UNKNOWN (3) and negatives alike, all print as "*".
		return code >= 0 && code < RESULTATS.length ? RESULTATS[code] : "*";
	}

	/** Code of a result token, RESULT_UNKNOWN for anything else. */
	public static short codeResultat(String token) {
		// Exact, case-sensitive match on the three decided results; "*" and anything else give
		// RESULT_UNKNOWN.
		for (short i = 0; i < RESULTATS.length; i++) {
			if (RESULTATS[i].equals(token)) {
				return i;
			}
		}
		return RESULT_UNKNOWN;
	}

	/** Tab title, "White - Black". */
	public String getTitle() {
		return getNomBlanc() + " - " + getNomNoir();
	}

	/** Copy of every field (all are immutable values); the caller gives it its own id. */
	public CommonGame duplicate() {
		// The constructor's defaults are all overwritten, id included, so the copy starts equal to
		// this game.
		CommonGame c = new CommonGame();
		c.id = id;
		c.lastUpdate = lastUpdate;
		c.isDeleted = isDeleted;
		c.event = event;
		c.site = site;
		c.date = date;
		c.round = round;
		c.eventDate = eventDate;
		c.whiteFideID = whiteFideID;
		c.blackFideID = blackFideID;
		c.whiteElo = whiteElo;
		c.blackElo = blackElo;
		c.whiteTitle = whiteTitle;
		c.blackTitle = blackTitle;
		c.result = result;
		c.eco = eco;
		c.opening = opening;
		c.moves = moves;
		c.firstMove = firstMove;
		c.nbcoups = nbcoups;
		c.informationsFaitDeJeu = informationsFaitDeJeu;
		c.lastPosition = lastPosition;
		c.partieAnalysee = partieAnalysee;
		c.theorique = theorique;
		c.favori = favori;
		c.interet = interet;
		c.commentairePartie = commentairePartie;
		c.source = source;
		c.commentateurPrincipal = commentateurPrincipal;
		return c;
	}

	/** Same game content: moves, result, players, date, event, site and round. */
	public boolean isDoublon(CommonGame other) {
		// lastUpdate, deletion state, ratings, titles, ECO and comments are left out, so a copy
		// that differs only in those still counts as the same game.
		return other != null && Objects.equals(moves, other.moves) && result == other.result
				&& whiteFideID == other.whiteFideID && blackFideID == other.blackFideID
				&& Objects.equals(date, other.date) && Objects.equals(event, other.event)
				&& Objects.equals(site, other.site) && Objects.equals(round, other.round);
	}

	/**
	 * One complete PGN game: the seven-tag roster, the other tags that have a value, a blank line,
	 * the game comment, the moves and the result once, then a newline.
	 */
	public String toPGN() {
		StringBuilder sb = new StringBuilder();
		// The seven roster tags are always written, with "?" or "????.??.??" for missing values,
		// as PGN requires; the rest go through tagSiPresent and are dropped when empty.
		tag(sb, "Event", vide(event, "?"));
		tag(sb, "Site", vide(site, "?"));
		tag(sb, "Date", vide(date, "????.??.??"));
		tag(sb, "Round", vide(round, "?"));
		tag(sb, "White", vide(getNomBlanc(), "?"));
		tag(sb, "Black", vide(getNomNoir(), "?"));
		tag(sb, "Result", getResultat());
		// An Elo of 0 stands for no rating and writes no tag.
		tagSiPresent(sb, "WhiteElo", whiteElo == 0 ? "" : String.valueOf(whiteElo));
		tagSiPresent(sb, "BlackElo", blackElo == 0 ? "" : String.valueOf(blackElo));
		tagSiPresent(sb, "WhiteTitle", whiteTitle);
		tagSiPresent(sb, "BlackTitle", blackTitle);
		// Synthetic ids of players without FIDE id are not FIDE ids.
		tagSiPresent(sb, "WhiteFideId", isFideId(whiteFideID) ? String.valueOf(whiteFideID) : "");
		tagSiPresent(sb, "BlackFideId", isFideId(blackFideID) ? String.valueOf(blackFideID) : "");
		tagSiPresent(sb, "ECO", eco);
		tagSiPresent(sb, "Opening", opening);
		tagSiPresent(sb, "EventDate", eventDate);
		tagSiPresent(sb, "Annotator", commentateurPrincipal);
		tagSiPresent(sb, "Source", source);
		// The blank line ends the tag section before the movetext, as PGN expects.
		sb.append(System.lineSeparator());
		if (commentairePartie != null && !commentairePartie.isEmpty()) {
			// A closing brace would end a PGN comment early, so each one in the game comment
			// becomes ")".
			sb.append('{').append(commentairePartie.replace("}", ")")).append("} ");
		}
		// Stripped again because the field can be set without going through setMoves, as
		// deserialization does.
		String m = stripResult(moves);
		if (!m.isEmpty()) {
			sb.append(m).append(' ');
		}
		// With no moves this gives just the result, e.g. "*" for a new game.
		sb.append(getResultat()).append(System.lineSeparator());
		return sb.toString();
	}

	private static boolean isFideId(long id) {
		// Ids outside 1 to 9,999,999,999 get no FideId tag; 0 is the reset value.
		return id > 0 && id < 10_000_000_000L;
	}

	private static String vide(String s, String defaut) {
		return s == null || s.isEmpty() ? defaut : s;
	}

	private static void tagSiPresent(StringBuilder sb, String nom, String valeur) {
		if (valeur != null && !valeur.isEmpty()) {
			tag(sb, nom, valeur);
		}
	}

	private static void tag(StringBuilder sb, String nom, String valeur) {
		// Backslashes are doubled before quotes are escaped, otherwise the backslash added before
		// a quote would itself be doubled: a"b becomes a\"b.
		sb.append('[').append(nom).append(" \"").append(valeur.replace("\\", "\\\\").replace("\"", "\\\""))
				.append("\"]").append(System.lineSeparator());
	}

	/** The movetext trimmed, without a trailing result token. */
	private static String stripResult(String s) {
		if (s == null) {
			return "";
		}
		String t = s.trim();
		// Only one trailing token is removed: "e4 1-0 *" loses "*" and keeps "1-0".
		for (String r : new String[] { "1-0", "0-1", "1/2-1/2", "*" }) {
			if (t.endsWith(r)) {
				String avant = t.substring(0, t.length() - r.length());
				// Only as a separate token.
				if (avant.isEmpty() || Character.isWhitespace(avant.charAt(avant.length() - 1))) {
					return avant.trim();
				}
			}
		}
		return t;
	}

	@Override
	public String toString() {
		return "CommonGame[" + id + " " + whiteFideID + "-" + blackFideID + " " + date + " " + getResultat() + " " + firstMove
				+ " " + moves + "]";
	}
}
