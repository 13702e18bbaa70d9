/*
 * Draws arrows and keeps square marks. marque stores a mark as a client property of a square
 * component and repaints it. The square's paintComponent then calls dessineMarque to draw that
 * mark. A square holds one mark, so a new mark replaces the old one.
 */
package com.bramevo.chessvger.swing.common;

import com.bramevo.chessvger.swing.panel.normal.DTPictureCommon;
import com.bramevo.chessvger.swing.panel.normal.PanelGrid;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Drawing helpers: arrows and the marks (weak square, circle) put on board squares.
 */
public final class CVGraphicsUtil {

	/** client property of a square that holds its mark */
	private static final String MARQUE = "cv.marque";
	/**
	 * These values are stored in the client property and matched with equals in dessineMarque.
	 */
	private static final String FAIBLE = "faible";
	private static final String CERCLE = "cercle";

	/**
	 * An alpha of 90 keeps the piece visible under the red fill.
	 */
	private static final Color COULEUR_FAIBLE = new Color(220, 30, 30, 90);
	private static final Color COULEUR_CERCLE = new Color(20, 150, 40);

	private CVGraphicsUtil() {
	}

	/**
	 * Draws a line from (x1,y1) to (x2,y2) ending with a filled triangular head at (x2,y2), in the
	 * current colour. A zero-length arrow draws nothing.
	 *
	 * @param d longueur de la pointe
	 * @param h demi-largeur de la pointe
	 */
	public static void drawArrowLine(Graphics g, int x1, int y1, int x2, int y2, int d, int h) {
		double dx = x2 - (double) x1;
		double dy = y2 - (double) y1;
		double len = Math.hypot(dx, dy);
		if (len == 0)
			return;
		// unit vector along the line, and its normal
		double ux = dx / len;
		double uy = dy / len;
		// The base of the head lies d pixels back from the tip. From (0,0) to (10,0) with d = 4
		// and h = 3, the head is (10,0), (6,3), (6,-3).
		double bx = x2 - d * ux;
		double by = y2 - d * uy;
		int[] xs = {x2, (int) Math.round(bx - h * uy), (int) Math.round(bx + h * uy)};
		int[] ys = {y2, (int) Math.round(by + h * ux), (int) Math.round(by - h * ux)};
		g.drawLine(x1, y1, x2, y2);
		g.fillPolygon(xs, ys, 3);
	}

	/**
	 * Marks square id of the grid as a weak square.
	 */
	public static void weak(PanelGrid grid, int id) {
		marque(grid, id, FAIBLE);
	}

	/**
	 * Draws a circle on square id of the grid.
	 */
	public static void cercle(PanelGrid grid, int id) {
		marque(grid, id, CERCLE);
	}

	private static void marque(PanelGrid grid, int id, String type) {
		// An id with no square in the grid does nothing.
		DTPictureCommon pic = grid.getHash().get(id);
		if (pic == null)
			return;
		pic.putClientProperty(MARQUE, type);
		pic.repaint();
	}

	/**
	 * Paints the mark of a square, if it has one (called by the square's paintComponent).
	 */
	public static void dessineMarque(Graphics g, JComponent c, int cote) {
		Object m = c.getClientProperty(MARQUE);
		if (m == null)
			return;
		// The copy keeps the antialiasing and stroke changes out of the caller's Graphics. It is
		// disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (FAIBLE.equals(m)) {
			g2.setColor(COULEUR_FAIBLE);
			g2.fillRect(0, 0, cote, cote);
		} else if (CERCLE.equals(m)) {
			// The stroke is cote/16 pixels wide, at least 2, and the oval is inset by that width.
			// For cote = 64, the call is drawOval(4, 4, 56, 56).
			int w = Math.max(2, cote / 16);
			g2.setColor(COULEUR_CERCLE);
			g2.setStroke(new BasicStroke(w));
			g2.drawOval(w, w, cote - 2 * w, cote - 2 * w);
		}
		g2.dispose();
	}
}
