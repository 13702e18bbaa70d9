/*
 * PGN helpers for move text and the board. extraitListeMove gives the main-line SAN tokens that
 * Parser replays, and normaliseSan brings a SAN token to one spelling. marqueDeNag and
 * nagDeEvaluation translate between NAG numbers and the mark arrays, decodeURLDemiCoup reads the
 * number at the end of a link, and determineMove builds the SAN of a drag on a Position.
 */
package com.bramevo.chessvger.util;

import com.bramevo.chessvger.metier.board.BoardManager;
import com.bramevo.chessvger.metier.board.Case;
import com.bramevo.chessvger.metier.board.CoupleResultat;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.game.OneGameTree;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Outils PGN : marques, lecture de la ligne principale, coup SAN d'un glisser sur l'echiquier
 */
public final class PgnUtil
{
	/** Marques de coup (NAG $1 a $6), entree 0 = aucune */
	public static final String[] MARKS_APPRECIATION = { "", "!", "?", "!!", "??", "!?", "?!" };

	/** Marques de position, entree 0 = aucune */
	public static final String[] MARKS_EVALUATION = { "", "=", "+=", "=+", "+/-", "-/+", "+-", "-+", "~" };

	/** NAG de chaque marque de MARKS_EVALUATION */
	private static final int[] NAG_EVALUATION = { 0, 10, 14, 15, 16, 17, 18, 19, 13 };

	private static final String[] RESULTATS = { "1-0", "0-1", "1/2-1/2", "*" };

	private static final Pattern PROMOTION = Pattern.compile("^([a-h](?:x[a-h])?[18])=?([NBRQnbrq])$");
	private static final Pattern DERNIER_NOMBRE = Pattern.compile("(\\d+)\\D*$");

	private PgnUtil()
	{
	}

	/**
	 * Les coups SAN de la ligne principale, sans numeros, commentaires, variantes, marques ni
	 * resultat
	 */
	public static String[] extraitListeMove(String moves)
	{
		List<String> l = new OneGameTree(moves).extractListMove();
		// Only a result token in last place is removed.
		if (!l.isEmpty() && isResultat(l.get(l.size() - 1)))
		{
			l.remove(l.size() - 1);
		}
		return l.toArray(new String[0]);
	}

