/*
 * Reads a move written in SAN for the side to move, checks it against the chess rules and applies
 * it to a Position in place. play normalises the text and handles castling on its own path. It
 * parses every other move with the SAN pattern, asks trouveOrigines for the legal start squares,
 * and lets joue update the board, castling rights, en passant column, clocks, side to move and
 * move list. Legality means peutAtteindre accepts the piece's movement and resteLegal, replaying
 * the move on a copy, finds the own king not attacked by nbAttaquants. joue ends by computing game
 * facts as ResultInterpretation bits.
 */
package com.bramevo.chessvger.metier.board;

import com.bramevo.chessvger.metier.coup.ResultInterpretation;
import com.bramevo.chessvger.util.PgnUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.log4j.Log4j2;

/**
 * Regles des echecs : lecture d'un coup SAN pour le camp au trait et execution sur la Position
 */
@Log4j2
public final class BoardManager
{
	/** piece, colonne et rangee de desambiguisation, prise, case d'arrivee, promotion */
	private static final Pattern SAN = Pattern.compile("^([NBRQK])?([a-h])?([1-8])?(x)?([a-h])([1-8])(?:=([NBRQ]))?$");

	/**
	 * Offsets (column, rank) for knight jumps and king steps. DIAGONALES and LIGNES are the slide
	 * directions of bishop and rook; the queen uses both.
	 */
	private static final int[][] CAVALIER = { { 1, 2 }, { 2, 1 }, { 2, -1 }, { 1, -2 }, { -1, -2 }, { -2, -1 }, { -2, 1 }, { -1, 2 } };
	private static final int[][] ROI = { { 1, 0 }, { 1, 1 }, { 0, 1 }, { -1, 1 }, { -1, 0 }, { -1, -1 }, { 0, -1 }, { 1, -1 } };
	private static final int[][] DIAGONALES = { { 1, 1 }, { -1, 1 }, { -1, -1 }, { 1, -1 } };
	private static final int[][] LIGNES = { { 1, 0 }, { 0, 1 }, { -1, 0 }, { 0, -1 } };

	private BoardManager()
	{
	}

	/**
	 * Joue le coup SAN pour le camp au trait et l'ajoute a p.getListeMoves(). Un coup illisible,
	 * illegal ou ambigu (numero de coup, resultat...) donne un resultat invalide et laisse p inchangee.
	 */
	public static ResultInterpretation play(Position p, String move)
	{
		if (move == null || move.trim().isEmpty())
		{
			return ResultInterpretation.invalide(move, "coup vide");
		}
		String san = PgnUtil.normaliseSan(move);
		boolean blanc = p.blancAuTrait;
		// Home rank index for castling: 0 is rank 1 for White, 7 is rank 8 for Black.
		int rangee = blanc ? 0 : 7;

		if ("O-O".equals(san) || "O-O-O".equals(san))
		{
			boolean petit = "O-O".equals(san);
			if (!roquePossible(p, blanc, petit))
			{
				return ResultInterpretation.invalide(move, "roque impossible");
			}
			// Castling is played as the king going from column 4 (e) to 6 (g) or 2 (c); joue moves
			// the rook itself.
			return joue(p, san, 4, rangee, petit ? 6 : 2, rangee, VIDE_PROMO, petit ? EnumTypeMove.PETIT_ROQUE : EnumTypeMove.GRAND_ROQUE);
		}

		Matcher m = SAN.matcher(san);
		if (!m.matches())
		{
			return ResultInterpretation.invalide(move, "coup illisible");
		}
		// A missing piece letter means a pawn, and -1 means no disambiguation. For "Nbd7": type
		// 'N', cDisamb 1 (file b), lDisamb -1, target c 3, l 6.
		char type = m.group(1) == null ? 'P' : m.group(1).charAt(0);
		int cDisamb = m.group(2) == null ? -1 : m.group(2).charAt(0) - 'a';
		int lDisamb = m.group(3) == null ? -1 : m.group(3).charAt(0) - '1';
		int c = m.group(5).charAt(0) - 'a';
		int l = m.group(6).charAt(0) - '1';
		char promo = m.group(7) == null ? VIDE_PROMO : m.group(7).charAt(0);

		boolean derniereRangee = l == (blanc ? 7 : 0);
		// && binds tighter than ||. A pawn must carry a promotion exactly when it reaches the last
		// rank, and no other piece may carry one. White "e8" without =Q, or "e4=Q", is refused.
		if (type == 'P' && derniereRangee != (promo != VIDE_PROMO) || type != 'P' && promo != VIDE_PROMO)
		{
			return ResultInterpretation.invalide(move, "promotion incorrecte");
		}

		CoupleResultat cr = trouveOrigines(p, type, c, l);
		Case origine = null;
		int nb = 0;
		// Exactly one origin must pass the disambiguation filter. With White knights on b1 and f3,
		// both reach d2, so "Nd2" gives nb 2 (ambiguous) and "Nbd2" gives nb 1.
		for (Case o : cr.getLc())
		{
			if ((cDisamb < 0 || o.c == cDisamb) && (lDisamb < 0 || o.l == lDisamb))
			{
				origine = o;
				nb++;
			}
		}
		if (nb != 1)
		{
			return ResultInterpretation.invalide(move, nb == 0 ? "coup illegal" : "coup ambigu");
		}

		EnumTypeMove tm = EnumTypeMove.COUP_NORMAL;
		// A pawn changing column onto an empty square can only be capturing en passant, since
		// peutAtteindre allowed that move.
		if (type == 'P' && origine.c != c && p.plateau[c][l] == Position.VIDE)
		{
			tm = EnumTypeMove.PEP;
		}
		else if (promo != VIDE_PROMO)
		{
			// The enum constant name is built from the promotion letter, e.g. PROMO_Q for "=Q".
			tm = EnumTypeMove.valueOf("PROMO_" + promo);
		}
		return joue(p, san, origine.c, origine.l, c, l, promo, tm);
	}

