/*
 * Turns PGN text into stored games. ReadPgnFile and pgnFiles produce the text, and parseData walks
 * it line by line, feeding each line to a PartieBrute. Its ajoute method tracks brace comments and
 * parenthesis depth across lines and stops at a result terminator. Each finished PartieBrute goes
 * to stocke, which maps the tags onto a CommonGame, registers both players, strips variations when
 * needed and calls verifie to replay the moves before handing the game to
 * DataBase.ajouteOuMetAJour. Only games that pass verifie and end up with a ply count are counted,
 * and parseData returns that count.
 */
package com.bramevo.chessvger.util;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.board.BoardManager;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.database.DBOperation;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.metier.player.CommonPlayer;
import com.bramevo.chessvger.metier.player.CommonPlayerManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.log4j.Log4j2;

/**
 * PGN import: splits a text into games (tag section, movetext, result terminator), fills a
 * CommonGame from each and stores it through DataBase.ajouteOuMetAJour. A game that cannot be
 * replayed from the start position is written to the rejects (RejetUtil) and not stored.
 */
@Log4j2
public final class Parser {

	/** Reject codes. */
	public static final String REJET_FEN = "FEN";
	public static final String REJET_VIDE = "VIDE";
	public static final String REJET_COUP = "COUP";

	/**
	 * Terminators that PartieBrute.ajoute looks for in the movetext; a match ends the current
	 * game, and the token itself is not kept in the move text.
	 */
	private static final String[] RESULTATS = { "1/2-1/2", "1-0", "0-1", "*" };

	/**
	 * Placement of the initial position followed by the side to move. verifie accepts a FEN tag
	 * only when it begins with this, so the standard start FEN with castling rights and counters
	 * passes and any set-up position is rejected.
	 */
	private static final String FEN_DEPART = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w";

	/**
	 * Matches one tag: a name, then a quoted value in which a backslash escapes the next
	 * character, so [Event "A \"B\""] is read whole; find() is used, so several tags on one line
	 * are all read.
	 */
	private static final Pattern TAG = Pattern.compile("\\[\\s*([A-Za-z0-9_]+)\\s+\"((?:[^\"\\\\]|\\\\.)*)\"\\s*\\]");

	private Parser() {
	}

	/**
	 * The text of a PGN file (UTF-8, or ISO-8859-1 when it is not valid UTF-8, without BOM). For a
	 * folder, the texts of its .pgn files one after the other. "" when it cannot be read.
	 */
	public static String ReadPgnFile(String path) {
		File f = new File(path);
		if (f.isDirectory()) {
			StringBuilder sb = new StringBuilder();
			for (File p : pgnFiles(f)) {
				sb.append(ReadPgnFile(p.getPath())).append(System.lineSeparator());
			}
			return sb.toString();
		}
		try {
			// The whole file is read into memory; the strict decoder below reports malformed input
			// instead of replacing it, and that report is what triggers the ISO-8859-1 fallback.
			byte[] b = Files.readAllBytes(f.toPath());
			String s;
			try {
				s = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
			}
			catch (CharacterCodingException e) {
				// ISO-8859-1 maps every byte to a character, so this fallback never fails.
				s = new String(b, StandardCharsets.ISO_8859_1);
			}
			// A leading byte order mark is dropped; trim() does not remove it, so without this the
			// first tag line would not start with '['.
			return s.startsWith("\uFEFF") ? s.substring(1) : s;
		}
		catch (IOException e) {
			log.error("lecture " + path, e);
			// A read failure gives an empty text, which parseData turns into zero games rather
			// than an exception.
			return "";
		}
	}

	/** Imports every .pgn file of the folder; returns the number of games stored. */
	public static long parseDir(File dir, DataBase db) {
		long tot = 0;
		for (File f : pgnFiles(dir)) {
			tot += parseData(ReadPgnFile(f.getPath()), db, f.getName());
		}
		return tot;
	}

	private static List<File> pgnFiles(File dir) {
		List<File> l = new ArrayList<>();
		// listFiles returns null when dir is not a readable folder, which yields an empty list;
		// sorting by path gives a stable import order.
		File[] fs = dir.listFiles((d, n) -> n.toLowerCase().endsWith(".pgn"));
		if (fs != null) {
			Arrays.sort(fs);
			l.addAll(Arrays.asList(fs));
		}
		return l;
	}

