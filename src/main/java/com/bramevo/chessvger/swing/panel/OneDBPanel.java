/*
 * Groups the views of one open database in its own tab pane: games list, openings browser, players
 * and history, in that order, so the games list is tab 0. search runs the filter query on the
 * calling thread and passes the result to the games list through a worker. Game tabs opened in
 * this pane are watched: closing one offers to save its changes and drops it from the games list's
 * opened games. Selecting the games or players tab, or focusing the pane while the games tab
 * shows, selects and shows the first row.
 */
package com.bramevo.chessvger.swing.panel;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.filter.Filter;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.JTabbedPaneWithCloseIcons;
import com.bramevo.chessvger.util.Global;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.log4j.Log4j2;

@Log4j2
@Getter
@Setter
public class OneDBPanel extends JPanel {

    /**
     * Main window; it gives the tab pane's size and is the parent of the save dialog.
     */
    private final Chessvger cvdb;
    private DataBase database;
    private ListGamesPanel listGamePanel;
    private BrowserPanel browserPanel;
    private JTabbedPaneWithCloseIcons jTabbedPane;
    private JoueursPanel joueursPanel;
    /**
     * Last filter passed to search; it starts as a new Filter.
     */
    private Filter filter;
    private HistoryPanel historyPanel;

    public OneDBPanel(Chessvger pparent, DataBase database) {
        this.cvdb = pparent;
        this.database = database;
        filter = new Filter();
        makeGUI();
    }

    /**
     * An empty result shows a message and status text but does not stop here, so the games list is
     * then emptied.
     */
    public void search(Filter filter) {
        this.filter = filter;
        List<CommonGame> li = database.search(filter);
        if (li.isEmpty()) {
            JOptionPane.showMessageDialog(this, TranslationUtil.getInstance().getTranslation("label.info.nodata"));
            Chessvger chessvger = Global.getInstance().getChessvger();
            chessvger.updateStatus(TranslationUtil.getInstance().getTranslation("label.info.nodata"));
        }
        // The filter is recorded in the global filter manager only in DEBUG mode.
        if (Global.getInstance().getMode().equals("DEBUG"))
            GlobalManager.getInstance().getFilterManager().add(filter);
        SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
            @Override
            protected Void doInBackground() {
                log.info("run search;;;:::" + li.size());
                getListGamePanel().updateListe(li);
                return null;
            }

        };
        worker.execute();
    }

    private void makeGUI() {

        this.setLayout(new BorderLayout());

        Dimension d = new Dimension(cvdb.getWidth(), cvdb.getHeight());

        this.setJTabbedPane(new JTabbedPaneWithCloseIcons());
        getJTabbedPane().setSize(d);

        this.listGamePanel = new ListGamesPanel(cvdb, getDatabase(), this);
        this.setHistoryPanel(new HistoryPanel(cvdb, getDatabase(), this));

        this.setBrowserPanel(new BrowserPanel(cvdb, getDatabase(), new Position(), this));

        // JoueursPanel receives this panel before its own tab is added and uses it later to fill
        // the games list and select tab 0.
        joueursPanel = new JoueursPanel(cvdb, this, getDatabase());

        // The order of these adds fixes the tab indexes: games 0, openings 1, players 2, history
        // 3.
        getJTabbedPane().add(TranslationUtil.getInstance().getTranslation("panel.games"), listGamePanel);
        getJTabbedPane().add(TranslationUtil.getInstance().getTranslation("panel.ouvertures"), getBrowserPanel());
        getJTabbedPane().add(TranslationUtil.getInstance().getTranslation("panel.joueurs"), joueursPanel);
        getJTabbedPane().add(TranslationUtil.getInstance().getTranslation("panel.historique"), getHistoryPanel());

        add(getJTabbedPane(), BorderLayout.CENTER);

        //propose de sauver une partie modifiee quand son onglet est ferme
        getJTabbedPane().addContainerListener(new ContainerListener() {
            @Override
            public void componentAdded(ContainerEvent e) {
            }

            @Override
            public void componentRemoved(ContainerEvent e) {
                if (e.getChild() instanceof GamePanel) {
                    GamePanel gp = (GamePanel) e.getChild();
                    log.info("----------game ferme:" + gp);
                    log.info("----------game ferme:" + gp.hasChange());
                    // The game is dropped from the opened games whether or not the user saves; NO
                    // or closing the dialog leaves its changes unsaved.
                    if (gp.hasChange()) {
                        int retour = JOptionPane.showConfirmDialog(cvdb, TranslationUtil.getInstance().getTranslation("message.gameouvert"), gp.getInfoGamePanel().getName(), JOptionPane.YES_NO_OPTION);

                        if (retour == JOptionPane.YES_OPTION)
                            gp.save();
                    }
                    getListGamePanel().removeOpenedGame(gp.getGame().getId());

                }
            }

        });

        getJTabbedPane().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                JTabbedPaneWithCloseIcons tab = (JTabbedPaneWithCloseIcons) e.getSource();
                // The component of the newly selected tab, cast to JPanel.
                JPanel jp = (JPanel) tab.getComponentAt(tab.getSelectedIndex());
                log.info("changement onglet " + jp);
                if (jp instanceof ListGamesPanel) {
                    ListGamesPanel lgp = (ListGamesPanel) jp;
                    // Selecting row 0 and passing its model index keeps the details in step with
                    // the highlighted row; an empty table is left alone.
                    if (lgp.getTable().getRowCount() > 0) {
                        lgp.getTable().setRowSelectionInterval(0, 0);
                        lgp.selectRow(lgp.getTable().convertRowIndexToModel(0));
                    }
                } else if (jp instanceof JoueursPanel) {
                    JoueursPanel jpJoueurs = (JoueursPanel) jp;
                    // Focus moves to the players table before its first row is selected and shown.
                    jpJoueurs.getTable().requestFocus();
                    if (jpJoueurs.getTable().getRowCount() > 0) {
                        jpJoueurs.getTable().setRowSelectionInterval(0, 0);
                        jpJoueurs.selectRow(jpJoueurs.getTable().convertRowIndexToModel(0));
                    }
                }

            }
        });

        getJTabbedPane().addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                // When the tab pane itself gains focus while the games tab is showing, focus moves
                // on to the games table and its first row is selected again.
                JPanel jp = (JPanel) getJTabbedPane().getComponentAt(getJTabbedPane().getSelectedIndex());

                if (jp instanceof ListGamesPanel) {
                    ListGamesPanel lgp = (ListGamesPanel) jp;
                    lgp.getTable().requestFocus();
                    if (lgp.getTable().getRowCount() > 0) {
                        lgp.getTable().setRowSelectionInterval(0, 0);
                        lgp.selectRow(lgp.getTable().convertRowIndexToModel(0));
                    }
                }
            }

            @Override
            public void focusLost(FocusEvent e) {

            }
        });

    }

}
