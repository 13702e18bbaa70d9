/*
 * Moves a piece by drag and drop between square pictures of one board. A drag started on a picture
 * calls createTransferable, which remembers that picture as sourcePic and wraps its image under
 * the image flavor; a drop on another picture calls importData, which asks the board's proposeCoup
 * to accept the move; exportDone then forgets the source. sourcePic is the state shared between
 * the two ends of a drag, so a drop only counts while a drag from this handler is under way.
 */
package com.bramevo.chessvger.swing.panel.normal;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import lombok.extern.log4j.Log4j2;

@Log4j2
class PictureTransferHandlerCommon extends TransferHandler { 
	private final BoardDndPanelCommon bdnd;
	DataFlavor pictureFlavor = DataFlavor.imageFlavor;
	DTPictureCommon sourcePic;
	boolean shouldRemove;
	
	/**
	 * @param bdnd
	 */
	public PictureTransferHandlerCommon(BoardDndPanelCommon bdnd) {
		super();
		this.bdnd=bdnd;
	}

	@Override
	public boolean importData(JComponent c, Transferable t) { 
		// Only transfers that offer the image flavor are handled; anything else returns false.
		if (canImport(c, t.getTransferDataFlavors())) { 

			final DTPictureCommon pic = (DTPictureCommon) c;

			// An image dragged from another application has no source square on this board.
			if (sourcePic == null)
				return false;

			if (sourcePic == pic) {
				// The component moved onto itself.
				shouldRemove = false;
				return true;
			}

			try { 
				DTPictureCommon picDestination=(DTPictureCommon)c;

				Image image = (Image) t.getTransferData(pictureFlavor); 

				int li=picDestination.getLigne();
				
				// Squares are passed as column then line, the order proposeCoup takes. A refused
				// move returns false and leaves both pictures as they were.
				if (!bdnd.proposeCoup(sourcePic.getColonne(),sourcePic.getLigne(),picDestination.getColonne(),li))
					return false;
				
				
				picDestination.setLigne(li);
				picDestination.setColonne(picDestination.getColonne());
				

				// The destination shows the dragged image and the source square is left empty.
				picDestination.setImage(image);
				sourcePic.setImage(null);
				
				return true; 
			} catch (UnsupportedFlavorException ufe) { 
				log.info("importData: unsupported data flavor"); 
			} catch (IOException ioe) { 
				log.info("importData: I/O exception"); 
			} 
		}
		return false; 
	} 

	@Override
	protected Transferable createTransferable(JComponent c) { 
		sourcePic = (DTPictureCommon) c;
		shouldRemove = false;

		return new PictureTransferable(sourcePic); 
	} 

	@Override
	public int getSourceActions(JComponent c) { 
		// Copy and move are both offered; DTPictureCommon starts the drag with COPY.
		return COPY_OR_MOVE; 
	} 

	@Override
	protected void exportDone(JComponent c, Transferable data, int action) { 
		// The drag is over, so a later drop from elsewhere finds no source square.
		sourcePic = null;
	} 

	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavors) { 
		for (int i = 0; i < flavors.length; i++) { 
			if (pictureFlavor.equals(flavors[i])) { 
				return true; 
			} 
		} 
		return false; 
	} 

	class PictureTransferable implements Transferable { 
		private final Image image;

		PictureTransferable(DTPictureCommon pic) { 
			image = pic.getImage();
		} 

		@Override
		public Object getTransferData(DataFlavor flavor) 
				throws UnsupportedFlavorException {

			if (!isDataFlavorSupported(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}
			return image;
		} 

		@Override
		public DataFlavor[] getTransferDataFlavors() { 
			return new DataFlavor[] { pictureFlavor }; 
		} 

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) { 
			return pictureFlavor.equals(flavor);
		} 
	} 
}
