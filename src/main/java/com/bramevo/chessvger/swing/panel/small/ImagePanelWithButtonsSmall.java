package com.bramevo.chessvger.swing.panel.small;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import lombok.extern.log4j.Log4j2;

/**
 * Panel qui contient l'image de fond. Contient donc l'echequier.
 *
 */
@Log4j2
public class ImagePanelWithButtonsSmall extends JPanel {

	private final WithGamePanelSmall ami;

	/**
	 * Le board dnd panel.
	 */
	private BoardDndPanelCommonSmall bdp;

	/**
	 * Ctor.
	 *
	 * @param ami le panel de partie
	 */
	public ImagePanelWithButtonsSmall(WithGamePanelSmall ami) {
		super();
		this.ami = ami;
		makeGUI();
	}

	/**
	 * Construit l'interface graphique.
	 */
	private void makeGUI() {
		setLayout(new BorderLayout(5, 5));
		final JPanel jpB = new JPanel(new FlowLayout(FlowLayout.CENTER));
		add(jpB, BorderLayout.PAGE_END);

		bdp = new BoardDndPanelCommonSmall(ami);
		add(bdp, BorderLayout.CENTER);
		// The grid is filled at build time, before layout. The width and height are still 0 then,
		// so cote is 0 until a later refresh.
		bdp.nettoieEtRemet();
	}

	/**
	 * Redraws the squares from the position currently held by ami.
	 */
	public void rafraichit() {
		bdp.nettoieEtRemet();
	}


	public BoardDndPanelCommonSmall getBdp() {
		return bdp;
	}

	public void setBdp(BoardDndPanelCommonSmall bdp) {
		this.bdp = bdp;
	}
}
