package com.bramevo.chessvger.swing.search.dnd;

import com.bramevo.chessvger.swing.common.UtilBoard;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import lombok.extern.log4j.Log4j2;

/**
 * Le transfert de piece dans le cadre du panel Piece
 *
 */
@Log4j2
class PictureTransferSearchPieceHandler extends TransferHandler {

  /** La reference au plateau */
  private final BoardDndSearchPanel bdnd;

  DataFlavor pictureFlavor = DataFlavor.imageFlavor;
  DTPictureSearch sourcePic;
  boolean shouldRemove;

  /**
   * @param bdnd le plateau
   */
  public PictureTransferSearchPieceHandler(final BoardDndSearchPanel bdnd) {
    this.bdnd = bdnd;
  }

  /**
   * The importData method is responsible for accepting the data dropped on the destination component. This method will be invoked if canImport returns
   * true and the drop occurs.
   */
  @Override
  public boolean importData(JComponent c, Transferable t) {
    log.info("importData");
    // pas d'import entre meme picture, ni sans drag parti d'ici
    if (sourcePic != null && canImport(c, t.getTransferDataFlavors())) {
      // Every component using this handler is a DTPictureSearch.
      DTPictureSearch picDestination = (DTPictureSearch) c;
      // sourcePic is set only by createTransferable on this same instance.
      if (sourcePic == picDestination) {
        shouldRemove = false;
        return true;
      }
      try {
        Image image = (Image) t.getTransferData(pictureFlavor);
        log.info("origine sourcePic=" + sourcePic);
        log.info("origine picDestination=" + picDestination);
        // On doit transferer les proprietes de l'image source a l'image destination
        // les coordonnees sont aussi transferees a ce moment
        int li = UtilBoard.meta2ScreenEtVV(c.getY() / 42);
        log.info("ligne=" + li);
        picDestination.setLigne(li);
        // Unlike the board handler, there is no minus one here. For example, x = 126 gives column
        // 3.
        picDestination.setColonne(c.getX() / 42);
        log.info("destination col=" + picDestination);
        // Only the destination is written; the source square is never cleared, so the piece is
        // copied.
        bdnd.getPosition().setAt(picDestination.getColonne(), li, sourcePic.getBpiece());
        log.info(bdnd.getPosition());

        // The image is set after the Position, and bdnd is notified last.
        picDestination.setImage(image);
        bdnd.changement();
        return true;

      } catch (UnsupportedFlavorException ufe) {
        log.info("importData: unsupported data flavor");
      } catch (IOException ieo) {
        log.info("importData: I/O exception");
      }
    }

    return false;
  }

  /**
   * Memorise l'image source et cree le Transferable.
   */
  @Override
  protected Transferable createTransferable(JComponent c) {
    log.info("createTransferable");
    sourcePic = (DTPictureSearch) c;
    shouldRemove = false;

    return new PictureTransferable(sourcePic);
  }

  /**
   * We support only the copy action.
   */
  @Override
  public int getSourceActions(JComponent c) {
    log.info("getSourceActions");
    // Copy only, so pieces dragged out of this panel stay in it.
    return COPY;
  }

  /**
   * Called on the drag source to indicate that the export is complete; the drag no longer has a
   * source.
   */
  @Override
  protected void exportDone(JComponent c, Transferable data, int action) {
    log.info("aa action=action" + action);
    sourcePic = null;

  }

  @Override
  public boolean canImport(JComponent c, DataFlavor[] flavors) {
    for (int i = 0; i < flavors.length; i++) {
      if (pictureFlavor.equals(flavors[i])) {
        return true;
      }

    }
    log.info("canImport");
    return false;
  }

  /**
   * The Transferable we use for moving a picture.
   */
  class PictureTransferable implements Transferable {
    private final Image image;

    PictureTransferable(DTPictureSearch pic) {
      // The image is captured at drag start, as in the board handler.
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
