package com.bramevo.chessvger.swing.panel.normal;

import com.bramevo.chessvger.swing.panel.dnd.Picture;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import lombok.extern.log4j.Log4j2;

/**
 * One board square. Its id is its key in the PanelGrid map. A press starts a possible drag, and
 * press and release report to the parent panel.
 */
@Log4j2
public class DTPictureCommon extends Picture implements MouseMotionListener {
	private final BoardDndPanelCommon	parentpanel;
	protected MouseEvent	firstMouseEvent	= null;

	private int	id;
	private int ligne;
	private int colonne;
	private char bpiece; 
	
	
	/**
	 * @param image
	 * @param id 
	 * @param parentpanel
	 */
	public DTPictureCommon(Image image,int id, BoardDndPanelCommon parentpanel,int ligne,int colonne,char bpiece,int cote) {
		super(image,cote);

		this.id=id;
		this.parentpanel = parentpanel;
		this.ligne=ligne;
		this.colonne=colonne;
		this.bpiece=bpiece;
		
    	setOpaque(false);

	    makeGUI();

	}
	

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
	}
	
	public void redessine(int cote) 
	{
		setCote(cote);
	}
	
	private void makeGUI() {
		addMouseMotionListener(this);
	}

	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append("DTPicture={");
		sb.append("lig=").append(getLigne()).append(",col=").append(getColonne()).append(",").append(bpiece);
		sb.append("}");
		return sb.toString();
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
    public void mousePressed(MouseEvent e) {
      // A right press sets action 2 on the parent. It stays 2 for later presses, left ones
      // included, until setActionAdditionnal changes it.
      if (SwingUtilities.isRightMouseButton(e)) 
      {
	      parentpanel.setActionAdditionnal(2);
	      parentpanel.updateWithAction(id);
      } 
      else
    	  parentpanel.updateWithAction(id);	 
      // Empty squares still report the press but never start a drag.
      if (getImage() == null) {
        return;
      }
      firstMouseEvent = e;
      e.consume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseDragged(MouseEvent e) {
      if (getImage() == null) {
        return;
      }
      // firstMouseEvent is cleared once the drag starts, so one press exports at most one drag.
      if (firstMouseEvent != null) {
        e.consume();

        int dx = Math.abs(e.getX() - firstMouseEvent.getX());
        int dy = Math.abs(e.getY() - firstMouseEvent.getY());
        // Arbitrarily define a 5-pixel shift as the
        // official beginning of a drag.
        if (dx > 5 || dy > 5) {
          // This is a drag, not a click.
          JComponent c = (JComponent) e.getSource();
          TransferHandler handler = c.getTransferHandler();
          // Tell the transfer handler to initiate the drag.
          handler.exportAsDrag(c, firstMouseEvent, TransferHandler.COPY);
          firstMouseEvent = null;
        }
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseReleased(MouseEvent e) {
      firstMouseEvent = null;
  	// A plain click reports twice, on press and again on release.
  	parentpanel.updateWithAction(id);	 
      
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseMoved(MouseEvent e) {
      // Ignore
    }

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}


	/**
	 * @return the ligne
	 */
	public int getLigne() {
		return ligne;
	}


	/**
	 * @param ligne the ligne to set
	 */
	public void setLigne(int ligne) {
		this.ligne = ligne;
	}


	/**
	 * @return the colonne
	 */
	public int getColonne() {
		return colonne;
	}


	/**
	 * @param colonne the colonne to set
	 */
	public void setColonne(int colonne) {
		this.colonne = colonne;
	}


	/**
	 * @return the bpiece
	 */
	public char getBpiece() {
		return bpiece;
	}


	/**
	 * @param bpiece the bpiece to set
	 */
	public void setBpiece(char bpiece) {
		this.bpiece = bpiece;
	}

	
}
