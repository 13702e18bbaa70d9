/*
 * Lays out 64 square pictures in an 8×8 grid and keeps an id-to-picture map filled by
 * addBoardNewPhoto, which BoardDndPanelCommon clears and refills on each rebuild.
 * updateSourceDestination turns two board squares into picture ids, and after the children are
 * painted an arrow is drawn between those two pictures' centres. validate resizes every mapped
 * picture to an eighth of the grid width.
 */
package com.bramevo.chessvger.swing.panel.normal;

import com.bramevo.chessvger.metier.board.Case;
import com.bramevo.chessvger.swing.common.CVGraphicsUtil;
import com.bramevo.chessvger.swing.common.CVSwingUtil;

import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.TransferHandler;

import lombok.extern.log4j.Log4j2;

/**
 * The panel that contains the Grid
 */
@Log4j2
public class PanelGrid extends JPanel {
	/**
	 * Keyed by picture id; a put with an existing id replaces the earlier picture.
	 */
	private HashMap<Integer,DTPictureCommon>	hash	= new HashMap<>();
	private int								source;
	private int								destination;

	public PanelGrid() {
		super();
		makeGUI();
	}

	private void makeGUI() {
		setOpaque(false);
		setLayout(new GridLayout(8,8,0,0));
	}

	public void addBoardNewPhoto(int id, int ligne, int colonne, char bpiece, BoardDndPanelCommon dnd, TransferHandler transfer, int cote) {
		Image image = null;
		// Uppercase letters select the BLANC images and lowercase ones the NOIR images; any other
		// char leaves the image null, an empty square.
		switch (bpiece) {
			case 'B' :
				image = CVSwingUtil.getFOUBLANC();
			break;
			case 'K' :
				image = CVSwingUtil.getROIBLANC();
			break;
			case 'N' :
				image = CVSwingUtil.getCAVALIERBLANC();
			break;
			case 'P' :
				image = CVSwingUtil.getPIONBLANC();
			break;
			case 'Q' :
				image = CVSwingUtil.getDAMEBLANC();
			break;
			case 'R' :
				image = CVSwingUtil.getTOURBLANC();
			break;
			case 'b' :
				image = CVSwingUtil.getFOUNOIR();
			break;
			case 'k' :
				image = CVSwingUtil.getROINOIR();
			break;
			case 'n' :
				image = CVSwingUtil.getCAVALIERNOIR();
			break;
			case 'p' :
				image = CVSwingUtil.getPIONNOIR();
			break;
			case 'q' :
				image = CVSwingUtil.getDAMENOIR();
			break;
			case 'r' :
				image = CVSwingUtil.getTOURNOIR();
			break;
			default :
			break;
		}

		DTPictureCommon pici = new DTPictureCommon(image,id,dnd,ligne,colonne,bpiece,cote);
    		
    	pici.setTransferHandler(transfer);

		add(pici);
		
		getHash().put(id, pici);
	}

	/**
	 * @param pcase
	 * @return
	 */
	private int getIdFromCase(final Case pcase) {
		// Linear search over the map for the picture on line pcase.l and column pcase.c; 0 is
		// returned when none matches.
		for(DTPictureCommon c:hash.values())
		{
			if ((c.getLigne()==pcase.l)&&(c.getColonne()==pcase.c))
			{
				return c.getId();
			}
		}
		return 0;
	}

	/**
	 * @param source
	 * @param destination
	 */
	public void updateSourceDestination(final Case source,final Case destination) {
		this.source=getIdFromCase(source);
		this.destination=getIdFromCase(destination);
	}

	/**
	 * @param g
	 */
	public void gereFleches(Graphics g) {
		gereFleches(source, destination,g);
	}

	/**
	 * The arrow is drawn after the children so that it lies over the piece pictures.
	 */
	@Override
	protected void paintChildren(Graphics g) {
		super.paintChildren(g);
		gereFleches(g);
	}

	/**
	 * @param source
	 * @param destination
	 * @param g
	 */
	private void gereFleches(final int source,final int destination,Graphics g) {
		final DTPictureCommon pic=getHash().get(source);
		// With no picture under the source id, no arrow is drawn.
		if (pic==null) return;
		
		int cote=pic.getCote();
		int sx=pic.getColonne()*cote+cote/2;
		int sy=(7-pic.getLigne())*cote+cote/2;
		
		
		final DTPictureCommon dpic=getHash().get(destination);
		int dsx=dpic.getColonne()*cote+cote/2;
		int dsy=(7-dpic.getLigne())*cote+cote/2;
		
		CVGraphicsUtil.drawArrowLine(g, sx,sy,dsx,dsy, 10,10);
	}
	
	@Override
	public void validate() {
		super.validate();
		// Example: a grid 400 pixels wide makes each picture 50 pixels.
		int cote = getWidth();
		for(DTPictureCommon p:getHash().values())
		{
			p.redessine(cote/8);
		}
	}

	public HashMap<Integer, DTPictureCommon> getHash() {
		return hash;
	}

	public void setHash(HashMap<Integer, DTPictureCommon> hash) {
		this.hash = hash;
	}
	
}
