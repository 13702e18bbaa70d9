/*
 * Shows an interactive chessboard for the position held by the owning WithGamePanelSmall and steps
 * through the owner's game. Navigation methods reset that shared position and replay PGN moves
 * with BoardManager.play. nettoieEtRemet then rebuilds the 64 squares of PanelGridSmall from the
 * position. Drops on the squares come back through proposeCoup, which checks the move on a copy
 * before handing it to the owner.
 */
package com.bramevo.chessvger.swing.panel.small;

import com.bramevo.chessvger.metier.board.BoardManager;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.coup.ResultInterpretation;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.dialog.PromotionDialog;
import com.bramevo.chessvger.util.PgnUtil;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import lombok.extern.log4j.Log4j2;

/**
 * Panel qui contient l'intégralité du panel d'échequier. En partie commune aux
 * autres code, en partie de manière spécifique.
 *
 */
@Log4j2
public class BoardDndPanelCommonSmall extends JPanel {

	/**
	 * Background board image, scaled under the square grid on every paint.
	 */
	private final Image imageLocale;

	private final WithGamePanelSmall ami;

	private boolean alendroit = true;

	/**
	 * One handler instance is attached to every square, so drag state is shared by all 64 of them.
	 */
	private PictureTransferHandlerCommonSmall picHandler;

	private PanelGridSmall grilleCase;

	private int actionAdditionnal = 0;

	/**
	 * Set by each legal proposeCoup; after construction only setChangement clears it.
	 */
	private boolean changement;

	/**
	 * Ctor.
	 *
	 * @param ami représente
	 */
	public BoardDndPanelCommonSmall(WithGamePanelSmall ami) {
		super();
		imageLocale = CVSwingUtil.getGrandeImageBoard();

		this.ami = ami;
		changement = false;
		// Creates the grid and transfer handler, so nettoieEtRemet must not run before this call.
		makeGUI();
	}

	/**
	 * Back to start.
	 */
	public void backall() {
		// Nothing happens when no move is recorded.
		if (getAmi().getPosition().getListeMoves().size() > 0) {
			// The owner's reinit decides the starting position; the board is then redrawn from it.
			getAmi().reinit();
			nettoieEtRemet();
		}
	}

	/**
	 * Back one.
	 */
	public void backone() {
		if (getAmi().getPosition().getListeMoves().size() > 0) {
			// Works on a copy: the last move is dropped and the rest replayed from the reset
			// position, e.g. e4, e5, Nf3 is replayed as e4, e5.
			List<String> lm = new ArrayList<>(getAmi().getPosition().getListeMoves());
			log.info("back one " + lm);
			int len = lm.size();
			lm.remove(len - 1);
			getAmi().getPosition().reset();
			for (String s : lm) {
				log.info("je joue " + s);
				BoardManager.play(getAmi().getPosition(), s);
			}
			nettoieEtRemet();
		}
	}

	/**
	 * Go one.
	 */
	public void goone() {
		int lenp = getAmi().getPosition().getListeMoves().size();
		// Moves come from the game record, so the replay plays indices 0 through lenp; with 2
		// moves on the board and 5 in the game it plays three and stops. When lenp is at or past
		// the game length nothing happens.
		String[] completeList = PgnUtil.extraitListeMove(getAmi().getGame().getMoves());
		int leng = completeList.length;
		if (lenp < leng) {
			int num = 0;
			getAmi().getPosition().reset();
			for (String s : completeList) {
				log.info("je joue " + s);
				BoardManager.play(getAmi().getPosition(), s);
				if (num == lenp) {
					nettoieEtRemet();
					break;
				}
				num++;
			}
		}
	}

	/**
	 * Go until.
	 *
	 * @param numeroCoup number
	 */
	public void gountil(int numeroCoup) {
		log.info("go until " + numeroCoup);
		String[] completeList = PgnUtil.extraitListeMove(getAmi().getGame().getMoves());
		int leng = completeList.length;
		// numeroCoup is a 0-based index and the move at that index is also played: 0 plays only
		// the first move, and an index at or past the game length leaves the position untouched.
		// The display is not rebuilt here.
		if (numeroCoup < leng) {
			int num = 0;
			getAmi().getPosition().reset();
			ResultInterpretation ri = null;
			for (String s : completeList) {
				ri = BoardManager.play(getAmi().getPosition(), s);
				if (num == numeroCoup) {
					break;
				}
				num++;
			}
		}
	}

	/**
	 * Go all.
	 */
	public void goall() {
		log.info("go goall:: " + getAmi().getGame().getMoves());
		String[] completeList = PgnUtil.extraitListeMove(getAmi().getGame().getMoves());
		int leng = completeList.length;
		log.info("go goall:: " + leng);
		// With no length check, an empty game leaves just the reset position, which is redrawn.
		getAmi().getPosition().reset();
		for (String s : completeList) {
			log.info("je joue " + s);
			BoardManager.play(getAmi().getPosition(), s);
		}
		nettoieEtRemet();
	}

