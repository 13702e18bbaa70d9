/*
 * Shows the position of a game panel as an 8×8 grid of draggable piece pictures over a board
 * image, and moves through the game. Navigation methods reset the Position held by the
 * WithGamePanel and replay moves with BoardManager.play, and most then call nettoieEtRemet to
 * rebuild all 64 pictures from that position. A drop handled by PictureTransferHandlerCommon comes
 * back through proposeCoup, which checks the move on a copy before passing it to the game panel.
 * Mouse actions on squares go through updateWithAction, and changement records that the board was
 * touched until a caller clears it.
 */
package com.bramevo.chessvger.swing.panel.normal;

import com.bramevo.chessvger.metier.board.BoardManager;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.coup.ResultInterpretation;
import com.bramevo.chessvger.metier.game.OneGameTree;
import com.bramevo.chessvger.swing.common.CVGraphicsUtil;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.dialog.PromotionDialog;
import com.bramevo.chessvger.swing.panel.GamePanel;
import com.bramevo.chessvger.swing.panel.WithGamePanel;
import com.bramevo.chessvger.util.PgnUtil;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class BoardDndPanelCommon extends JPanel {
	private final Image		imageLocale;
	private final WithGamePanel	ami;
	private boolean			alendroit		= true;
	private PictureTransferHandlerCommon	picHandler;
	private PanelGrid		grilleCase;
	/**
	 * Picks the marking done by updateWithAction: 2 and 3 each select a drawing, and any other
	 * value draws nothing. A right press on a square sets it to 2.
	 */
	private int				actionAdditionnal	= 0;

	/**
	 * Set when a square is clicked or a move is accepted; only setChangement clears it.
	 */
	private boolean			changement;

	/**
	 * @param ami
	 */
	public BoardDndPanelCommon(final WithGamePanel ami) {
		super();
		imageLocale = CVSwingUtil.getGrandeImageBoard();
		this.ami = ami;
		changement = false;
		makeGUI();
	}

	/**
	 * Returns to the start through the panel's reinit and then redraws; with no recorded move it
	 * does nothing.
	 */
	public void backall()
	{
		if (getAmi().getPosition().getListeMoves().size()>0)
		{
			 getAmi().reinit();
			 nettoieEtRemet(false);
		}
	}
	
	/**
	 * Undoes the last move by replaying every earlier move from a reset position. Example: moves
	 * [e4, e5, Nf3] replay as e4 then e5. It does nothing when no move is recorded.
	 */
	public void backone()
	{
		 if (getAmi().getPosition().getListeMoves().size()>0)
		 {
			 // The list is copied before reset, so the replay does not depend on what reset does
			 // to the position's own list.
			 List<String> lm=new ArrayList<>(getAmi().getPosition().getListeMoves());
			 log.info("back one "+lm);
			 int len=lm.size();
			 lm.remove(len-1);
			 
			 getAmi().getPosition().reset();
			 
			 for(String s:lm)
			 {
				 log.info("je joue "+s);
				 BoardManager.play(getAmi().getPosition(),s);
			 }
			 nettoieEtRemet(false);
		 }
	}
	
	/**
	 * Steps one move forward in the saved game by replaying its first lenp+1 moves from a reset
	 * position. Example: 2 moves played and 5 in the game, so moves 0, 1 and 2 are replayed. At
	 * the game's end nothing happens.
	 */
	public void goone()
	{
		int lenp=getAmi().getPosition().getListeMoves().size();
		String[] completeList=PgnUtil.extraitListeMove(getAmi().getGame().getMoves());
		int leng=completeList.length;
		if (lenp<leng)
		{
			int num=0;
			getAmi().getPosition().reset();
			 for(String s:completeList)
			 {
				 log.info("je joue "+s);
				 BoardManager.play(getAmi().getPosition(),s);
				 // The check comes after the play, so the move at index lenp is played before the
				 // loop stops.
				 if (num==lenp)
					 break;
				 num++;
			 }
			 nettoieEtRemet(false);
		}
	}
	
	/**
	 * Replays moves 0..numeroCoup inclusive of the game tab's move tree, saved or not, and marks
	 * the last one's squares for the arrow. It does nothing when numeroCoup is not below the move
	 * count. It does not rebuild the pictures.
	 */
	public void gountil(int numeroCoup)
	{
			OneGameTree loneGameTree=((GamePanel) getAmi()).getOneGameTree();
			List<String> completeList=loneGameTree.extractListMove();
			int leng=completeList.size();
			if (numeroCoup<leng)
			{
				int num=0;
				getAmi().getPosition().reset();
				ResultInterpretation ri=null;
				 for(String s:completeList)
				 {
					 ri=BoardManager.play(getAmi().getPosition(),s);
					 if (num==numeroCoup)
						 break;
					 num++;
				 }
				 // The arrow squares change only when the last replayed move was accepted.
				 if ((ri!=null) && (!ri.isInvalide()))
				 {
					 getGrilleCase().updateSourceDestination(ri.getCaseSource(),ri.getCaseDestination());
				 }
			}
	}
	
	/**
	 * Replays every move of the saved game from a reset position and redraws, even when the
	 * position is already at the end.
	 */
	public void goall()
	{
		log.info("go goall:: "+getAmi().getGame().getMoves());
		String[] completeList=PgnUtil.extraitListeMove(getAmi().getGame().getMoves());
		int leng=completeList.length;
		
		 
		 log.info("go goall:: "+leng);

		getAmi().getPosition().reset();
		for(String s:completeList)
			 {
				 log.info("je joue "+s);
				 BoardManager.play(getAmi().getPosition(),s);
			 }
			 nettoieEtRemet(false);
		
	}
	
	public void clear()
	{
		getAmi().getPosition().clear();
		nettoieEtRemet(false);
	}
	
	public void nettoieEtRemet(boolean rebuild)
	{
		log.info(">>>>>>>>>>>>NETTOIE ET REMET "+rebuild);
		grilleCase.getHash().clear();
		// The smaller side of this panel is only the initial picture size; PanelGrid.validate
		// later sets each picture to an eighth of the grid width.
		final int cote = Integer.min(getWidth(), getHeight());

		for (Component dtc : grilleCase.getComponents()) {
			if (dtc instanceof DTPictureCommon) {
				grilleCase.remove(dtc);
			}
		}

		int compteurId = 0;

		if (alendroit) {
			for (int l = 7; l > -1; l--) {
				for (int c = 0; c < 8; c++) {
					grilleCase.addBoardNewPhoto(compteurId++, l, c, getAmi().getPosition().getAt(c, l),
						this, picHandler, cote);
				}
			}
		} else {
			for (int l = 0; l < 8; l++) {
				for (int c = 7; c > -1; c--) {
					grilleCase.addBoardNewPhoto(compteurId++, l, c, getAmi().getPosition().getAt(c, l),
						this, picHandler, cote);
				}
			}
		} 
		
		if (rebuild) validate();
		log.info("<<<<<<<<<<<<<< nettoie et remet  ");
	}


	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Keeps the board square and leaves a 5% margin on each side for the frame in the image.
		// Example: 505×600 gives maxcote 500 and marge 25, so the grid is placed at (25,25) with
		// side 450.
		int maxcote = Integer.min(getWidth(), getHeight())-5;
		int marge = 25*maxcote/500;

		int boardcote = maxcote - 2*marge;

		g.drawImage(imageLocale, 0, 0, maxcote, maxcote, this);

		Dimension d = new Dimension(boardcote, boardcote);
		Point point = new Point(marge, marge);

		// The grid is placed and sized on each paint, replacing what the layout gave it, so the
		// squares line up with the drawn board.
		grilleCase.setLocation(point);
		grilleCase.setSize(d);
		grilleCase.validate();
		grilleCase.repaint();
	}


	public boolean verify()
	{
		log.info("he verifie "+getAmi().getPosition());
		return getAmi().getPosition().verify();
	}

	private void makeGUI() {
		setLayout(new BorderLayout(1, 1));

		picHandler = new PictureTransferHandlerCommon(this);


		grilleCase = new PanelGrid();

		add(grilleCase);
	}

	public void tourne()
	{
		alendroit = !alendroit;
		nettoieEtRemet(false);
	}


	/**
	 * Marks the square with this picture id using the drawing chosen by actionAdditionnal, then
	 * records a change whatever the value.
	 */
	public void updateWithAction(int idSourceDTPictureCommon) {
		switch (actionAdditionnal) {

		case 2:
			CVGraphicsUtil.weak(getGrilleCase(), idSourceDTPictureCommon);
		break;

		case 3:
			CVGraphicsUtil.cercle(getGrilleCase(), idSourceDTPictureCommon);
		break;

		default:
			break;
		}	
		changement=true;
	}


	/**
	 * @param colOrig
	 * @param ligOrig
	 * @param colDest
	 * @param ligDest
	 */
	public boolean proposeCoup(int colOrig,int ligOrig,int colDest,int ligDest) {

		// determineMove turns the two squares into move text for the current position.
		String coup = PgnUtil.determineMove(getAmi().getPosition(), colOrig, ligOrig, colDest, ligDest);
		
		
		String extra="";
		
		// A '=' in the move text means a promotion; the dialog's result is appended to it.
		if (coup.contains("="))	{
		 	log.info("promotion");

			final PromotionDialog dlg = new PromotionDialog(getAmi().getChessvger(), TranslationUtil.getInstance().getTranslation("label.promotion"));
			dlg.setLocationRelativeTo(getAmi().getChessvger());
			dlg.setVisible(true);

		 	extra=dlg.getResultat();
		}
		
		coup=coup+extra;
		
		// The move is tried on a duplicate, so the shown position is only changed through
		// recoitCoup. An illegal move is refused.
		final Position p=getAmi().getPosition().duplicate();
		if (BoardManager.play(p, coup).isInvalide())
			return false;

		// Only after the check on the copy is the move text handed to the game panel.
		getAmi().recoitCoup(coup);

		changement=true;
		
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




	public WithGamePanel getAmi() {
		return ami;
	}

	public PanelGrid getGrilleCase() {
		return grilleCase;
	}

	public void setGrilleCase(PanelGrid grilleCase) {
		this.grilleCase = grilleCase;
	}

}