	/**
	 * true pour 1-0, 0-1, 1/2-1/2 et *
	 */
	public static boolean isResultat(String token)
	{
		for (String r : RESULTATS)
		{
			if (r.equals(token))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Forme normale d'un coup SAN : sans marques !?, sans +/#, ni e.p. ; roque avec la lettre O ;
	 * promotion ecrite =X en majuscule.
	 */
	public static String normaliseSan(String coup)
	{
		String s = coup.trim().replace("e.p.", "");
		int fin = s.length();
		// Marks and check signs are stripped from the end only, so "exd8Q+!" becomes "exd8Q".
		while (fin > 0 && "!?+#".indexOf(s.charAt(fin - 1)) >= 0)
		{
			fin--;
		}
		s = s.substring(0, fin);
		// Castling written with zeros or a lowercase o maps to O-O or O-O-O; other moves keep
		// their zeros.
		String roque = s.replace('0', 'O').replace('o', 'O');
		if ("O-O".equals(roque) || "O-O-O".equals(roque))
		{
			return roque;
		}
		Matcher m = PROMOTION.matcher(s);
		if (m.matches())
		{
			// Continuing the example, "exd8Q" matches with group 1 "exd8" and piece Q, giving
			// "exd8=Q"; a lowercase piece, as in "e8q", gives "e8=Q".
			return m.group(1) + "=" + Character.toUpperCase(m.group(2).charAt(0));
		}
		return s;
	}

	/**
	 * La marque d'un NAG ($1..$6, $10..$19), "" si le NAG n'en a pas
	 */
	public static String marqueDeNag(int nag)
	{
		if (nag >= 1 && nag <= 6)
		{
			return MARKS_APPRECIATION[nag];
		}
		// $11 and $12 have no entry of their own and share the "=" mark of $10.
		if (nag == 11 || nag == 12)
		{
			return MARKS_EVALUATION[1];
		}
		// The search starts at 1 so that NAG 0, the empty entry, returns "". For example, $14 sits
		// at index 2 and gives "+=".
		for (int i = 1; i < NAG_EVALUATION.length; i++)
		{
			if (NAG_EVALUATION[i] == nag)
			{
				return MARKS_EVALUATION[i];
			}
		}
		return "";
	}

	/**
	 * Le NAG d'une marque de MARKS_EVALUATION, 0 si inconnue
	 */
	public static int nagDeEvaluation(String marque)
	{
		// The search starts at 1, so "" gives 0; "=" always gives 10, never 11 or 12.
		for (int i = 1; i < MARKS_EVALUATION.length; i++)
		{
			if (MARKS_EVALUATION[i].equals(marque))
			{
				return NAG_EVALUATION[i];
			}
		}
		return 0;
	}

	/**
	 * Le numero (demi-coup ou commentaire) porte par un lien de OneGameTree.toHtml, -1 si aucun
	 */
	public static int decodeURLDemiCoup(String url)
	{
		if (url == null)
		{
			return -1;
		}
		// Takes the last run of digits that has only non-digits after it, so "x3y12" gives 12.
		Matcher m = DERNIER_NOMBRE.matcher(url);
		if (!m.find())
		{
			return -1;
		}
		try
		{
			return Integer.parseInt(m.group(1));
		}
		catch (NumberFormatException e)
		{
			// Reached when the digits are too many for an int.
			return -1;
		}
	}

	/**
	 * Le coup SAN d'un deplacement de (colOrig, ligOrig) vers (colDest, ligDest) ; une promotion se
	 * termine par "=" (la piece choisie est ajoutee par l'appelant). "" si la case de depart ne porte
	 * pas une piece du camp au trait.
	 */
	public static String determineMove(Position p, int colOrig, int ligOrig, int colDest, int ligDest)
	{
		// Columns 0 to 7 are files a to h and rows 0 to 7 are ranks 1 to 8, as the dest string
		// below shows.
		if (!surEchiquier(colOrig, ligOrig) || !surEchiquier(colDest, ligDest))
		{
			return "";
		}
		char piece = p.getAt(colOrig, ligOrig);
		// Uppercase pieces are white, so the case of the piece must match the side to move.
		if (piece == Position.VIDE || Character.isUpperCase(piece) != p.isBlancAuTrait())
		{
			return "";
		}
		char type = Character.toUpperCase(piece);
		String dest = "" + (char) ('a' + colDest) + (ligDest + 1);
		// A king moving two files along its rank is castling: toward h gives O-O, toward a gives
		// O-O-O.
		if (type == 'K' && ligOrig == ligDest && Math.abs(colDest - colOrig) == 2)
		{
			return colDest > colOrig ? "O-O" : "O-O-O";
		}
		if (type == 'P')
		{
			// A pawn that changes file is capturing, en passant included, and is written with its
			// file, as in "exd5"; reaching rank 8 or rank 1 adds "=".
			String coup = colOrig != colDest ? (char) ('a' + colOrig) + "x" + dest : dest;
			return ligDest == 7 || ligDest == 0 ? coup + "=" : coup;
		}
		StringBuilder sb = new StringBuilder().append(type);
		// Other pieces of the same type that can reach the destination decide the disambiguation;
		// the moving piece's own square is skipped.
		CoupleResultat cr = BoardManager.trouveOrigines(p, type, colDest, ligDest);
		boolean autre = false;
		boolean memeColonne = false;
		boolean memeLigne = false;
		for (Case o : cr.getLc())
		{
			if (o.c == colOrig && o.l == ligOrig)
			{
				continue;
			}
			autre = true;
			memeColonne |= o.c == colOrig;
			memeLigne |= o.l == ligOrig;
		}
		// Order of the disambiguation: the file if no rival shares it, else the rank if no rival
		// shares that, else both. For example, knights on b1 and f3 going to d2 give "Nbd2".
		if (autre)
		{
			if (!memeColonne)
			{
				sb.append((char) ('a' + colOrig));
			}
			else if (!memeLigne)
			{
				sb.append(ligOrig + 1);
			}
			else
			{
				sb.append((char) ('a' + colOrig)).append(ligOrig + 1);
			}
		}
		// Any piece on the destination square makes the move a capture.
		if (p.getAt(colDest, ligDest) != Position.VIDE)
		{
			sb.append('x');
		}
		return sb.append(dest).toString();
	}

	private static boolean surEchiquier(int c, int l)
	{
		return c >= 0 && c < 8 && l >= 0 && l < 8;
	}
}