	/**
	 * Efface l'échequier.
	 */
	public void clear() {
		getAmi().getPosition().clear();
		nettoieEtRemet();
	}

	/**
	 * Met à jour l'échequier.
	 */
	public void nettoieEtRemet() {
		// Old squares and their id map are dropped first so each rebuild holds exactly 64 new
		// squares.
		grilleCase.getHash().clear();
		int cote = Integer.min(getWidth(), getHeight());
		grilleCase.removeAll();
		int compteurId = 0;
		if (alendroit) {
			for (int l = 7; l > -1; l--) {
				for (int c = 0; c < 8; c++) {
					grilleCase.addBoardNewPhoto(compteurId++, l, c, getAmi().getPosition().getAt(c, l), this, picHandler, cote);
				}
			}
		} else {
			for (int l = 0; l < 8; l++) {
				for (int c = 7; c > -1; c--) {
					grilleCase.addBoardNewPhoto(compteurId++, l, c, getAmi().getPosition().getAt(c, l), this, picHandler, cote);
				}
			}
		}
		// Components were removed and added, so layout and painting must be redone.
		revalidate();
		repaint();
	}

	/**
	 * Vérifie la cohérence de l'échequier courant.
	 *
	 * @return boolean
	 */
	public boolean verify() {
		log.info("he verifie " + getAmi().getPosition());
		return getAmi().getPosition().verify();
	}

	/**
	 * Construction graphique.
	 */
	private void makeGUI() {
		setLayout(new BorderLayout(5, 5));

		picHandler = new PictureTransferHandlerCommonSmall(this);

		grilleCase = new PanelGridSmall();
		add(grilleCase);
	}

	/**
	 * Dessine les images des cases.
	 *
	 * @param g Graphics
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;

		// A 505-pixel smaller side gives maxcote 500, a 5% margin of 25, and a 450-pixel grid
		// placed at (25, 25) on each paint.
		int maxcote = Integer.min(getWidth(), getHeight()) - 5;
		int marge = 25 * (maxcote) / 500;
		int boardcote = (maxcote) - (2 * marge);
		Dimension d = new Dimension(boardcote, boardcote);

		g2d.drawImage(imageLocale, 0, 0, maxcote, maxcote, this);
		Point point = new Point(marge, marge);
		grilleCase.setLocation(point);
		grilleCase.setSize(d);
		grilleCase.validate();
	}

	/**
	 * Tourner l'échequier.
	 */
	public void tourne() {
		alendroit = !alendroit;
		nettoieEtRemet();
	}

	/**
	 * <p>
	 * proposeCoup.
	 * </p>
	 *
	 * @param colOrig represente
	 * @param ligOrig represente
	 * @param colDest represente
	 * @param ligDest represente
	 * @return boolean
	 */
	public boolean proposeCoup(int colOrig, int ligOrig, int colDest, int ligDest) {
		String coup = PgnUtil.determineMove(getAmi().getPosition(), colOrig, ligOrig, colDest, ligDest);
		// A "=" in the move marks a promotion; the piece returned by the dialog is appended to
		// complete it.
		if (coup.contains("=")) {
			log.info("promotion");
			TranslationUtil.getInstance();
			PromotionDialog dlg = new PromotionDialog(ami.getChessvger(), TranslationUtil.getTranslation("label.promotion"));
			dlg.setLocationRelativeTo(ami.getChessvger());
			dlg.setVisible(true);
			coup = coup + dlg.getResultat();
		}
		// Checking on a duplicate leaves the shared position untouched when the move is refused;
		// the drop handler then gets false.
		Position p = getAmi().getPosition().duplicate();
		if (BoardManager.play(p, coup).isInvalide())
			return false;
		// The position itself is not played on here; only the owner's recoitCoup receives the
		// legal move.
		getAmi().recoitCoup(coup);
		// changement is set after every legal proposed move.
		changement = true;
		return true;
	}

	public int getActionAdditionnal() {
		return actionAdditionnal;
	}

	public void setActionAdditionnal(int actionAdditionnal) {
		this.actionAdditionnal = actionAdditionnal;
	}

	public boolean isChangement() {
		return changement;
	}

	public void setChangement(boolean changement) {
		this.changement = changement;
	}

	public WithGamePanelSmall getAmi() {
		return ami;
	}

	public PanelGridSmall getGrilleCase() {
		return grilleCase;
	}

	public void setGrilleCase(PanelGridSmall grilleCase) {
		this.grilleCase = grilleCase;
	}

}
