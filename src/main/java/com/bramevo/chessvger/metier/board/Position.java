/*
 * Holds a chess position as an 8 by 8 char array indexed [column][rank] with FEN letters, plus
 * side to move, castling rights, en passant column, clocks and the SAN moves played. BoardManager
 * reads and changes the package-private fields directly; other code goes through the getters,
 * setAt, verify and toFEN. evaluateZobristAndMaterial derives two keys from the pieces and caches
 * them in the object. clear resets that cache, but playing moves does not, so the keys must be
 * computed again after each change.
 */
package com.bramevo.chessvger.metier.board;

import com.bramevo.chessvger.util.MaterialUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lombok.Getter;

/**
 * Etat de l'echiquier (case c = colonne a..h, l = ligne 1..8, lettres FEN, '.' pour une case vide)
 * et liste des coups joues depuis la position de depart. Les coups sont joues par BoardManager.play.
 */
@Getter
public class Position
{
	public static final char VIDE = '.';

	/**
	 * Index order matters: 0 to 5 are White P N B R Q K and 6 to 11 the Black pieces. The order
	 * serves both the Zobrist table row and the material counts.
	 */
	private static final String LETTRES = "PNBRQKpnbrqk";
	private static final String RANGEE_DEPART = "RNBQKBNR";

	/**
	 * Table Zobrist fixe (graine constante) : les clefs sont stockees sur disque, elles doivent
	 * etre identiques d'une execution a l'autre.
	 */
	private static final long[][] ZOBRIST = new long[12][64];
	static
	{
		Random r = new Random(0x43484553534C4CL);
		for (int p = 0; p < 12; p++)
		{
			for (int sq = 0; sq < 64; sq++)
			{
				// One random number per piece kind and square, at index l * 8 + c, so a1 is 0 and
				// h8 is 63.
				ZOBRIST[p][sq] = r.nextLong();
			}
		}
	}

	/** plateau[c][l] */
	char[][] plateau = new char[8][8];
	boolean blancAuTrait = true;
	boolean petitRoqueBlanc;
	boolean grandRoqueBlanc;
	boolean petitRoqueNoir;
	boolean grandRoqueNoir;
	/** colonne de la case de prise en passant, -1 si aucune */
	int colonneEnPassant = -1;
	int demiCoupsSansPrise;
	int numeroCoup = 1;
	/** coups joues (SAN normalise) depuis le depart */
	List<String> listeMoves = new ArrayList<>();
	/**
	 * Cached by evaluateZobristAndMaterial; null before the first call and after clear.
	 */
	private Long zobristValue;
	private long materialValue;

	/**
	 * Position de depart, blancs au trait
	 */
	public Position()
	{
		reset();
	}

	/**
	 * Retour a la position de depart ; vide la liste des coups
	 */
	public void reset()
	{
		// clear empties the board and turns castling off, so the rights are switched on again
		// after the pieces are placed.
		clear();
		for (int c = 0; c < 8; c++)
		{
			char ch = RANGEE_DEPART.charAt(c);
			plateau[c][0] = ch;
			plateau[c][1] = 'P';
			plateau[c][6] = 'p';
			plateau[c][7] = Character.toLowerCase(ch);
		}
		petitRoqueBlanc = true;
		grandRoqueBlanc = true;
		petitRoqueNoir = true;
		grandRoqueNoir = true;
	}

	/**
	 * Echiquier vide (pour composer une position de recherche) ; vide la liste des coups
	 */
	public void clear()
	{
		for (int c = 0; c < 8; c++)
		{
			for (int l = 0; l < 8; l++)
			{
				plateau[c][l] = VIDE;
			}
		}
		blancAuTrait = true;
		petitRoqueBlanc = false;
		grandRoqueBlanc = false;
		petitRoqueNoir = false;
		grandRoqueNoir = false;
		colonneEnPassant = -1;
		demiCoupsSansPrise = 0;
		numeroCoup = 1;
		listeMoves.clear();
		zobristValue = null;
		materialValue = 0;
	}

	/**
	 * Copie profonde, liste des coups comprise
	 */
	public Position duplicate()
	{
		// The new Position starts from the opening setup, then every field is overwritten. Cloned
		// rows keep later moves on either copy apart.
		Position p = new Position();
		for (int c = 0; c < 8; c++)
		{
			p.plateau[c] = plateau[c].clone();
		}
		p.blancAuTrait = blancAuTrait;
		p.petitRoqueBlanc = petitRoqueBlanc;
		p.grandRoqueBlanc = grandRoqueBlanc;
		p.petitRoqueNoir = petitRoqueNoir;
		p.grandRoqueNoir = grandRoqueNoir;
		p.colonneEnPassant = colonneEnPassant;
		p.demiCoupsSansPrise = demiCoupsSansPrise;
		p.numeroCoup = numeroCoup;
		p.listeMoves = new ArrayList<>(listeMoves);
		p.zobristValue = zobristValue;
		p.materialValue = materialValue;
		return p;
	}

	/**
	 * La lettre FEN de la case (colonne c, ligne l), '.' si vide
	 */
	public char getAt(int c, int l)
	{
		return plateau[c][l];
	}

	/**
	 * Pose la piece p (ou vide la case avec '.') ; les coordonnees hors 0..7 sont ignorees
	 */
	public void setAt(int c, int l, char p)
	{
		if (c < 0 || c > 7 || l < 0 || l > 7)
		{
			return;
		}
		// Any character other than the twelve piece letters empties the square, e.g. 'x' gives
		// '.'.
		plateau[c][l] = LETTRES.indexOf(p) < 0 ? VIDE : p;
	}

