package com.bramevo.chessvger.swing.panel.small;

import com.bramevo.chessvger.swing.panel.normal.DTPictureCommon;

import java.awt.Image;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * One square of the small board. It has no parent board panel: a press only prepares a drag,
 * which starts after a 5 px move.
 */
public class DTPictureCommonSmall extends DTPictureCommon {

	private static final long serialVersionUID = 1L;

	private MouseEvent firstMouseEvent = null;

	public DTPictureCommonSmall(Image image, int id, int ligne, int colonne, char bpiece, int cote) {
		super(image, id, null, ligne, colonne, bpiece, cote);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (getImage() == null)
			return;
		firstMouseEvent = e;
		e.consume();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (getImage() == null || firstMouseEvent == null)
			return;
		e.consume();
		int dx = Math.abs(e.getX() - firstMouseEvent.getX());
		int dy = Math.abs(e.getY() - firstMouseEvent.getY());
		if (dx > 5 || dy > 5) {
			JComponent c = (JComponent) e.getSource();
			TransferHandler handler = c.getTransferHandler();
			handler.exportAsDrag(c, firstMouseEvent, TransferHandler.COPY);
			firstMouseEvent = null;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		firstMouseEvent = null;
	}
}
