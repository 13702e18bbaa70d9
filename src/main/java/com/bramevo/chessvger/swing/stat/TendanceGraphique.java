/*
 * Draws a square panel with one trend arrow and a title. update stores the value, turns its sign
 * into arrow end points using the panel's current size, and asks for a repaint. paintComponent
 * then picks green, red or grey from the same sign and draws the arrow and title.
 */
package com.bramevo.chessvger.swing.stat;

import com.bramevo.chessvger.swing.common.CVGraphicsUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class TendanceGraphique extends JPanel {

	private final String titre;

	private int x1;
	private int y1;
	private int x2;
	private int y2;

	private int valeur = 0;

	public TendanceGraphique(int cote, String titre) {
		this.titre = titre;
		makeGUI(cote);
	}

	public void update(int value) {
		this.valeur = value;
		// Screen y grows downward, so on a 200 by 200 panel a positive value runs from (10, 100)
		// up to (190, 10); the end points keep this size until the next update.
		if (value > 0) {
			x1 = 10;
			y1 = getHeight() / 2;
			x2 = getWidth() - 10;
			y2 = 10;
		} else if (value < 0) {
			x1 = 10;
			y1 = 10;
			x2 = getWidth() - 10;
			y2 = getHeight() / 2;
		} else {
			x1 = 10;
			y1 = getHeight() / 2;
			x2 = getWidth() - 10;
			y2 = getHeight() / 2;
		}
		repaint();
	}

	private void makeGUI(int cote) {
		setLayout(new BorderLayout());
		Dimension d = new Dimension(cote, cote);
		setSize(d);
		setPreferredSize(d);

	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (valeur < 0) {
			g.setColor(Color.red);
		} else if (valeur > 0) {
			g.setColor(Color.green);
		} else {
			g.setColor(Color.gray);
		}

		CVGraphicsUtil.drawArrowLine(g, x1, y1, x2, y2, 15, 15);
		g.setColor(Color.black);
		// The title sits 50 pixels above the bottom edge.
		g.drawString(titre, 10, getHeight() - 50);

	}

}