	/**
	 * Blank marker meaning no promotion; castling passes it too.
	 */
	private static final char VIDE_PROMO = ' ';

	/**
	 * Les cases d'ou une piece du camp au trait, de type (majuscule) type, peut aller legalement en
	 * (c, l). Le roque n'est pas compte.
	 */
	public static CoupleResultat trouveOrigines(Position p, char type, int c, int l)
	{
		CoupleResultat cr = new CoupleResultat();
		boolean blanc = p.blancAuTrait;
		char lettre = blanc ? Character.toUpperCase(type) : Character.toLowerCase(type);
		for (int c0 = 0; c0 < 8; c0++)
		{
			for (int l0 = 0; l0 < 8; l0++)
			{
				// A square qualifies only if it holds that piece of the side to move, its movement
				// reaches the target, and the move leaves its own king out of check.
				if (p.plateau[c0][l0] == lettre && peutAtteindre(p, c0, l0, c, l) && resteLegal(p, c0, l0, c, l))
				{
					cr.getLc().add(new Case(c0, l0, lettre));
				}
			}
		}
		cr.setResultatCoherent(!cr.getLc().isEmpty());
		return cr;
	}

	/**
	 * true si le roi du camp blanc (ou noir) est attaque
	 */
	public static boolean isEnEchec(Position p, boolean blanc)
	{
		return isEnEchec(p.plateau, blanc);
	}

	private static boolean isEnEchec(char[][] b, boolean blanc)
	{
		char roi = blanc ? 'K' : 'k';
		for (int c = 0; c < 8; c++)
		{
			for (int l = 0; l < 8; l++)
			{
				if (b[c][l] == roi)
				{
					// Only the first king of that colour found is examined; with no king, the side
					// is reported as not in check.
					return nbAttaquants(b, c, l, !blanc) > 0;
				}
			}
		}
		return false;
	}

	/**
	 * Nombre de pieces du camp parBlanc qui attaquent la case (c, l)
	 */
	private static int nbAttaquants(char[][] b, int c, int l, boolean parBlanc)
	{
		int nb = 0;
		// White pawns attack upwards, so a White attacker of (c, l) stands one rank lower. For e5
		// (4, 4) the loop checks d4 (3, 3) and f4 (5, 3).
		int sens = parBlanc ? -1 : 1;
		for (int dc = -1; dc <= 1; dc += 2)
		{
			if (at(b, c + dc, l + sens) == (parBlanc ? 'P' : 'p'))
			{
				nb++;
			}
		}
		for (int[] d : CAVALIER)
		{
			if (at(b, c + d[0], l + d[1]) == (parBlanc ? 'N' : 'n'))
			{
				nb++;
			}
		}
		for (int[] d : ROI)
		{
			if (at(b, c + d[0], l + d[1]) == (parBlanc ? 'K' : 'k'))
			{
				nb++;
			}
		}
		// Queens are in both letter sets, yet one queen adds at most one, since it lies on only
		// one line through the square.
		nb += glisseurs(b, c, l, DIAGONALES, parBlanc ? "BQ" : "bq");
		nb += glisseurs(b, c, l, LIGNES, parBlanc ? "RQ" : "rq");
		return nb;
	}