	/**
	 * Les pieces presentes sur l'echiquier
	 */
	public ListPiece listePieces()
	{
		ListPiece lp = new ListPiece();
		for (int c = 0; c < 8; c++)
		{
			for (int l = 0; l < 8; l++)
			{
				char ch = plateau[c][l];
				if (ch == VIDE)
				{
					continue;
				}
				Piece p = new Piece(ch, new Case(c, l, ch));
				if (p.isBlanc())
				{
					lp.addBlanc(p);
				}
				else
				{
					lp.addNoir(p);
				}
			}
		}
		return lp;
	}

	/**
	 * Controle de coherence : un roi par camp, pas de pion sur les rangees 1 et 8, au plus 8 pions
	 * et 16 pieces par camp, le camp qui n'a pas le trait n'est pas en echec.
	 */
	public boolean verify()
	{
		ListPiece lp = listePieces();
		if (!verifyCamp(lp.getLPieceBlanc()) || !verifyCamp(lp.getLPieceNoir()))
		{
			return false;
		}
		for (int c = 0; c < 8; c++)
		{
			if (Character.toUpperCase(plateau[c][0]) == 'P' || Character.toUpperCase(plateau[c][7]) == 'P')
			{
				return false;
			}
		}
		// verifyCamp has already required exactly one king per side, so isEnEchec always finds the
		// king of the side that just moved.
		return !BoardManager.isEnEchec(this, !blancAuTrait);
	}

	private static boolean verifyCamp(List<Piece> pieces)
	{
		int rois = 0;
		int pions = 0;
		for (Piece p : pieces)
		{
			char u = Character.toUpperCase(p.getLettre());
			if (u == 'K')
			{
				rois++;
			}
			else if (u == 'P')
			{
				pions++;
			}
		}
		return rois == 1 && pions <= 8 && pieces.size() <= 16;
	}

	/**
	 * Calcule et memorise la clef Zobrist (placement des pieces seul) et la clef de materiel
	 */
	public CoupleZobristMaterial evaluateZobristAndMaterial()
	{
		long z = 0;
		int[] nb = new int[12];
		for (int c = 0; c < 8; c++)
		{
			for (int l = 0; l < 8; l++)
			{
				int idx = LETTRES.indexOf(plateau[c][l]);
				if (idx >= 0)
				{
					// XOR over the occupied squares only, so two positions that differ only in
					// side to move or castling rights share a key.
					z ^= ZOBRIST[idx][l * 8 + c];
					nb[idx]++;
				}
			}
		}
		long m = 0;
		// Counts are packed per piece kind at MaterialUtil offsets; the king counts (indices 5 and
		// 11) are not encoded.
		m = MaterialUtil.encode(m, nb[0], MaterialUtil.OFF_PION_BLANC);
		m |= MaterialUtil.encode(m, nb[6], MaterialUtil.OFF_PION_NOIR);
		m |= MaterialUtil.encode(m, nb[1], MaterialUtil.OFF_CAVALIER_BLANC);
		m |= MaterialUtil.encode(m, nb[7], MaterialUtil.OFF_CAVALIER_NOIR);
		m |= MaterialUtil.encode(m, nb[2], MaterialUtil.OFF_FOU_BLANC);
		m |= MaterialUtil.encode(m, nb[8], MaterialUtil.OFF_FOU_NOIR);
		m |= MaterialUtil.encode(m, nb[4], MaterialUtil.OFF_DAME_BLANC);
		m |= MaterialUtil.encode(m, nb[10], MaterialUtil.OFF_DAME_NOIR);
		m |= MaterialUtil.encode(m, nb[3], MaterialUtil.OFF_TOUR_BLANC);
		m |= MaterialUtil.encode(m, nb[9], MaterialUtil.OFF_TOUR_NOIR);
		zobristValue = z;
		materialValue = m;
		return new CoupleZobristMaterial(z, m);
	}

	/**
	 * FEN complete (six champs)
	 */
	public String toFEN()
	{
		StringBuilder sb = new StringBuilder();
		// FEN lists rank 8 first, and each run of empty squares becomes a digit. The start
		// position gives rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1.
		for (int l = 7; l >= 0; l--)
		{
			int vides = 0;
			for (int c = 0; c < 8; c++)
			{
				char ch = plateau[c][l];
				if (ch == VIDE)
				{
					vides++;
				}
				else
				{
					if (vides > 0)
					{
						sb.append(vides);
						vides = 0;
					}
					sb.append(ch);
				}
			}
			if (vides > 0)
			{
				sb.append(vides);
			}
			if (l > 0)
			{
				sb.append('/');
			}
		}
		sb.append(blancAuTrait ? " w " : " b ");
		String roques = (petitRoqueBlanc ? "K" : "") + (grandRoqueBlanc ? "Q" : "") + (petitRoqueNoir ? "k" : "")
				+ (grandRoqueNoir ? "q" : "");
		sb.append(roques.isEmpty() ? "-" : roques);
		sb.append(' ');
		if (colonneEnPassant >= 0)
		{
			// With White to move, the last double step was Black's, so the square passed over is
			// on rank 6; otherwise it is on rank 3. Column 4 with Black to move gives e3.
			sb.append((char) ('a' + colonneEnPassant)).append(blancAuTrait ? '6' : '3');
		}
		else
		{
			sb.append('-');
		}
		sb.append(' ').append(demiCoupsSansPrise).append(' ').append(numeroCoup);
		return sb.toString();
	}

	@Override
	public String toString()
	{
		return toFEN();
	}
}