	/**
	 * Stores every game of the PGN text in db; name (the file) is only logged. Returns the number
	 * of games stored.
	 */
	public static long parseData(String data, DataBase db, String name) {
		// nb counts stored games and is returned; lues counts every game handed to stocke, stored
		// or rejected, and only feeds the log line.
		long nb = 0;
		long lues = 0;
		if (data == null) {
			return 0;
		}
		PartieBrute p = new PartieBrute();
		for (String ligne : data.split("\r\n|\r|\n")) {
			// Inside a brace comment that spans lines, '%' lines and lines starting with '[' are
			// treated as movetext, not as escapes or tags.
			if (!p.inComment) {
				// PGN escape lines starting with '%' are dropped; unlike tag lines, they are
				// tested before trimming.
				if (ligne.startsWith("%")) {
					continue;
				}
				String t = ligne.trim();
				if (t.startsWith("[")) {
					// Tags after movetext without terminator: a new game begins.
					if (p.aDesCoups()) {
						nb += stocke(p, db);
						lues++;
						p = new PartieBrute();
					}
					// The tags go into the current game; when a terminator has just closed a game,
					// p is already fresh, so the tags belong to the next game.
					lireTags(t, p.tags);
					continue;
				}
			}
			String reste = ligne;
			// ajoute returns the text after a terminator. For example, the line "1. e4 e5 1-0 1.
			// d4 d5 0-1" yields two games: the first call stops at 1-0 and returns " 1. d4 d5
			// 0-1", which is fed to a new PartieBrute.
			while (reste != null) {
				reste = p.ajoute(reste);
				if (p.terminaison != null) {
					nb += stocke(p, db);
					lues++;
					p = new PartieBrute();
				}
			}
		}
		// The last game needs no terminator. A game that has only tags still reaches stocke, where
		// verifie rejects it as REJET_VIDE.
		if (p.aDesCoups() || !p.tags.isEmpty()) {
			nb += stocke(p, db);
			lues++;
		}
		log.info(name + ": " + lues + " parties lues, " + nb + " stockees");
		return nb;
	}