	private static int glisseurs(char[][] b, int c, int l, int[][] directions, String lettres)
	{
		int nb = 0;
		for (int[] d : directions)
		{
			int cc = c + d[0];
			int ll = l + d[1];
			// Each ray walks over empty squares and looks only at the first piece met, so a slider
			// behind another piece is not counted.
			while (dedans(cc, ll) && b[cc][ll] == Position.VIDE)
			{
				cc += d[0];
				ll += d[1];
			}
			if (dedans(cc, ll) && lettres.indexOf(b[cc][ll]) >= 0)
			{
				nb++;
			}
		}
		return nb;
	}

	private static boolean dedans(int c, int l)
	{
		return c >= 0 && c < 8 && l >= 0 && l < 8;
	}

	/** la piece en (c, l), '.' hors de l'echiquier */
	private static char at(char[][] b, int c, int l)
	{
		// Returning VIDE off the board lets the pawn, knight and king tests probe edge squares
		// without bounds checks.
		return dedans(c, l) ? b[c][l] : Position.VIDE;
	}

	/**
	 * La piece en (c0, l0) peut-elle aller en (c, l) selon sa marche (sans tenir compte de l'echec) ?
	 */
	private static boolean peutAtteindre(Position p, int c0, int l0, int c, int l)
	{
		char[][] b = p.plateau;
		char piece = b[c0][l0];
		char cible = b[c][l];
		boolean blanc = Character.isUpperCase(piece);
		if (c0 == c && l0 == l || cible != Position.VIDE && Character.isUpperCase(cible) == blanc)
		{
			return false;
		}
		int dc = c - c0;
		int dl = l - l0;
		switch (Character.toUpperCase(piece))
		{
			case 'P':
				int sens = blanc ? 1 : -1;
				if (dc == 0)
				{
					if (cible != Position.VIDE)
					{
						return false;
					}
					// A double step needs the pawn on its start rank (index 1 for White, 6 for
					// Black) and the square passed over to be empty. The target was checked empty
					// just above.
					return dl == sens
							|| dl == 2 * sens && l0 == (blanc ? 1 : 6) && b[c][l0 + sens] == Position.VIDE;
				}
				if (Math.abs(dc) != 1 || dl != sens)
				{
					return false;
				}
				// A diagonal pawn step needs a piece to take, or the en passant square: column
				// colonneEnPassant on rank 6 for White, rank 3 for Black.
				return cible != Position.VIDE || c == p.colonneEnPassant && l == (blanc ? 5 : 2);
			case 'N':
				// |dc*dl| is 2 only for steps of 1 and 2 in either order, e.g. g1 to f3 gives dc
				// -1, dl 2.
				return Math.abs(dc * dl) == 2;
			case 'K':
				return Math.abs(dc) <= 1 && Math.abs(dl) <= 1;
			case 'B':
				return Math.abs(dc) == Math.abs(dl) && cheminLibre(b, c0, l0, c, l);
			case 'R':
				return (dc == 0 || dl == 0) && cheminLibre(b, c0, l0, c, l);
			case 'Q':
				return (dc == 0 || dl == 0 || Math.abs(dc) == Math.abs(dl)) && cheminLibre(b, c0, l0, c, l);
			default:
				return false;
		}
	}

	private static boolean cheminLibre(char[][] b, int c0, int l0, int c, int l)
	{
		// Callers have already checked the move is straight or diagonal, so stepping by the signs
		// lands exactly on the target.
		int sc = Integer.signum(c - c0);
		int sl = Integer.signum(l - l0);
		int cc = c0 + sc;
		int ll = l0 + sl;
		while (cc != c || ll != l)
		{
			if (b[cc][ll] != Position.VIDE)
			{
				return false;
			}
			cc += sc;
			ll += sl;
		}
		return true;
	}

	/**
	 * Le coup (c0, l0) -> (c, l) laisse-t-il son roi hors d'echec ?
	 */
	private static boolean resteLegal(Position p, int c0, int l0, int c, int l)
	{
		// Rows are cloned, so trying the move leaves the Position untouched.
		char[][] b = new char[8][];
		for (int i = 0; i < 8; i++)
		{
			b[i] = p.plateau[i].clone();
		}
		char piece = b[c0][l0];
		// A pawn moving diagonally onto an empty square takes en passant, so the taken pawn beside
		// it on the origin rank is removed too. Without this, a pin along that rank would go
		// unseen.
		if (Character.toUpperCase(piece) == 'P' && c != c0 && b[c][l] == Position.VIDE)
		{
			b[c][l0] = Position.VIDE;
		}
		b[c][l] = piece;
		b[c0][l0] = Position.VIDE;
		return !isEnEchec(b, Character.isUpperCase(piece));
	}

