/*
 * A small-board square with no parent board. A press on a piece records the first mouse event as
 * the drag start, and a release clears it.
 */
package com.bramevo.chessvger.swing.panel.small;

import com.bramevo.chessvger.swing.panel.normal.DTPictureCommon;

import java.awt.Image;
import java.awt.event.MouseEvent;

/**
 * One square of the small board. It has no parent board panel: a press only prepares a drag,
 * which starts after a 5 px move.
 */
public class DTPictureCommonSmall extends DTPictureCommon {

	private static final long serialVersionUID = 1L;

	public DTPictureCommonSmall(Image image, int id, int ligne, int colonne, char bpiece, int cote) {
		// The null argument is the parent board, which this square does not have.
		super(image, id, null, ligne, colonne, bpiece, cote);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// An empty square never starts a drag.
		if (getImage() == null)
			return;
		// The stored press is the reference point for the 5 px drag threshold.
		firstMouseEvent = e;
		e.consume();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Clearing it on release keeps a later motion from starting a drag.
		firstMouseEvent = null;
	}
}
