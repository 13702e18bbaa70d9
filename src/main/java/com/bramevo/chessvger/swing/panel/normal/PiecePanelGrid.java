/*
 * Builds a palette of ten piece pictures, a white and a black one for each of five piece kinds,
 * for the search board. Each picture uses the search panel's transfer handler and is registered
 * both in this panel's map and in the search panel's grid map under the same id. paintComponent
 * resizes every picture to half of this panel's width.
 */
package com.bramevo.chessvger.swing.panel.normal;

import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.search.dnd.BoardDndSearchPanel;
import com.bramevo.chessvger.swing.search.dnd.DTPictureSearch;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.TransferHandler;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class PiecePanelGrid extends JPanel {
	private final BoardDndSearchPanel dnd;
    
    private final HashMap<Integer,DTPictureSearch>	hash	;
    
	/**
	 * @param dnd
	 */
	public PiecePanelGrid(final BoardDndSearchPanel dnd) {
		super();
		this.dnd=dnd;
         hash	= new HashMap<>();
		makeGUI();
	}

	private void makeGUI() {
		
        // With 8 rows fixed, GridLayout gives 2 columns; the ten pictures fill five rows in add
        // order, white pieces on the left and black on the right.
        setLayout	(new GridLayout(8, 2, 0, 0));

        // Ids run from 100 to 109.
        int compteurId = 100;
        
        Dimension d=new Dimension(120,200);
        setPreferredSize(d);
    
        // Initial side of 40 pixels; painting replaces it with half the panel width, which is 60
        // at the preferred width of 120.
        int cote=40;

        addBoardNewPhoto(CVSwingUtil.getPIONBLANC(),compteurId++,1,9,'P', dnd.getPicHandler(),cote);
        addBoardNewPhoto(CVSwingUtil.getPIONNOIR(),compteurId++,1,10,'p', dnd.getPicHandler(),cote);
        
        addBoardNewPhoto(CVSwingUtil.getTOURBLANC(),compteurId++,1,9,'R', dnd.getPicHandler(),cote);
        addBoardNewPhoto(CVSwingUtil.getTOURNOIR(),compteurId++,1,10,'r', dnd.getPicHandler(),cote);
        
        addBoardNewPhoto(CVSwingUtil.getFOUBLANC(),compteurId++,1,9,'B', dnd.getPicHandler(),cote);
        addBoardNewPhoto(CVSwingUtil.getFOUNOIR(),compteurId++,1,10,'b', dnd.getPicHandler(),cote);
        
        addBoardNewPhoto(CVSwingUtil.getCAVALIERBLANC(),compteurId++,1,9,'N', dnd.getPicHandler(),cote);
        addBoardNewPhoto(CVSwingUtil.getCAVALIERNOIR(),compteurId++,1,10,'n', dnd.getPicHandler(),cote);
        
        addBoardNewPhoto(CVSwingUtil.getDAMEBLANC(),compteurId++,1,9,'Q', dnd.getPicHandler(),cote);
        addBoardNewPhoto(CVSwingUtil.getDAMENOIR(),compteurId++,1,10,'q', dnd.getPicHandler(),cote);
        
	}

    /**
     * A repeated id replaces the earlier entry in both maps.
     */
    public void addBoardNewPhoto(Image image, int id, int ligne, int colonne,char bpiece, TransferHandler transfer,int cote) {
        DTPictureSearch pici = new DTPictureSearch(image,id,ligne,colonne,bpiece,cote,dnd);
    		
    	pici.setTransferHandler(transfer);

		add(pici);
		dnd.getGrilleCase().getHash().put(id, pici);
		hash.put(id, pici);
	}

    @Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
        int cote = getWidth();
		
		for(DTPictureSearch p:hash.values())
		{
			p.redessine(cote/2);
		}
		
	}
}
