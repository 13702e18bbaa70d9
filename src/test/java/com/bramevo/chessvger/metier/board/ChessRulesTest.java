/*
 * Checks the board engine through BoardManager.play and Position. A full game with en passant,
 * both castlings, disambiguation and a capture that promotes replays to a known FEN. Bad moves
 * leave the position untouched, PgnUtil.determineMove turns drags into SAN, and the Zobrist and
 * material keys behave as searches expect. The joue helper asserts every move, so a failure in
 * setup names the move that failed.
 */
package com.bramevo.chessvger.metier.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramevo.chessvger.metier.coup.ResultInterpretation;
import com.bramevo.chessvger.util.MaterialUtil;
import com.bramevo.chessvger.util.PgnUtil;

import java.util.List;

import org.junit.jupiter.api.Test;

class ChessRulesTest
{
	/** en passant (exd6), O-O, O-O-O, Nbd2, promotion avec prise (exd8=Q+) ; FEN finale verifiee avec Stockfish */
	private static final String PARTIE = "1. e4 Nf6 2. e5 d5 3. exd6 cxd6 4. Nf3 Nc6 5. d4 e6 6. Be2 Bd7 7. 0-0 Qc7 "
			+ "8. c4 O-O-O 9. Nbd2 Be7 10. g4 Kb8 11. g5 a6 12. gxf6 a5 13. fxe7 a4 14. exd8=Q+ Rxd8 1-0";
	/**
	 * The position after 14...Rxd8 with white to move; the result token in PARTIE plays no part in
	 * it.
	 */
	private static final String FEN_FINALE = "1k1r4/1pqb1ppp/2npp3/8/p1PP4/5N2/PP1NBP1P/R1BQ1RK1 w - - 0 15";

	private static Position joue(String... coups)
	{
		Position p = new Position();
		for (String c : coups)
		{
			assertFalse(BoardManager.play(p, c).isInvalide(), c);
		}
		return p;
	}

	@Test
	void uneVraiePartieSeRejoueCoupParCoup()
	{
		String[] coups = PgnUtil.extraitListeMove(PARTIE);
		// Fourteen moves per side; the trailing 1-0 is not among them.
		assertEquals(28, coups.length);
		Position p = new Position();
		int faits = 0;
		for (String c : coups)
		{
			ResultInterpretation ri = BoardManager.play(p, c);
			assertFalse(ri.isInvalide(), c + " " + ri);
			// The flags are ORed over all moves, so the check below only asks that each expected
			// event happened at least once.
			faits |= ri.getFaitsdejeu();
		}
		assertEquals(FEN_FINALE, p.toFEN());
		assertEquals(List.of(coups), p.getListeMoves());
		// Index 12 is white's seventh move, written 0-0 in PARTIE; since the list equals coups,
		// the token was already O-O when the moves were extracted.
		assertEquals("O-O", p.getListeMoves().get(12));
		int attendus = ResultInterpretation.FAIT_EN_PASSANT | ResultInterpretation.FAIT_PETIT_ROQUE_BLANC
				| ResultInterpretation.FAIT_GRAND_ROQUE_NOIR;
		assertEquals(attendus, faits & attendus);
		assertEquals(0, faits & ResultInterpretation.FAIT_PETIT_ROQUE_NOIR);
		// le resultat en fin de liste est refuse sans toucher la position
		assertTrue(BoardManager.play(p, "1-0").isInvalide());
		assertEquals(FEN_FINALE, p.toFEN());
	}

	@Test
	void unCoupIllegalOuIllisibleLaissePositionInchangee()
	{
		Position p = joue("e4", "e5", "Nf3", "Nc6", "Bb5", "d6");
		String fen = p.toFEN();
		// Covers illegal king, pawn and bishop moves, castling through pieces, a promotion off the
		// last rank, malformed SAN, a move number, result tokens, empty text and trailing junk.
		for (String mauvais : new String[] { "Ke3", "e6", "Bxe8", "O-O-O", "e5=Q", "Nd2x", "3.", "*", "1-0", "", "Qh5h" })
		{
			assertTrue(BoardManager.play(p, mauvais).isInvalide(), mauvais);
			assertEquals(fen, p.toFEN());
			// The move count staying at 6 shows that nothing was appended either.
			assertEquals(6, p.getListeMoves().size());
		}
		// deux cavaliers peuvent aller en d2 : sans desambiguisation le coup est ambigu
		Position q = joue("e4", "e5", "Nf3", "Nc6", "d3", "d6");
		assertTrue(BoardManager.play(q, "Nd2").isInvalide());
		// Naming the b-file removes the ambiguity.
		assertFalse(BoardManager.play(q, "Nbd2").isInvalide());
		// le cavalier c6 est cloue par le fou b5 sur le roi e8
		Position r = joue("e4", "e5", "Nf3", "Nc6", "Bb5", "d6", "d4");
		assertTrue(BoardManager.play(r, "Nxd4").isInvalide());
		assertTrue(BoardManager.play(r, "Na5").isInvalide());
		// The pawn capture is unaffected by the pin.
		assertFalse(BoardManager.play(r, "exd4").isInvalide());
	}