	/** Every [Name "value"] of the line, with \" and \\ unescaped. */
	private static void lireTags(String ligne, Map<String, String> tags) {
		Matcher m = TAG.matcher(ligne);
		while (m.find()) {
			// Each backslash and the character after it become that character alone, so the
			// captured A \"B\" is stored as A "B".
			tags.put(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
		}
	}

	/** Fills a game from the tags and movetext, checks it and stores it; 1 if stored. */
	private static long stocke(PartieBrute p, DataBase db) {
		Map<String, String> t = p.tags;
		CommonGame g = new CommonGame();
		g.setEvent(tag(t, "Event"));
		g.setSite(tag(t, "Site"));
		g.setDate(tag(t, "Date"));
		g.setRound(tag(t, "Round"));
		g.setEventDate(tag(t, "EventDate"));
		// A missing or non-numeric Elo becomes 0 through nombre.
		g.setWhiteElo((int) nombre(tag(t, "WhiteElo")));
		g.setBlackElo((int) nombre(tag(t, "BlackElo")));
		g.setWhiteTitle(tag(t, "WhiteTitle"));
		g.setBlackTitle(tag(t, "BlackTitle"));
		g.setEco(tag(t, "ECO"));
		String variation = tag(t, "Variation");
		// Opening and Variation are joined, so Sicilian and Najdorf give "Sicilian, Najdorf";
		// without a Variation tag, only the Opening is kept.
		g.setOpening(tag(t, "Opening") + (variation.isEmpty() ? "" : ", " + variation));
		g.setSource(tag(t, "Source"));
		g.setCommentateurPrincipal(tag(t, "Annotator"));
		// The Result tag wins; the movetext terminator is used only when the tag gives
		// RESULT_UNKNOWN.
		short res = CommonGame.codeResultat(tag(t, "Result"));
		if (res == CommonGame.RESULT_UNKNOWN && p.terminaison != null) {
			res = CommonGame.codeResultat(p.terminaison);
		}
		g.setResult(res);

		CommonPlayerManager cpm = GlobalManager.getInstance().getCommonPlayerManager();
		// A "?" player name is passed as empty, and a missing or non-numeric FIDE id is passed as
		// 0.
		CommonPlayer blanc = cpm.findOrAdd(joueur(tag(t, "White")), nombre(tag(t, "WhiteFideId")));
		g.setWhiteFideID(blanc.getIdnumber());
		CommonPlayer noir = cpm.findOrAdd(joueur(tag(t, "Black")), nombre(tag(t, "BlackFideId")));
		g.setBlackFideId(noir.getIdnumber());

		String texte = p.texte.toString().trim();
		// A comment before the first move is the game comment.
		if (texte.startsWith("{") && texte.indexOf('}') > 0) {
			g.setCommentairePartie(texte.substring(1, texte.indexOf('}')).trim());
			// The game comment is removed from the move text so it is not read again with the
			// moves; only a closing brace after position 0 counts.
			texte = texte.substring(texte.indexOf('}') + 1);
		}
		if (!Global.managedVariant()) {
			texte = sansVariantes(texte);
		}
		// Runs of whitespace, including the spaces ajoute adds at each line end, collapse to
		// single spaces.
		g.setMoves(texte.replaceAll("\\s+", " ").trim());

		String rejet = verifie(g, t);
		if (rejet != null) {
			// A rejected game goes only to the reject file; DataBase is never called for it.
			RejetUtil.getInstance().ecritRejet(g, rejet);
			return 0;
		}
		db.ajouteOuMetAJour(g, DBOperation.AJOUT);
		// parseMoves sets the ply count only when the replay succeeded (else DataBase rejects it).
		return g.getNbcoups() > 0 ? 1 : 0;
	}

	/**
	 * Replays the main line from the start position and sets the first move; returns the reject
	 * code, or null when the game can be stored.
	 */
	private static String verifie(CommonGame g, Map<String, String> t) {
		String fen = tag(t, "FEN");
		// An absent FEN tag means the normal start position; any other FEN gives REJET_FEN before
		// the moves are examined.
		if (!fen.isEmpty() && !fen.startsWith(FEN_DEPART)) {
			return REJET_FEN;
		}
		// The moves come back without numbers, comments, variations or the final result.
		String[] coups = PgnUtil.extraitListeMove(g.getMoves());
		if (coups.length == 0) {
			return REJET_VIDE;
		}
		// The game is replayed on a fresh Position; the first illegal or unreadable move stops the
		// check with REJET_COUP.
		Position position = new Position();
		for (String c : coups) {
			if (BoardManager.play(position, c).isInvalide()) {
				log.info("coup invalide " + c + " : " + g);
				return REJET_COUP;
			}
		}
		// Every token was played and there is at least one, so index 0 exists; the form stored by
		// Position, not the raw token, is checked against Constants.ALL_FIRST_MOVE.
		String premier = position.getListeMoves().get(0);
		if (!Arrays.asList(Constants.ALL_FIRST_MOVE).contains(premier)) {
			return REJET_COUP;
		}
		g.setFirstMove(premier);
		return null;
	}

	/** The text without its ( ) variations; comments are kept. */
	private static String sansVariantes(String s) {
		StringBuilder sb = new StringBuilder();
		// profondeur counts open parentheses, and an unmatched ')' is clamped at 0 so later text
		// is not lost. Parentheses inside a brace comment at depth 0 are kept as comment text. For
		// example, "e4 (d4 (c4)) e5" gives "e4  e5".
		int profondeur = 0;
		boolean commentaire = false;
		for (char c : s.toCharArray()) {
			if (commentaire) {
				commentaire = c != '}';
			}
			else if (c == '{') {
				commentaire = true;
			}
			else if (c == '(') {
				profondeur++;
				continue;
			}
			else if (c == ')') {
				profondeur = Math.max(0, profondeur - 1);
				continue;
			}
			if (profondeur == 0) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String tag(Map<String, String> t, String nom) {
		String v = t.get(nom);
		// Absent tags read as "", and values are trimmed, so callers never see null.
		return v == null ? "" : v.trim();
	}

	/** "?" is the PGN for an unknown player. */
	private static String joueur(String nom) {
		return "?".equals(nom) ? "" : nom;
	}

	private static long nombre(String s) {
		try {
			return Long.parseLong(s);
		}
		catch (NumberFormatException e) {
			// Empty, non-numeric or out-of-range text gives 0.
			return 0;
		}
	}

	/** One game being read: its tags and its movetext up to the result terminator. */
	private static final class PartieBrute {
		private final Map<String, String> tags = new HashMap<>();
		private final StringBuilder texte = new StringBuilder();
		/**
		 * ajoute sets this once a terminator is met; parseData checks it after every call to close
		 * the game.
		 */
		private String terminaison = null;
		/**
		 * inComment and parentheses carry over between lines, so a comment or a variation may span
		 * several lines.
		 */
		private boolean inComment = false;
		private int parentheses = 0;

		private boolean aDesCoups() {
			// True once anything other than whitespace has been added, comments included.
			return texte.toString().trim().length() > 0;
		}

		/**
		 * Adds a movetext line (a ";" comment becomes a { } comment). At a result terminator outside
		 * comments and variations, sets terminaison and returns the rest of the line; else null.
		 */
		private String ajoute(String s) {
			int n = s.length();
			for (int i = 0; i < n; i++) {
				char c = s.charAt(i);
				if (inComment) {
					// Every character up to and including the closing brace is copied as is.
					inComment = c != '}';
				}
				else if (c == '{') {
					inComment = true;
				}
				else if (c == ';') {
					// The rest of the line becomes a brace comment; any '}' inside it is turned
					// into ')' so the comment cannot close early.
					texte.append('{').append(s.substring(i + 1).replace("}", ")")).append('}');
					break;
				}
				else if (c == '(') {
					parentheses++;
				}
				else if (c == ')') {
					parentheses = Math.max(0, parentheses - 1);
				}
				else if (parentheses == 0 && (i == 0 || " \t)}".indexOf(s.charAt(i - 1)) >= 0)) {
					for (String r : RESULTATS) {
						int fin = i + r.length();
						// The terminator must also end its token: end of line, or a space, tab,
						// '{', '(' or ';' after it. So "e4 1-0" ends a game but "1-00" would not.
						if (s.startsWith(r, i) && (fin == n || " \t{(;".indexOf(s.charAt(fin)) >= 0)) {
							terminaison = r;
							texte.append(' ');
							// A blank remainder returns null, so parseData moves to the next line;
							// otherwise the remainder starts the next game.
							return s.substring(fin).trim().isEmpty() ? null : s.substring(fin);
						}
					}
				}
				texte.append(c);
			}
			texte.append(' ');
			return null;
		}
	}
}
