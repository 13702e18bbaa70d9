package com.bramevo.chessvger.swing.search.dnd;


import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import lombok.extern.log4j.Log4j2;

/**
 * Transfert
 *
 */
@Log4j2
class PictureTransferSearchHandler extends TransferHandler {

  /** La reference au plateau */
  private final BoardDndSearchPanel bdnd;

  /** datatransfert en image */
  DataFlavor pictureFlavor = DataFlavor.imageFlavor;
  /** Une image source */
  DTPictureSearch sourcePic;
  /** indique si il faut enlever l'image source */
  boolean shouldRemove;

  /**
   * @param bdnd le plateau
   */
  public PictureTransferSearchHandler(final BoardDndSearchPanel bdnd) {
    this.bdnd = bdnd;
  }

  /**
   * The importData method is responsible for accepting the data dropped on the destination component. This method will be invoked if canImport returns
   * true and the drop occurs.
   */
  @Override
  public boolean importData(JComponent c, Transferable t) {
    // pas d'import entre meme picture
    if (sourcePic != null && canImport(c, t.getTransferDataFlavors())) {
      // Every component using this handler is a DTPictureSearch.
      DTPictureSearch picDestination = (DTPictureSearch) c;
      // A drop back onto the drag's own cell is accepted and changes nothing.
      if (sourcePic == picDestination) {
        shouldRemove = false;
        return true;
      }
      try {
        Image image = (Image) t.getTransferData(pictureFlavor);
        // 1ere etape, nettoie la source
        // 2eme etape, remplir la destination avec l'image en memoire
        // 3eme etape, mettre a jour le FEN au bon endroit

        // On doit transferer les proprietes de l'image source a l'image destination
        // les coordonnees sont aussi transferees a ce moment
        // The destination cell keeps its own board coordinates (set when the grid was built).
        int li = picDestination.getLigne();
        // Nettoie la source, mais pas si c'est le PiecePanelGrid
        if (sourcePic.getParent() == bdnd.getPiecePanel()) {
          log.info("pas de nettoyage de la source");
        } else {
          sourcePic.setImage(null);
        }

        int cDest = picDestination.getColonne();
        // Pas de mise a jour de la destination si c'est le PiecePanelGrid
        if (picDestination.getParent() != bdnd.getPiecePanel()) {
          picDestination.setImage(image);
          log.info("ligne dest =" + li);
          log.info("cDest dest =" + cDest);
          picDestination.setBpiece(sourcePic.getBpiece());

          // The destination is written with the source's piece.
          bdnd.getPosition().setAt(cDest, li, sourcePic.getBpiece());
        } else {
          // ne fais rien
          log.info("pas de nettoyage de la destination, on ne fait rien");
        }
        // A board source square is emptied as its image was, also when the piece is dropped back
        // on the palette; a palette cell has no board square and keeps its piece.
        if (sourcePic.getParent() != bdnd.getPiecePanel()) {
          bdnd.getPosition().setAt(sourcePic.getColonne(), sourcePic.getLigne(), '.');
          sourcePic.setBpiece('.');
        }
        log.info("pos=" + bdnd.getPosition());
        // Called even when the destination is the piece panel and nothing was placed.
        bdnd.changement();
        return true;
      } catch (UnsupportedFlavorException ufe) {
        log.info("importData: unsupported data flavor");
      } catch (IOException ieo) {
        log.info("importData: I/O exception");
      }
    }

    // Reached when no drag started on this board (an image from another application), the flavor
    // is not an image or reading the data failed.
    return false;
  }

  /**
   * Memorise l'image source et cree le Transferable.
   */
  @Override
  protected Transferable createTransferable(JComponent c) {
    // Stored on this handler instance; importData reads it at the drop, and only cells sharing
    // this handler see it.
    sourcePic = (DTPictureSearch) c;
    shouldRemove = false;

    // The image is captured now, so clearing the source cell later does not change what is
    // transferred.
    return new SearchPictureTransferable(sourcePic);
  }

  /**
   * We support both copy and move actions.
   */
  @Override
  public int getSourceActions(JComponent c) {
    // Drags started in DTPictureSearch.mouseDragged always ask for COPY.
    return COPY_OR_MOVE;
  }

  /**
   * Called on the drag source to indicate that the export is complete: the drag, dropped or
   * cancelled, no longer has a source.
   */
  @Override
  protected void exportDone(JComponent c, Transferable data, int action) {
    sourcePic = null;
  }

  @Override
  public boolean canImport(JComponent c, DataFlavor[] flavors) {
    // Only the flavor is checked; the target component is not looked at.
    for (int i = 0; i < flavors.length; i++) {
      if (pictureFlavor.equals(flavors[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * The Transferable we use for moving a picture.
   */
  class SearchPictureTransferable implements Transferable {
    private final Image image;

    SearchPictureTransferable(DTPictureSearch pic) {
      image = pic.getImage();
    }

    /**
     * Returns the object to be transferred
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
      if (!isDataFlavorSupported(flavor)) {
        throw new UnsupportedFlavorException(flavor);
      }
      return image;
    }

    /**
     * Declare our flavor as the on we support.
     */
    public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[] { pictureFlavor };
    }

    /**
     * Do we support this data flavor? Only if it's the correct flavor.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return pictureFlavor.equals(flavor);
    }
  }

}
