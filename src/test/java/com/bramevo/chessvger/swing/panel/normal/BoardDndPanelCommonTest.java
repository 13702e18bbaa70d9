/*
 * Checks that dragging the piece on column 3, row 1 onto the cell on column 3, row 3 is accepted
 * and leaves the target reporting its own column and row. The check runs once with the board
 * upright and once flipped. The panel's game hooks are overridden to do nothing, so the drop
 * touches only the board's cells.
 */
package com.bramevo.chessvger.swing.panel.normal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.swing.panel.WithGamePanel;

import org.junit.jupiter.api.Test;

/**
 * The game board: a piece dropped on a square of a 450 px grid, upright or flipped.
 */
class BoardDndPanelCommonTest {

	@Test
	void aDropKeepsTheSquareOfTheDestination() {
		for (boolean tourne : new boolean[] { false, true }) {
			BoardDndPanelCommon board = new BoardDndPanelCommon(new WithGamePanel(null, new Position(), new CommonGame()) {
				@Override
				public void recoitCoup(String move) {
				}

				@Override
				public void reinit() {
				}
			});
			board.nettoieEtRemet(true);
			if (tourne)
				board.tourne();
			// Gives the grid a size and lays it out before the drop, as a shown board would be.
			board.getGrilleCase().setSize(450, 450);
			board.getGrilleCase().doLayout();
			DTPictureCommon d2 = null, d4 = null;
			// Finds the two cells by the column and row they report, not by their keys in the
			// grid's map; if none matches, d2 stays null and the next step throws.
			for (DTPictureCommon p : board.getGrilleCase().getHash().values()) {
				if (p.getColonne() == 3 && p.getLigne() == 1)
					d2 = p;
				if (p.getColonne() == 3 && p.getLigne() == 3)
					d4 = p;
			}
			PictureTransferHandlerCommon h = (PictureTransferHandlerCommon) d2.getTransferHandler();
			// Builds the transfer from d2 and imports it into d4 directly, as Swing does on a
			// drop; the result must be true.
			assertTrue(h.importData(d4, h.createTransferable(d2)));
			// In both orientations, d4 must still report column 3 and row 3 after the drop.
			assertEquals(3, d4.getColonne());
			assertEquals(3, d4.getLigne());
		}
	}
}
