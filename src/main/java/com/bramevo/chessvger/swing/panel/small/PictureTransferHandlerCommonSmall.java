package com.bramevo.chessvger.swing.panel.small;

import com.bramevo.chessvger.swing.panel.normal.DTPictureCommon;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import lombok.extern.log4j.Log4j2;

/**
 * The Class PictureTransferHandler.
 *
 */
@Log4j2
class PictureTransferHandlerCommonSmall extends TransferHandler {

	private final BoardDndPanelCommonSmall bdnd;

	/**
	 * The image flavor is the only one offered and the only one accepted.
	 */
	DataFlavor pictureFlavor = DataFlavor.imageFlavor;

	DTPictureCommon sourcePic;

	boolean shouldRemove;

	/**
	 * <p>
	 * Constructor for PictureTransferHandler.
	 * </p>
	 *
	 * @param bdnd represente
	 */
	public PictureTransferHandlerCommonSmall(BoardDndPanelCommonSmall bdnd) {
		this.bdnd = bdnd;
	}

	/**
	 * <p>
	 * importData.
	 * </p>
	 *
	 * @param c a {@link javax.swing.JComponent} object.
	 * @param t a {@link java.awt.datatransfer.Transferable} object.
	 * @return a boolean.
	 */
	@Override
	public boolean importData(JComponent c, Transferable t) {
		if (canImport(c, t.getTransferDataFlavors())) {
			DTPictureCommon pic = (DTPictureCommon) c;
			// An image dragged from another application has no source square on this board.
			if (sourcePic == null)
				return false;
			// A drop back onto the source square counts as a success but proposes no move.
			if (sourcePic == pic) {
				// don't import onto ourself
				shouldRemove = false;
				return true;
			}
			try {
				DTPictureCommon picDestination = (DTPictureCommon) c;
				// This is the image captured when the drag started.
				Image image = (Image) t.getTransferData(pictureFlavor);
				int li = picDestination.getLigne();
				// Arguments are passed in the order column then row, as proposeCoup expects. The
				// squares change only when the move is accepted: the destination gets the dragged
				// image and the source is cleared.
				if (bdnd.proposeCoup(sourcePic.getColonne(), sourcePic.getLigne(), picDestination.getColonne(), li)) {
					picDestination.setLigne(li);
					picDestination.setColonne(picDestination.getColonne());
					picDestination.setImage(image);
					sourcePic.setImage(null);
					return true;
				} else {
					return false;
				}
			} catch (UnsupportedFlavorException ufe) {
				log.info("importData: unsupported data flavor");
			} catch (IOException ieo) {
				log.info("importData: I/O exception");
			}
		}
		return false;
	}

	/**
	 * <p>
	 * createTransferable.
	 * </p>
	 *
	 * @param c a {@link javax.swing.JComponent} object.
	 * @return a {@link java.awt.datatransfer.Transferable} object.
	 */
	@Override
	protected Transferable createTransferable(JComponent c) {
		// importData relies on sourcePic being set here by a drag that began from a square using
		// this handler.
		sourcePic = (DTPictureCommon) c;
		shouldRemove = false;
		return new PictureTransferable(sourcePic);
	}

	/**
	 * <p>
	 * getSourceActions.
	 * </p>
	 *
	 * @param c a {@link javax.swing.JComponent} object.
	 * @return a int.
	 */
	@Override
	public int getSourceActions(JComponent c) {
		// Both copy and move are offered to the drag source.
		return TransferHandler.COPY_OR_MOVE;
	}

	/**
	 * <p>
	 * exportDone.
	 * </p>
	 *
	 * @param c a {@link javax.swing.JComponent} object.
	 * @param data a {@link java.awt.datatransfer.Transferable} object.
	 * @param action a int.
	 */
	@Override
	protected void exportDone(JComponent c, Transferable data, int action) {
		// The drag is over, so a later drop from elsewhere finds no source square.
		sourcePic = null;
	}

	/**
	 * <p>
	 * canImport.
	 * </p>
	 *
	 * @param c a {@link javax.swing.JComponent} object.
	 * @param flavors an array of {@link java.awt.datatransfer.DataFlavor} objects.
	 * @return a boolean.
	 */
	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		// The drop is accepted if any of the offered flavors is the image flavor.
		for (int i = 0; i < flavors.length; i++) {
			if (pictureFlavor.equals(flavors[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The Class PictureTransferable.
	 */
	class PictureTransferable implements Transferable {

		/** The image. */
		private final Image image;

		/**
		 * Instantiates a new picture transferable.
		 *
		 * @param pic the pic
		 */
		PictureTransferable(DTPictureCommon pic) {
			// The image is captured when the drag starts, so later changes to the square do not
			// alter what is dropped.
			image = pic.getImage();
		}

		/**
		 * <p>
		 * getTransferData.
		 * </p>
		 *
		 * @param flavor a {@link java.awt.datatransfer.DataFlavor} object.
		 * @return a {@link java.lang.Object} object.
		 * @throws java.awt.datatransfer.UnsupportedFlavorException if any.
		 */
		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}
			return image;
		}

		/**
		 * <p>
		 * getTransferDataFlavors.
		 * </p>
		 *
		 * @return an array of {@link java.awt.datatransfer.DataFlavor} objects.
		 */
		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { pictureFlavor };
		}

		/**
		 * <p>
		 * isDataFlavorSupported.
		 * </p>
		 *
		 * @param flavor a {@link java.awt.datatransfer.DataFlavor} object.
		 * @return a boolean.
		 */
		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return (pictureFlavor.equals(flavor));
		}
	}
}
