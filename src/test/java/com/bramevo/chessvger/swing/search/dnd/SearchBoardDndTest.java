/*
 * Drives the position search board through its transfer handler rather than real mouse drags.
 * After each step, it reads the searched position back as the piece-placement field of its FEN
 * string. drag replays the handler calls of one drag, cell finds a board square by column and row,
 * and doubleClick sends one press with a click count of 2. Each step depends on the board left by
 * the steps before it.
 */
package com.bramevo.chessvger.swing.search.dnd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.bramevo.chessvger.swing.search.SearchDialog;
import com.bramevo.chessvger.swing.search.SearchPositionPanel;

import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;

import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

/**
 * The position search board: the position searched follows what the board shows, whether a piece
 * comes from the palette or from a square, goes back to the palette or is removed by a double click.
 */
class SearchBoardDndTest {

	@Test
	void searchedPositionFollowsTheBoard() {
		SearchDialog dlg = new SearchDialog(null, null, null, "", "");
		BoardDndSearchPanel b = new SearchPositionPanel(null, dlg).getBoardDndPanel();
		// Palette component 8 is the piece the FEN after the first drag shows as Q.
		DTPictureSearch dame = (DTPictureSearch) b.getPiecePanel().getComponent(8);

		// from the palette to e3, then moved twice on the board
		drag(b, dame, cell(b, 4, 2));
		// Column 4, row 2 is e3, so the queen appears as 4Q3 on the third rank.
		assertEquals("rnbqkbnr/pppppppp/8/8/8/4Q3/PPPPPPPP/RNBQKBNR", fen(b));
		drag(b, cell(b, 4, 2), cell(b, 3, 3));
		drag(b, cell(b, 3, 3), cell(b, 0, 4));
		// e3 to d4 to a5: the queen ends as Q7 on the fifth rank, and e3 is empty again.
		assertEquals("rnbqkbnr/pppppppp/8/Q7/8/8/PPPPPPPP/RNBQKBNR", fen(b));

		// dropped back on the palette: gone from the board, and the palette keeps its queen
		drag(b, cell(b, 0, 4), dame);
		assertEquals("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR", fen(b));

		// a drag given up, then an image dropped from elsewhere: no square is moved
		PictureTransferSearchHandler h = b.getPicHandler();
		// This transferable from column 4, row 1 outlives its drag, which ended with NONE.
		// Importing it afterwards must return false and leave the FEN unchanged.
		Transferable t = h.createTransferable(cell(b, 4, 1));
		h.exportDone(cell(b, 4, 1), t, TransferHandler.NONE);
		assertFalse(h.importData(cell(b, 4, 4), t));
		assertEquals("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR", fen(b));

		// a double click empties a square, not a palette cell
		doubleClick(cell(b, 4, 1));
		doubleClick(dame);
		assertEquals("rnbqkbnr/pppppppp/8/8/8/8/PPPP1PPP/RNBQKBNR", fen(b));
		// The emptied square holds '.' as its piece and shows as 1 in PPPP1PPP.
		assertEquals('.', cell(b, 4, 1).getBpiece());
		assertNotNull(dame.getImage());
		// Dropping the palette queen on the emptied square fills it, giving PPPPQPPP.
		drag(b, dame, cell(b, 4, 1));
		assertEquals("rnbqkbnr/pppppppp/8/8/8/8/PPPPQPPP/RNBQKBNR", fen(b));
		dlg.dispose();
	}

	/** As Swing does: the drag starts on the source, the drop lands on the target, then the drag ends. */
	private static void drag(BoardDndSearchPanel b, DTPictureSearch de, DTPictureSearch vers) {
		// The result of importData is ignored; the checks rest on the FEN read afterwards.
		Transferable t = b.getPicHandler().createTransferable(de);
		b.getPicHandler().importData(vers, t);
		b.getPicHandler().exportDone(de, t, TransferHandler.MOVE);
	}

	private static DTPictureSearch cell(BoardDndSearchPanel b, int colonne, int ligne) {
		// Only cells whose parent is the grid itself count, so entries in the map placed elsewhere
		// are skipped; get() throws if no square matches.
		return b.getGrilleCase().getHash().values().stream()
				.filter(p -> p.getParent() == b.getGrilleCase() && p.getColonne() == colonne && p.getLigne() == ligne)
				.findFirst().get();
	}

	private static String fen(BoardDndSearchPanel b) {
		// Keeps the first space-separated field, the piece placement, and drops the rest of the
		// position's text.
		return b.getPosition().toString().split(" ")[0];
	}

	private static void doubleClick(DTPictureSearch p) {
		// Sends one MOUSE_PRESSED at (5, 5) with click count 2 and button 1 straight to the cell;
		// no release or click event follows.
		p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
	}
}
