/*
 * A square component that paints its image scaled to cote by cote and then any mark CVGraphicsUtil
 * stored on it. It registers itself as its own mouse listener, so subclasses only override the
 * mouse methods they use.
 */
package com.bramevo.chessvger.swing.panel.dnd;

import com.bramevo.chessvger.swing.common.CVGraphicsUtil;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * A square picture of side cote; a null image is an empty square. Subclasses add the drag
 * handling and override the mouse methods they need.
 */
public abstract class Picture extends JComponent implements MouseListener {

	private static final long serialVersionUID = 1L;

	private Image image;
	private int cote;

	/**
	 * @param image l'image (null pour une case vide)
	 * @param cote le cote en pixels
	 */
	protected Picture(Image image, int cote) {
		this.image = image;
		this.cote = cote;
		// Listens to its own clicks. The empty methods below mean an unoverridden event does
		// nothing.
		addMouseListener(this);
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
		repaint();
	}

	public int getCote() {
		return cote;
	}

	public void setCote(int cote) {
		// Unlike setImage, this setter does not repaint.
		this.cote = cote;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The image is scaled to a cote by cote square, whatever its own size.
		if (image != null)
			g.drawImage(image, 0, 0, cote, cote, this);
		// The mark is painted after the image, so it lies over the piece.
		CVGraphicsUtil.dessineMarque(g, this, cote);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}