	private static boolean roquePossible(Position p, boolean blanc, boolean petit)
	{
		char[][] b = p.plateau;
		int r = blanc ? 0 : 7;
		boolean droit = blanc ? (petit ? p.petitRoqueBlanc : p.grandRoqueBlanc) : (petit ? p.petitRoqueNoir : p.grandRoqueNoir);
		if (!droit || b[4][r] != (blanc ? 'K' : 'k') || b[petit ? 7 : 0][r] != (blanc ? 'R' : 'r'))
		{
			return false;
		}
		int[] vides = petit ? new int[] { 5, 6 } : new int[] { 1, 2, 3 };
		for (int c : vides)
		{
			if (b[c][r] != Position.VIDE)
			{
				return false;
			}
		}
		// The king's start, crossed and arrival squares must not be attacked, so castling out of
		// check is refused. Column 1 only needs to be empty.
		int[] traversees = petit ? new int[] { 4, 5, 6 } : new int[] { 4, 3, 2 };
		for (int c : traversees)
		{
			if (nbAttaquants(b, c, r, !blanc) > 0)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Execute un coup deja verifie et calcule les faits de jeu
	 */
	private static ResultInterpretation joue(Position p, String san, int c0, int l0, int c, int l, char promo, EnumTypeMove tm)
	{
		char[][] b = p.plateau;
		boolean blanc = p.blancAuTrait;
		char piece = b[c0][l0];
		char prise = b[c][l];
		char type = Character.toUpperCase(piece);
		int faits = 0;

		// The pawn taken en passant stands beside the target on the origin rank. It is recorded as
		// the captured piece so the half-move clock restarts.
		if (tm == EnumTypeMove.PEP)
		{
			b[c][l0] = Position.VIDE;
			prise = blanc ? 'p' : 'P';
			faits |= ResultInterpretation.FAIT_EN_PASSANT;
		}
		// SAN gives the promotion letter in upper case; it is lowered for Black.
		b[c][l] = promo == VIDE_PROMO ? piece : (blanc ? promo : Character.toLowerCase(promo));
		b[c0][l0] = Position.VIDE;
		if (tm == EnumTypeMove.PETIT_ROQUE || tm == EnumTypeMove.GRAND_ROQUE)
		{
			boolean petit = tm == EnumTypeMove.PETIT_ROQUE;
			// The rook goes from h to f for the short side, or from a to d for the long side, on
			// the king's rank.
			b[petit ? 5 : 3][l] = b[petit ? 7 : 0][l];
			b[petit ? 7 : 0][l] = Position.VIDE;
			if (petit)
			{
				faits |= blanc ? ResultInterpretation.FAIT_PETIT_ROQUE_BLANC : ResultInterpretation.FAIT_PETIT_ROQUE_NOIR;
			}
			else
			{
				faits |= blanc ? ResultInterpretation.FAIT_GRAND_ROQUE_BLANC : ResultInterpretation.FAIT_GRAND_ROQUE_NOIR;
			}
		}
		if (type == 'B' && prise != Position.VIDE)
		{
			faits |= faitFou(blanc, c, l);
		}

		// droits de roque : roi deplace, tour deplacee ou prise dans son coin
		if (type == 'K')
		{
			if (blanc)
			{
				p.petitRoqueBlanc = false;
				p.grandRoqueBlanc = false;
			}
			else
			{
				p.petitRoqueNoir = false;
				p.grandRoqueNoir = false;
			}
		}
		// A move from or to a corner clears that corner's right, covering both a moved rook and a
		// captured one. A White capture on h8 clears Black's short castling.
		for (int[] sq : new int[][] { { c0, l0 }, { c, l } })
		{
			p.petitRoqueBlanc &= !(sq[0] == 7 && sq[1] == 0);
			p.grandRoqueBlanc &= !(sq[0] == 0 && sq[1] == 0);
			p.petitRoqueNoir &= !(sq[0] == 7 && sq[1] == 7);
			p.grandRoqueNoir &= !(sq[0] == 0 && sq[1] == 7);
		}
		// Set after every two-square pawn move, whether or not an enemy pawn can take; -1
		// otherwise.
		p.colonneEnPassant = type == 'P' && Math.abs(l - l0) == 2 ? c : -1;
		p.demiCoupsSansPrise = type == 'P' || prise != Position.VIDE ? 0 : p.demiCoupsSansPrise + 1;
		if (!blanc)
		{
			// The move number rises after Black's move, as in FEN.
			p.numeroCoup++;
		}
		p.blancAuTrait = !blanc;
		p.listeMoves.add(san);

		// Runs after the side to move has flipped, so the check and stalemate tests look at the
		// opponent.
		faits |= faitsPosition(p, blanc);

		ResultInterpretation ri = new ResultInterpretation(san);
		ri.setTypeMove(tm);
		ri.setCaseSource(new Case(c0, l0, piece));
		// Both Case objects carry the letter of the piece that moved, not the promoted one.
		ri.setCaseDestination(new Case(c, l, piece));
		ri.setFaitsdejeu(faits);
		return ri;
	}

	private static int faitFou(boolean blanc, int c, int l)
	{
		if (blanc && c == 5 && l == 6)
		{
			return ResultInterpretation.FAIT_BXF7;
		}
		if (blanc && c == 7 && l == 5)
		{
			return ResultInterpretation.FAIT_BXH6;
		}
		if (!blanc && c == 5 && l == 1)
		{
			return ResultInterpretation.FAIT_BXF2;
		}
		if (!blanc && c == 7 && l == 2)
		{
			return ResultInterpretation.FAIT_BXH3;
		}
		return 0;
	}

	/**
	 * Faits de jeu de la position atteinte apres un coup du camp blanc (ou noir)
	 */
	private static int faitsPosition(Position p, boolean blancAJoue)
	{
		char[][] b = p.plateau;
		int faits = 0;
		int echecs = 0;
		int[] fousBlancs = new int[2];
		int[] fousNoirs = new int[2];
		for (int c = 0; c < 8; c++)
		{
			int pionsBlancs = 0;
			int pionsNoirs = 0;
			for (int l = 0; l < 8; l++)
			{
				char ch = b[c][l];
				if (ch == (blancAJoue ? 'k' : 'K'))
				{
					echecs = nbAttaquants(b, c, l, blancAJoue);
				}
				else if (ch == 'P')
				{
					pionsBlancs++;
				}
				else if (ch == 'p')
				{
					pionsNoirs++;
				}
				else if (ch == 'B')
				{
					// (c + l) % 2 is the square colour, 0 being the colour of a1.
					fousBlancs[(c + l) % 2]++;
				}
				else if (ch == 'b')
				{
					fousNoirs[(c + l) % 2]++;
				}
			}
			// Counted per column: two pawns of one colour there set the doubled fact, three the
			// tripled fact.
			int max = Math.max(pionsBlancs, pionsNoirs);
			if (max >= 2)
			{
				faits |= ResultInterpretation.FAIT_PIONS_DOUBLES;
			}
			if (max >= 3)
			{
				faits |= ResultInterpretation.FAIT_PIONS_TRIPLES;
			}
		}
		if (echecs >= 2)
		{
			faits |= ResultInterpretation.FAIT_DOUBLE_ECHEC;
		}
		// Each side has exactly one bishop, and the two stand on squares of different colour.
		if (fousBlancs[0] + fousBlancs[1] == 1 && fousNoirs[0] + fousNoirs[1] == 1 && fousBlancs[0] != fousNoirs[0])
		{
			faits |= ResultInterpretation.FAIT_FOUS_COULEUR_OPPOSEE;
		}
		// Only a stalemate sets a fact; a checkmate adds none here.
		if (echecs == 0 && !aUnCoupLegal(p))
		{
			faits |= ResultInterpretation.FAIT_PAT;
		}
		return faits;
	}

	/**
	 * Le camp au trait a-t-il au moins un coup legal (hors roque, qui ne change rien ici) ?
	 */
	private static boolean aUnCoupLegal(Position p)
	{
		boolean blanc = p.blancAuTrait;
		for (int c0 = 0; c0 < 8; c0++)
		{
			for (int l0 = 0; l0 < 8; l0++)
			{
				char ch = p.plateau[c0][l0];
				if (ch == Position.VIDE || Character.isUpperCase(ch) != blanc)
				{
					continue;
				}
				for (int c = 0; c < 8; c++)
				{
					for (int l = 0; l < 8; l++)
					{
						if (peutAtteindre(p, c0, l0, c, l) && resteLegal(p, c0, l0, c, l))
						{
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