	@Test
	void leGlisserDonneLeCoupSan()
	{
		Position p = joue("e4", "e5", "Nf3", "Nc6", "d3", "d6");
		// Arguments are column then row, both from 0: (1,0) is b1 and (3,1) is d2.
		assertEquals("Nbd2", PgnUtil.determineMove(p, 1, 0, 3, 1));
		// g8 holds a black knight while white is to move, so no move is returned.
		assertEquals("", PgnUtil.determineMove(p, 6, 7, 5, 5));
		Position roque = joue("e4", "e5", "Nf3", "Nc6", "Bc4", "Nf6");
		// The king going from e1 to g1 is reported as castling.
		assertEquals("O-O", PgnUtil.determineMove(roque, 4, 0, 6, 0));
		Position promo = joue("h4", "g5", "hxg5", "Nf6", "gxf6", "Rg8", "fxe7", "d6");
		// The white pawn on e7 captures the black bishop on f8, so the file letter and x come
		// before "=".
		String coup = PgnUtil.determineMove(promo, 4, 6, 5, 7);
		assertEquals("exf8=", coup);
		// The move is played on a copy; the checks below show that promo keeps its bishop on f8
		// and its 8 moves.
		Position essai = promo.duplicate();
		assertFalse(BoardManager.play(essai, coup + "N").isInvalide());
		assertEquals('N', essai.getAt(5, 7));
		assertEquals('b', promo.getAt(5, 7));
		assertEquals(8, promo.getListeMoves().size());
	}

	@Test
	void clefsZobristEtMateriel()
	{
		Position fin = joue(PgnUtil.extraitListeMove(PARTIE));
		CoupleZobristMaterial czm = fin.evaluateZobristAndMaterial();
		// memes decalages et meme ordre que MaterialManager.search
		long attendu = 0;
		attendu = MaterialUtil.encode(attendu, 6, 0);
		attendu |= MaterialUtil.encode(attendu, 7, 25);
		attendu |= MaterialUtil.encode(attendu, 2, 8);
		attendu |= MaterialUtil.encode(attendu, 1, 50);
		attendu |= MaterialUtil.encode(attendu, 2, 13);
		attendu |= MaterialUtil.encode(attendu, 1, 34);
		attendu |= MaterialUtil.encode(attendu, 1, 18);
		attendu |= MaterialUtil.encode(attendu, 1, 39);
		attendu |= MaterialUtil.encode(attendu, 2, 23);
		attendu |= MaterialUtil.encode(attendu, 1, 45);
		assertEquals(attendu, czm.getMaterial());
		// The test expects a count of -1 to leave the key unchanged.
		assertEquals(attendu, MaterialUtil.encode(attendu, -1, 23));

		// transposition : meme placement, meme clef ; la position de recherche composee a la main aussi
		long z1 = joue("Nf3", "Nf6", "Nc3").evaluateZobristAndMaterial().getZobrist();
		Position autre = joue("Nc3", "Nf6", "Nf3");
		long z2 = autre.evaluateZobristAndMaterial().getZobrist();
		assertEquals(z1, z2);
		// getZobristValue must equal the key just computed.
		assertEquals(Long.valueOf(z2), autre.getZobristValue());
		Position recherche = new Position();
		recherche.clear();
		for (int c = 0; c < 8; c++)
		{
			for (int l = 0; l < 8; l++)
			{
				recherche.setAt(c, l, autre.getAt(c, l));
			}
		}
		// A value set at column 9, outside the 64 squares copied above, must not change the key.
		recherche.setAt(9, 1, 'Q');
		assertEquals(z1, recherche.evaluateZobristAndMaterial().getZobrist());
		assertTrue(recherche.verify());
		// Emptying e1 removes the white king, and verify then fails.
		recherche.setAt(4, 0, '.');
		assertFalse(recherche.verify());
		assertNotEquals(z1, new Position().evaluateZobristAndMaterial().getZobrist());
	}
}
