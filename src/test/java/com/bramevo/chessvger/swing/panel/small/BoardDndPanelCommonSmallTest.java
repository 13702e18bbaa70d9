/*
 * Works the small board of the games list through its Position. Undoing a single move with
 * backone, or all moves with backall, must empty the move list and put the pawn back. A drag from
 * the cell keyed 51 to the cell keyed 35 must be accepted, with the target still on column 3.
 */
package com.bramevo.chessvger.swing.panel.small;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramevo.chessvger.metier.board.BoardManager;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.swing.panel.normal.DTPictureCommon;

import org.junit.jupiter.api.Test;

/**
 * The small board of the games list: going back from a single move, and a piece dropped on a
 * 450 px grid.
 */
class BoardDndPanelCommonSmallTest {

	/**
	 * Builds a small board on the given position. reinit resets that same position, and the move
	 * and highlight hooks do nothing, so only the position and the cells change.
	 */
	private static BoardDndPanelCommonSmall board(Position p) {
		return new BoardDndPanelCommonSmall(new WithGamePanelSmall(null, p, new CommonGame()) {
			@Override
			public void recoitCoup(String move) {
			}

			@Override
			public void reinit() {
				getPosition().reset();
			}

			@Override
			public void manageHighLight() {
			}
		});
	}

	@Test
	void oneMoveIsUndoneBackOneAndBackAll() {
		Position p = new Position();
		BoardManager.play(p, "e4");
		// Each step builds a fresh board on the same Position p, so the undo is read back through
		// p itself.
		board(p).backone();
		assertTrue(p.getListeMoves().isEmpty());
		// After e4 is undone, the pawn is back at column 4, row 1.
		assertEquals('P', p.getAt(4, 1));

		BoardManager.play(p, "d4");
		board(p).backall();
		assertTrue(p.getListeMoves().isEmpty());
		// d4 is undone the same way by backall, leaving the pawn at column 3, row 1.
		assertEquals('P', p.getAt(3, 1));
	}

	@Test
	void aDropKeepsTheSquareOfTheDestination() {
		BoardDndPanelCommonSmall board = board(new Position());
		board.nettoieEtRemet();
		board.getGrilleCase().setSize(450, 450);
		board.getGrilleCase().doLayout();
		// The cells are taken by their keys in the grid's map as d2 and d4; after the drop, only
		// the target's column is checked.
		DTPictureCommon d2 = board.getGrilleCase().getHash().get(51);
		DTPictureCommon d4 = board.getGrilleCase().getHash().get(35);
		PictureTransferHandlerCommonSmall h = (PictureTransferHandlerCommonSmall) d2.getTransferHandler();
		assertTrue(h.importData(d4, h.createTransferable(d2)));
		assertEquals(3, d4.getColonne());
	}
}
