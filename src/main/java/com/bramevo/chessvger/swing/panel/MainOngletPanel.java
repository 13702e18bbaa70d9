/*
 * Hosts the application's top-level tab pane: a first tab listing the databases, then one
 * OneDBPanel tab for each open database, added elsewhere. A container listener on the tab pane
 * keeps listOneDBPanel in step with the OneDBPanel tabs, so finishAll can walk every open
 * database. Closing a database tab offers to save its changed games, marks the matching DBInfo as
 * closed and finishes its DatabaseManager.
 */
package com.bramevo.chessvger.swing.panel;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.database.DBInfo;
import com.bramevo.chessvger.metier.database.DatabaseManager;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.JTabbedPaneWithCloseIcons;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class MainOngletPanel extends JPanel {

    private final Chessvger cvdb;
    /**
     * OneDBPanel tabs currently in the tab pane, maintained by the container listener.
     */
    private final List<OneDBPanel> listOneDBPanel;
    private JTabbedPaneWithCloseIcons jTabbedPane;
    private AllDBPanel allDbPanel;

    public MainOngletPanel(Chessvger parent) {
        this.cvdb = parent;
        listOneDBPanel = new ArrayList<OneDBPanel>();
        makeGUI();
    }

    /**
     * Asks once for each changed game of each open database whether to save it; YES saves it, and
     * any other answer, including closing the dialog, leaves it unsaved.
     */
    public void finishAll() {
        for (OneDBPanel one : listOneDBPanel) {
            List<GamePanel> ll = one.getListGamePanel().getListOpenedGames();
            String lb = TranslationUtil.getInstance().getTranslation("label.exit.gamemod");
            for (GamePanel gp : ll) {
                if (gp.hasChange()) {
                    // The translated message holds a ### placeholder, which is replaced by the
                    // game's title.
                    String lbx = lb.replace("###", gp.getGame().getTitle());
                    // With null options the dialog shows the standard Yes and No buttons.
                    int confirm = JOptionPane.showOptionDialog(MainOngletPanel.this, lbx, TranslationUtil.getInstance().getTranslation("label.exit.conf"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
                    if (confirm == JOptionPane.YES_OPTION) {
                        log.info("GP a change" + gp.getGame());
                        gp.save();
                    }
                }
            }
        }
    }

    private void makeGUI() {

        // A single grid cell with both weights at 1 and fill BOTH, so the tab pane takes all the
        // space.
        this.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 0;
        c.weighty = 1;
        c.weightx = 1;

        this.setjTabbedPane(new JTabbedPaneWithCloseIcons());

        this.setAllDbPanel(new AllDBPanel(cvdb));

        // The databases tab is added before the listener exists and is not a OneDBPanel, so it is
        // never listed.
        getjTabbedPane().addTab(TranslationUtil.getInstance().getTranslation("onglet.databases"), getAllDbPanel());

        this.add(getjTabbedPane(), c);

        //pour detecter la creation d'une base, on l'ajoute a
        //la list des panels
        getjTabbedPane().addContainerListener(new ContainerListener() {
            @Override
            public void componentAdded(ContainerEvent e) {
                if (e.getChild() instanceof OneDBPanel)
                    listOneDBPanel.add((OneDBPanel) e.getChild());
            }

            public void componentRemoved(ContainerEvent e) {
                //quand une database est fermée
                if (e.getChild() instanceof OneDBPanel) {
                    OneDBPanel oneDBPanel = (OneDBPanel) e.getChild();
                    listOneDBPanel.remove(oneDBPanel);
                    log.info("datbase fermee" + oneDBPanel.getDatabase().getDbName());
                    List<GamePanel> ll = oneDBPanel.getListGamePanel().getListOpenedGames();
                    // One question covers all changed games of the closed database: YES saves each
                    // one, and any other answer saves none.
                    if (ll.size() > 0) {
                        boolean hasTosave = false;
                        for (GamePanel g : ll) {
                            if (g.isChangement()) {
                                hasTosave = true;
                                break;
                            }
                        }
                        if (hasTosave) {
                            String titre = TranslationUtil.getInstance().getTranslation("label.info.gameouvert");
                            int dialogButton = JOptionPane.showConfirmDialog(null, titre, titre, JOptionPane.YES_NO_OPTION);
                            if (dialogButton == JOptionPane.YES_OPTION) {
                                for (GamePanel g : ll) {
                                    if (g.isChangement()) {
                                        log.info("je sauve " + g.getGame());
                                        g.save();
                                    }
                                }
                            }
                        }
                    }
                    log.info("datbase fermee=>" + ll.size());
                    // The list returned by getListOpenedGames is cleared only after saving is
                    // done.
                    ll.clear();
                    List<DBInfo> list = allDbPanel.getListDBInfo();
                    // Only the first DBInfo whose name matches the closed database is updated: it
                    // is set to closed with tab index -1, and the manager the global registry
                    // holds for that name is finished.
                    for (DBInfo d : list) {
                        if (d.getName().equals(oneDBPanel.getDatabase().getDbName())) {
                            d.setIsOpen(false);
                            d.setTabIndex(-1);
                            DatabaseManager dm = GlobalManager.getInstance().get(oneDBPanel.getDatabase().getDbName());
                            dm.finish();
                            break;
                        }
                    }
                }
            }
        });

    }

    public JTabbedPaneWithCloseIcons getjTabbedPane() {
        return jTabbedPane;
    }

    public void setjTabbedPane(JTabbedPaneWithCloseIcons jTabbedPane) {
        this.jTabbedPane = jTabbedPane;
    }

    public AllDBPanel getAllDbPanel() {
        return allDbPanel;
    }

    public void setAllDbPanel(AllDBPanel allDbPanel) {
        this.allDbPanel = allDbPanel;
    }


}
