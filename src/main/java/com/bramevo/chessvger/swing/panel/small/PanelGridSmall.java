package com.bramevo.chessvger.swing.panel.small;

import com.bramevo.chessvger.swing.common.CVSwingUtil;

import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.TransferHandler;

import lombok.extern.log4j.Log4j2;

/**
 * Panel qui contient et redimensionne l'échequier en fonction de la fenêtre. Contient donc l'échequier.
 *
 */
@Log4j2
public class PanelGridSmall extends JPanel {

	/**
	 * Keyed by the square id 0 to 63. It is cleared together with the child components, so the two
	 * stay in step.
	 */
	private HashMap<Integer, DTPictureCommonSmall> hash;

	/**
	 * Ctor.
	 *
	 */
	public PanelGridSmall() {
		super();
		hash = new HashMap<>();
		makeGUI();
	}

	/**
	 * Construit l'interface graphique.
	 */
	private void makeGUI() {
		setOpaque(false);
		// The 8x8 grid has no gaps and fills cells in the order they are added, so the caller's
		// loop order decides the orientation.
		setLayout(new GridLayout(8, 8, 0, 0));
	}

	/**
	 * Ajoute une photo.
	 *
	 * @param id identifiant
	 * @param ligne la ligne.
	 * @param colonne la colonne.
	 * @param bpiece la piece.
	 * @param dnd le panel d'échequier
	 * @param transfer le gestionnaire de transfert
	 * @param cote la taille
	 */
	public void addBoardNewPhoto(int id, int ligne, int colonne, char bpiece, BoardDndPanelCommonSmall dnd, TransferHandler transfer,
			int cote) {
		Image image = null;
		// Uppercase letters are white pieces and lowercase letters are black pieces. Any other
		// char leaves the image null, so the cell is blank but still added, and the grid keeps 64
		// cells.
		switch (bpiece) {
		case 'P':
			image = CVSwingUtil.getPIONBLANC();
			break;
		case 'R':
			image = CVSwingUtil.getTOURBLANC();
			break;
		case 'N':
			image = CVSwingUtil.getCAVALIERBLANC();
			break;
		case 'B':
			image = CVSwingUtil.getFOUBLANC();
			break;
		case 'Q':
			image = CVSwingUtil.getDAMEBLANC();
			break;
		case 'K':
			image = CVSwingUtil.getROIBLANC();
			break;
		case 'p':
			image = CVSwingUtil.getPIONNOIR();
			break;
		case 'r':
			image = CVSwingUtil.getTOURNOIR();
			break;
		case 'n':
			image = CVSwingUtil.getCAVALIERNOIR();
			break;
		case 'b':
			image = CVSwingUtil.getFOUNOIR();
			break;
		case 'q':
			image = CVSwingUtil.getDAMENOIR();
			break;
		case 'k':
			image = CVSwingUtil.getROINOIR();
			break;
		default:
			break;
		}
		DTPictureCommonSmall pici = new DTPictureCommonSmall(image, id, ligne, colonne, bpiece, cote);
		pici.setTransferHandler(transfer);

		add(pici);
		// A repeated id replaces the map entry, but the earlier component stays in the grid.
		getHash().put(id, pici);
	}

	/**
	 * Dessine les images des cases.
	 *
	 * @param g Graphics
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Each cell is redrawn at a side of width / 8, so a 450 px grid gives 56 px squares.
		int cote = getWidth();
		for (DTPictureCommonSmall p : getHash().values()) {
			p.redessine(cote / 8);
		}
	}

	public HashMap<Integer, DTPictureCommonSmall> getHash() {
		return hash;
	}

	public void setHash(HashMap<Integer, DTPictureCommonSmall> hash) {
		this.hash = hash;
	}

}
