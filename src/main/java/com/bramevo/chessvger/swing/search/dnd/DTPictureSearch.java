package com.bramevo.chessvger.swing.search.dnd;

import com.bramevo.chessvger.swing.panel.dnd.Picture;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.log4j.Log4j2;

/**
 * PICT is an extension of JComponent that displays an oversized icon, and is capable of drag-and-drop. The particulars of how the drag-and-drop is 
 * transferred is handled in the TransferHandler.
 */
@Log4j2
public class DTPictureSearch extends Picture implements MouseMotionListener {

  /** board panel */
  @Getter
  private final BoardDndSearchPanel parentpanel;
  /** A reference to the first MouseEvent */
  @Getter
  @Setter
  private MouseEvent firstMouseEvent = null;
  /** identifiant de l'image */
  @Getter
  @Setter
  private int id;
  /** ligne en interne */
  @Getter
  @Setter
  private int ligne;
  /** colonne en interne */
  @Getter
  @Setter
  private int colonne;
  /** bpiece piece FEN */
  @Getter
  @Setter
  private char bpiece;

  /**
   * Construct a DTPicture object: set the image, and set up the mouse stuff that is specific.
   */
  public DTPictureSearch(Image image, int id, int ligne, int colonne, char bpiece, int cote,
      BoardDndSearchPanel parentpanel) {
    // bpiece is the FEN letter of the square; the image may be null for an empty square.
    super(image, cote);
    this.id = id;
    this.parentpanel = parentpanel;
    this.ligne = ligne;
    this.colonne = colonne;
    this.bpiece = bpiece;
    makeGUI();
  }

  /**
   * Redessine le couvercle redimensionne
   * 
   * @param cote cote
   */
  public void redessine(final int cote) {
    setCote(cote);
    repaint();
  }

  /**
   * Cree l'interface graphique.
   */
  private void makeGUI() {
    addMouseMotionListener(this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   * 
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("DTPictureSearch={");
    sb.append("lig=").append(getLigne()).append(",");
    sb.append("col=").append(getColonne()).append(",");
    sb.append(bpiece).append("}");
    return sb.toString();
  }

  /**
   * Change : do nothing if image is null
   */
  @Override
  public void mousePressed(MouseEvent e) {
    if (SwingUtilities.isRightMouseButton(e)) {
      JPopupMenu menu = new JPopupMenu();
      TranslationUtil.getInstance();
      JMenuItem item = new JMenuItem(TranslationUtil.getTranslation("menu.toto"));
      menu.add(item);
      menu.show(this, e.getPoint().x, e.getPoint().y);
    } else {

      // double clic on vide la case ; la palette n'est pas une case et garde ses pieces
      if (e.getClickCount() == 2 && getParent() != this.parentpanel.getPiecePanel()) {
        this.setImage(null);
        this.parentpanel.getPosition().setAt(colonne, ligne, '.');
        this.bpiece = '.';
      }
    }

    // With no image there is nothing to drag, so no press is recorded. This also applies right
    // after a double-click has cleared the cell.
    if (getImage() == null)
      return;

    // The drag threshold below is measured from this press.
    firstMouseEvent = e;
    e.consume();

  }

  /**
   * mouseDragged
   */
  @Override
  public void mouseDragged(MouseEvent e) {

    if (getImage() == null)
      return;

    // Null after an export or a release, so each press starts at most one drag.
    if (firstMouseEvent != null) {
      e.consume();
      // we want to go a long distance (5 pixels) and not just the fraction
      // of an initial pixel in order to call exportAsDrag().
      int dx = Math.abs(e.getX() - firstMouseEvent.getX());
      int dy = Math.abs(e.getY() - firstMouseEvent.getY());
      // More than 5 px on either axis is needed. For example, dx 6 starts the drag, while dx 5 and
      // dy 5 do not.
      if (dx > 5 || dy > 5) {
        JComponent c = (JComponent) e.getSource();
        TransferHandler handler = c.getTransferHandler();
        // The handler is the one set on the cell by addBoardNewPhoto, and the drag is always
        // exported as COPY.
        handler.exportAsDrag(c, firstMouseEvent, TransferHandler.COPY);
        // Cleared so later drag events of the same gesture do not export again.
        firstMouseEvent = null;
      }
    }
  }

  @Override
  public void mouseMoved(MouseEvent e) {
  }

  /**
   * En relachant, on met firstMouseEvent a null
   */
  @Override
  public void mouseReleased(MouseEvent e) {
    // A new press is required before the next drag.
    firstMouseEvent = null;
  }
}
