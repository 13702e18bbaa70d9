package com.bramevo.chessvger.swing.search.dnd;

import com.bramevo.chessvger.swing.common.CVSwingUtil;

import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.TransferHandler;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.log4j.Log4j2;

/**
 * Panel qui contient les cases
 *
 */
@Log4j2
public class PanelGridSearch extends JPanel {

  /** Le super panneau dans lequel est */
  private final BoardDndSearchPanel boardDndSearchPanel;

  /**
   * Keyed by the cell id. A repeated id replaces the map entry, while the earlier component stays
   * in the panel.
   */
  @Getter
  @Setter
  private HashMap<Integer, DTPictureSearch> hash;

  /**
   * Cree le GridCases
   */
  public PanelGridSearch(final BoardDndSearchPanel sp) {
    super();
    this.boardDndSearchPanel = sp;
    hash = new HashMap<>();
    makeGUI();
  }

  /**
   * Creation de l'interface graphique.
   */
  private void makeGUI() {
    // Transparent so the board image painted by BoardDndSearchPanel shows through.
    setOpaque(false);
    // 8x8 with no gaps; children take cells in the order they are added.
    setLayout(new GridLayout(8, 8, 0, 0));
  }

  /**
   * Ajoute une photo de la position
   * 
   * @param id identifiant de la case
   * @param ligne ligne en Chessvger
   * @param colonne colonne
   * @param bpiece type de piece
   * @param transfer transfert handler
   * @param cote cote en pixel
   */
  public void addBoardNewPhoto(int id, int ligne, int colonne, final char bpiece,
      BoardDndSearchPanel dnd, final TransferHandler transfer, final int cote) {
    Image i = null;
    // Uppercase FEN letters are white pieces and lowercase are black. Any other char, such as '.',
    // leaves the image null, but a cell is still created so every square can take a drop.
    switch (bpiece) {
      case 'B':
        i = CVSwingUtil.getFOUBLANC();
        break;
      case 'K':
        i = CVSwingUtil.getROIBLANC();
        break;
      case 'N':
        i = CVSwingUtil.getCAVALIERBLANC();
        break;
      case 'P':
        i = CVSwingUtil.getPIONBLANC();
        break;
      case 'Q':
        i = CVSwingUtil.getDAMEBLANC();
        break;
      case 'R':
        i = CVSwingUtil.getTOURBLANC();
        break;
      case 'b':
        i = CVSwingUtil.getFOUNOIR();
        break;
      case 'k':
        i = CVSwingUtil.getROINOIR();
        break;
      case 'n':
        i = CVSwingUtil.getCAVALIERNOIR();
        break;
      case 'p':
        i = CVSwingUtil.getPIONNOIR();
        break;
      case 'q':
        i = CVSwingUtil.getDAMENOIR();
        break;
      case 'r':
        i = CVSwingUtil.getTOURNOIR();
        break;
      default:
        break;
    }

    DTPictureSearch pici = new DTPictureSearch(i, id, ligne, colonne, bpiece, cote, boardDndSearchPanel);
    pici.setTransferHandler(transfer);

    // On l'ajoute au CL gridLayout
    add(pici);
    getHash().put(id, pici);

  }

  /**
   * On peint le panel
   */
  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    int cote = this.getWidth();
    for (DTPictureSearch p : getHash().values()) {
      // Each cell is width/8 with integer division. For example, 450 gives 56, leaving 2 px
      // unused. Only the width is read, since BoardDndSearchPanel sizes the grid as a square.
      p.redessine(cote / 8);
    }
  }

}
