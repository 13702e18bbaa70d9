package com.bramevo.chessvger.swing.search.dnd;

import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.panel.normal.PiecePanelGrid;
import com.bramevo.chessvger.swing.search.SearchPositionPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import javax.swing.JPanel;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.log4j.Log4j2;

/**
 * Panneau du plateau de recherche, sur lequel on place les pieces par glisser-deposer.
 *
 */

@Log4j2
public class BoardDndSearchPanel extends JPanel {

  /** image du plateau */
  @Getter
  private final Image imageLocale = CVSwingUtil.getGrandeImageBoard();
  /** Une reference vers le plus haut niveau */
  @Getter
  private final SearchPositionPanel spp;

  @Getter
  @Setter
  private boolean alendroit = true;
  @Getter
  @Setter
  private Position position;
  @Getter
  @Setter
  private PictureTransferSearchHandler picHandler;
  @Getter
  @Setter
  private PanelGridSearch grilleCase;
  @Getter
  @Setter
  private PiecePanelGrid piecePanel;

  /**
   * Construit le panneau avec une position vide et cree l'interface graphique.
   */
  public BoardDndSearchPanel(final Chessvger pparent, final SearchPositionPanel spp) {
    super();
    this.spp = spp;
    this.position = new Position();
    makeGUI();
  }

  public void changement() {
    this.spp.changement();
  }

  /**
   * Nettoie la grille, la vide et la remplie.
   */
  public void nettoieEtRemet() {
    // on vire tout, on vide le hashmap et on recommence tout
    this.grilleCase.getHash().clear();
    // Every cell gets the shorter side of this panel. For example, 600x480 gives 480. When called
    // from the constructor the size is still 0, so cells start at 0 until
    // PanelGridSearch.paintComponent resizes them.
    int cote = Integer.min(getWidth(), getHeight());
    this.grilleCase.removeAll();
    int compteurId = 0;
    // GridLayout fills row by row in add order, so the first cell added is top-left. Here that is
    // row 7, column 0; in the other branch it is row 0, column 7. compteurId follows add order
    // (0..63), not the board square.
    if (this.alendroit) {
      for (int l = 7; l > -1; l--) {
        for (int c = 0; c < 8; c++) {
          // getAt takes the column first, then the row.
          grilleCase.addBoardNewPhoto(compteurId++, l, c, getPosition().getAt(c, l), this,
              this.picHandler, cote);
        }
      }
    } else {
      for (int l = 0; l < 8; l++) {
        for (int c = 7; c > -1; c--) {
          grilleCase.addBoardNewPhoto(compteurId++, l, c, getPosition().getAt(c, l), this,
              this.picHandler, cote);
        }
      }
    }

    // Needed after removeAll/add so the new cells are laid out and drawn.
    revalidate();
    repaint();
  }

  /**
   * Clear
   */
  public void clear() {
    this.position.clear();
    nettoieEtRemet();
  }

  /**
   * Verify
   */
  public boolean verify() {
    log.info("he verifie " + this.position);
    return this.position.verify();
  }

  /**
   * Reset
   */
  public void reset() {
    // Unlike clear(), this replaces the Position object, so any earlier reference to it no longer
    // follows the board.
    this.position = new Position();
    nettoieEtRemet();
  }

  /**
   * Cree l'interface graphique du panneau
   */
  private void makeGUI() {
    setLayout(new BorderLayout(5, 5));
    // All cells share one handler, so the sourcePic it stores at drag start is the one read when
    // the drop lands on another cell.
    this.picHandler = new PictureTransferSearchHandler(this); // use the same transfer handler for
                                                              // all the photos
    this.grilleCase = new PanelGridSearch(this);
    this.add(this.grilleCase, BorderLayout.CENTER);
    piecePanel = new PiecePanelGrid(this);
    this.add(piecePanel, BorderLayout.LINE_START);
    // Must run after grilleCase and picHandler exist, since both are used to build the cells.
    nettoieEtRemet();
  }

  public void verif() {
    log.info("verif =");
  }

  /**
   * On peint le panel
   */
  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);

    int border = 0;
    int coteGauche = piecePanel.getWidth() + border;
    // ce qu'on garde pour le plateau
    int maxcote = Integer.min(getWidth(), getHeight()) - 5;
    // une marge sur la grille pour etre deja aligné sur les images de fond
    int marge = 25 * maxcote / 500 + border;
    // For example, 505x505 gives maxcote 500, marge 25, and a 450x450 grid at (piecePanel width +
    // 25, 25).
    int boardcote = maxcote - 2 * marge;
    Dimension d = new Dimension(boardcote, boardcote);
    Point point = new Point(coteGauche + marge, marge);
    // The grid is moved and resized on every paint, replacing whatever bounds BorderLayout gave
    // it.
    grilleCase.setLocation(point);
    grilleCase.setSize(d);
    grilleCase.validate();
    grilleCase.repaint();

    // On paint
    g.drawImage(this.imageLocale, coteGauche, border, maxcote, maxcote, this);

  }
}
