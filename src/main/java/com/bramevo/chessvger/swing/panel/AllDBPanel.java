/*
 * Shows the list of known chess bases and lets the user create, open from disk, close, erase,
 * inspect and open them in tabs. The DBInfo list loaded from Global and the DefaultListModel of
 * ListEntry titles are kept aligned by position, and each action uses the JList's selected index
 * on both. Toolbar buttons, a right-click popup, a double click and the Enter key lead to
 * fermerBD, supprimerBD, infoBD or openBD. Opening registers a DatabaseManager in GlobalManager
 * under the base name, adds a OneDBPanel tab and adds the database to Global's opened list;
 * closing and erasing undo these through fermeOnglet.
 */
package com.bramevo.chessvger.swing.panel;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.database.DBInfo;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.database.DatabaseManager;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.common.SwingWait;
import com.bramevo.chessvger.swing.dialog.InformationsBDDialog;
import com.bramevo.chessvger.swing.dialog.NewBDDialog;
import com.bramevo.chessvger.util.Global;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AllDBPanel extends JPanel implements ActionListener {
	private static final Logger log = LogManager.getLogger(AllDBPanel.class);
	private final Chessvger chessvger;
    /**
     * Bases shown in the list, in display order: entry i of this list is described by element i of
     * dlmDbInfo.
     */
    private List<DBInfo> listDBInfo = null;
    /**
     * Holds one ListEntry per DBInfo, at the same position; ListEntry is mutable so titles can
     * change without replacing elements.
     */
    private DefaultListModel dlmDbInfo;
    private JList jlistDbInfo;
    /**
     * Rebuilt on each infoBD call for the selected base.
     */
    private InformationsBDDialog informationdlg;
    /**
     * Built once in makeGUI and reused by every click on the new-base button.
     */
    private NewBDDialog newbddlg;
    /**
     * Replaced by a fresh chooser on each click of the open button, so no directory or filter
     * carries over between clicks.
     */
    private JFileChooser chooser;

    /**
     * constructor.
     * @param cvdb fenetre principale
     */
    public AllDBPanel(final Chessvger cvdb) {
        chessvger = cvdb;
        // Must run before makeGUI, which fills the list model from this list.
        listDBInfo = Global.getInstance().loadDBInfo();
        makeGUI();
    }

    /**
     * Construit un titre pour une base.
     * @param info de la base
     * @return titre a inserer dans la liste
     */
    private String getTitreListe(final DBInfo info) {
        // Builds e.g. "Club (120 games)" from description "Club", 120 games and the translation of
        // label.games being "games".
        String description = info.getDescription();
        long nbgames = info.getNbgames();
        return description + " (" + nbgames + " " + TranslationUtil.getInstance()
                .getTranslation("label.games") + ")";
    }
    
    /**
     * insertion d'une entree.
     * @param info a inserer dans la liste
     */
    public void addEntry(final DBInfo info) {
        // Appends to both the DBInfo list and the model, so the new base keeps the same position
        // in each.
        getListDBInfo().add(info);
        dlmDbInfo.addElement(new ListEntry(getTitreListe(info)));
        jlistDbInfo.invalidate();
    }

    /** fermeture de la base. */
    final void fermerBD() {
        // With no selection there is nothing to close, and no dialog is shown.
        if (jlistDbInfo.getSelectedIndex() == -1) {
            return;
        }
        // A null parent places the confirmation dialog on a default frame rather than over the
        // main window.
        Component component = null;
        String translation = TranslationUtil.getInstance().getTranslation("message.confirmclosebd");
        int result = JOptionPane.showConfirmDialog(
                component, translation, TranslationUtil.getInstance().getTranslation("alert.info"), JOptionPane.OK_CANCEL_OPTION);
        if (result == JOptionPane.OK_OPTION) {
            // Read before the removals below, because old is still needed to close the tab and its
            // manager afterwards.
            DBInfo old = getListDBInfo().get(jlistDbInfo.getSelectedIndex());
            // Global closes the base before the entry leaves both lists, which are then cut at the
            // same selected index.
            Global.getInstance().closeDB(old);
            getListDBInfo().remove(jlistDbInfo.getSelectedIndex());
            dlmDbInfo.remove(jlistDbInfo.getSelectedIndex());
            jlistDbInfo.invalidate();
            // Only an opened base has a tab, a manager and an opened-list entry to clear.
            if (old.isIsOpen()) {
                fermeOnglet(old);
            }
        }
    }

    /**
     * Removes the tab of that base (found by name: stored tab indices go stale when other tabs
     * close) and finishes its manager; the entry is already gone from the list, so the tab
     * listener does not finish it.
     */
    private void fermeOnglet(final DBInfo old) {
        JTabbedPane tp = chessvger.getMainOngletPanel().getjTabbedPane();
        // Walks backwards so removing tab i does not shift the tabs still to be checked; the loop
        // stops before index 0, so the first tab is never examined.
        for (int i = tp.getTabCount() - 1; i > 0; i--) {
            if (tp.getComponentAt(i) instanceof OneDBPanel
                    && ((OneDBPanel) tp.getComponentAt(i)).getDatabase().getDbName().equals(old.getName())) {
                tp.remove(i);
                // The manager is found by the base name it was added under in openBD.
                GlobalManager.getInstance().get(old.getName()).finish();
            }
        }
        List<DataBase> ouvertes = Global.getInstance().getOpenedDatabase();
        // Backwards again so remove(i) leaves the lower indices still to be visited unchanged.
        for (int i = ouvertes.size() - 1; i >= 0; i--) {
            if (ouvertes.get(i).getDbName().equals(old.getName())) {
                ouvertes.remove(i);
            }
        }
    }

    /** effacement de la base. */
    final void supprimerBD() {
        // Same guard as fermerBD: no selection, no dialog and no deletion.
        if (jlistDbInfo.getSelectedIndex() == -1) {
            return;
        }
        DBInfo old = getListDBInfo().get(jlistDbInfo.getSelectedIndex());
        String ms = TranslationUtil.getInstance().getTranslation("message.confirmdeletebd");
        // Fills the message placeholder, e.g. name "club" and description "My games" put "club-My
        // games" in place of "###".
        ms = ms.replace("###", old.getName() + "-" + old.getDescription());
        Component component = null;
        int result = JOptionPane.showConfirmDialog(
                component, ms, TranslationUtil.getInstance()
                .getTranslation("alert.info"), JOptionPane.OK_CANCEL_OPTION);
        if (result == JOptionPane.OK_OPTION) {
            // Closes and unlists the base exactly as fermerBD does before anything is deleted.
            Global.getInstance().closeDB(old);
            getListDBInfo().remove(jlistDbInfo.getSelectedIndex());
            dlmDbInfo.remove(jlistDbInfo.getSelectedIndex());
            jlistDbInfo.invalidate();
            if (old.isIsOpen()) {
                fermeOnglet(old);
            }
            // A DataBase is built from the base name only to call delete on it, after the tab and
            // manager are gone.
            DataBase db = new DataBase(old.getName());
            db.delete();

        }
    }

    /** affichage information d'une base. */
    final void infoBD() {
        // Returns quietly when no base is selected.
        if (jlistDbInfo.getSelectedIndex() == -1) {
            return;
        }
        DBInfo dbinfo = getListDBInfo().get(jlistDbInfo.getSelectedIndex());
        log.info(dbinfo);
        // The dialog shows the DBInfo of the selected row and is centred on the main window.
        informationdlg = new InformationsBDDialog(chessvger, TranslationUtil.getInstance()
                .getTranslation("menu.infobd"), dbinfo);
        informationdlg.setLocationRelativeTo(chessvger);
        informationdlg.setVisible(true);
    }

    /** rafraichissement de la liste. */
    public void refreshList() {
        int compteur = 0;
        List<DBInfo> listeRechargee = Global.getInstance().loadDBInfo();
        // Walks listDBInfo by position and reads the freshly loaded list at the same position, so
        // both must hold the bases in the same order. The reloaded list must be at least as long.
        // Every title is rewritten, and each DBInfo takes the reloaded description and count,
        // which infoBD, supprimerBD and openBD read.
        for (DBInfo info : getListDBInfo()) {
            ListEntry le = (ListEntry) dlmDbInfo.getElementAt(compteur);
            DBInfo in = listeRechargee.get(compteur);
            info.setDescription(in.getDescription());
            info.setNbgames(in.getNbgames());
            le.setValue(getTitreListe(in));
            compteur++;
        }
        // The ListEntry objects were changed in place, so the model fires no change event; repaint
        // is what redraws the new titles.
        jlistDbInfo.repaint();
    }
    
    /**
     * creation du panel de boutons.
     * @return le JPanel des boutons
     */
    private JPanel makeTopButtonPanel() {
        JPanel jp = new JPanel();
        jp.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // Each button is placed in row 0, one GridBagLayout column per button, filling its cell.
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.LINE_START;
        // image de creation de Base
        c.gridx = 0;
        c.gridy = 0;
        // Creating a base only shows the shared NewBDDialog; what it adds to the list is decided
        // in that dialog.
        JButton jbNewBD = new JButton(CVSwingUtil.ICONNEW);
        jbNewBD.setToolTipText(TranslationUtil.getInstance().getTranslation("button.newdb"));
        jp.add(jbNewBD, c);
        jbNewBD.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                newbddlg.setLocationRelativeTo(chessvger);
                newbddlg.setVisible(true);
            }
        });
        // image d'ouverture de Base
        JButton jbOpen = new JButton(CVSwingUtil.ICONOPEN);
        jbOpen.setToolTipText(TranslationUtil.getInstance().getTranslation("button.opendb"));
        c.gridx = 1;
        c.gridy = 0;
        jp.add(jbOpen, c);
        jbOpen.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Both files and folders may be chosen, only the cvdb filter is offered and the
                // accept-all filter is removed.
                chooser = new JFileChooser();
                chooser.setCurrentDirectory(new File("."));
                chooser.setDialogTitle(TranslationUtil.getInstance().getTranslation("button.choosefolder"));
                // fichiers et répertoires sélectionnables
                chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                FileNameExtensionFilter filter = new FileNameExtensionFilter(TranslationUtil.getInstance()
                        .getTranslation("cvdb.file"), "cvdb");
                chooser.addChoosableFileFilter(filter);
                // Désactiver le bouton "Tous les fichiers" de la boite de dialogue
                chooser.setAcceptAllFileFilterUsed(false);
                if (chooser.showOpenDialog(chessvger) == JFileChooser.APPROVE_OPTION) {
                    try {
                        // Strips the extension to get the base name, e.g. "club.cvdb" gives
                        // "club". The chooser's current directory, with "/" appended, is passed as
                        // the folder holding the base. A name with no base under data/db fails.
                        String name = chooser.getSelectedFile().getName().replaceAll("\\.cvdb$", "");
                        if (!DataBase.exists(name, DataBase.getFolder(name))) {
                            throw new IllegalArgumentException("pas de base " + name);
                        }
                        DataBase db = new DataBase(name);
                        log.info("name " + db.getDbName());
                        DBInfo info =
                                DataBase.getDatabaseInfo(db.getDbName(), chooser.getCurrentDirectory().getAbsolutePath()  + "/");
                        // ajout aux info generale
                        if (Global.getInstance().appendDBInfo(info)) {
                            // Goes through the main tab panel to reach the base list panel, which
                            // appends the entry to its list and model.
                            chessvger.getMainOngletPanel().getAllDbPanel().addEntry(info);
                        } else {
                            // appendDBInfo refusing the info leads to the already-open message,
                            // and the list is left unchanged.
                            JOptionPane.showMessageDialog(chessvger, TranslationUtil.getInstance()
                                    .getTranslation("message.bddejaouverte"));
                        }
                    } catch (Exception ex) {
                        // Any failure, including the missing-base exception above, is logged and
                        // reported with the generic open-failure message.
                        log.error(ex, ex);
                        JOptionPane.showMessageDialog(chessvger, TranslationUtil.getInstance()
                                .getTranslation("message.ouverturebdko"));
                    }
                }

            }
        });
        // image de fermeture de Base
        JButton jbFermer = new JButton(CVSwingUtil.ICONFERMER);
        jbFermer.setToolTipText(TranslationUtil.getInstance().getTranslation("menu.closebd"));
        c.gridx = 2;
        c.gridy = 0;
        jp.add(jbFermer, c);
        jbFermer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                fermerBD();
            }
        });
        // image de suppression de Base
        JButton jbDelete = new JButton(CVSwingUtil.ICONTRASH);
        jbDelete.setToolTipText(TranslationUtil.getInstance().getTranslation("menu.erasebd"));
        c.gridx = 3;
        c.gridy = 0;
        jp.add(jbDelete, c);
        jbDelete.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                supprimerBD();
            }
        });
        // image information de Base
        JButton jbInformation = new JButton(CVSwingUtil.ICONINFO);
        jbInformation.setToolTipText(TranslationUtil.getInstance().getTranslation("menu.informationsbase"));
        c.gridx = 4;
        c.gridy = 0;
        jp.add(jbInformation, c);
        jbInformation.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                infoBD();
            }
        });
        // image de sortie
        JButton jbExit = new JButton(CVSwingUtil.ICONEXIT);
        jbExit.setToolTipText(TranslationUtil.getInstance().getTranslation("menu.exit"));
        c.anchor = GridBagConstraints.LINE_END;
        // The exit button goes to column 8; columns 5 to 7 hold no component.
        c.gridx = 8;
        c.gridy = 0;
        jp.add(jbExit, c);
        jbExit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                log.info("exit");
                // Closes the main window the way its close box does: confirmation, then everything is saved.
                chessvger.dispatchEvent(new WindowEvent(chessvger, WindowEvent.WINDOW_CLOSING));
            }
        });

        return jp;
    }

    /**
     * construction du panel.
     */
    @SuppressWarnings("unchecked")
    private void makeGUI() {
        // Row 0 holds the button bar; row 1 holds the scrolling list, which takes all remaining
        // space.
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.LINE_START;
        // preparation du panel des boutons
        // panel des boutons
        newbddlg = new NewBDDialog(chessvger, TranslationUtil.getInstance().getTranslation("button.newdb"),
                TranslationUtil.getInstance().getTranslation("button.newdb"));
        // newbddlg must exist before the new-base button can be clicked, so it is built just
        // above.
        JPanel top = makeTopButtonPanel();
        add(top, c);

        // ajout des bases locales
        dlmDbInfo = new DefaultListModel<ListEntry>();
        // Each model element is built from the DBInfo at the same position, setting up the
        // alignment the actions rely on.
        for (final DBInfo info : getListDBInfo()) {
            try {
                log.info("bd " + info);
                dlmDbInfo.addElement(new ListEntry(getTitreListe(info)));
            } catch (Exception e) {
                // A base whose title cannot be built is logged and gets no element in the model.
                log.error("erreur sur la bd " + info);
            }
        }

        jlistDbInfo = new JList(dlmDbInfo);
        jlistDbInfo.setCellRenderer(new ListEntryCellRenderer());
        JScrollPane pane = new JScrollPane(jlistDbInfo);

        c.gridx = 0;
        c.gridy = 1;
        // The scroll pane takes the rest of the panel in both directions and grows with it through
        // the weights of 1.
        c.gridheight = GridBagConstraints.REMAINDER;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.LINE_START;
        c.weighty = 1;
        c.weightx = 1;
        add(pane, c);
        // A right click shows a menu, a double click with any other button opens the row under the
        // pointer.
        jlistDbInfo.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent evt) {
                @SuppressWarnings("rawtypes")
                JList list = (JList) evt.getSource();
                // A fresh popup is built on each right click; its three items act on the current
                // selection through fermerBD, supprimerBD and infoBD.
                if (SwingUtilities.isRightMouseButton(evt)) {
                    final JPopupMenu menu = new JPopupMenu();
                    JMenuItem item = new JMenuItem(TranslationUtil.getInstance().getTranslation("menu.closebd"));
                    item.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(final ActionEvent e) {
                            fermerBD();
                        }
                    });
                    menu.add(item);
                    JMenuItem item2 = new JMenuItem(TranslationUtil.getInstance().getTranslation("menu.erasebd"));
                    item2.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(final ActionEvent e) {
                            supprimerBD();
                        }
                    });
                    menu.add(item2);
                    JMenuItem item4 = new JMenuItem(TranslationUtil.getInstance().getTranslation("menu.informationsbase"));
                    item4.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(final ActionEvent e) {
                            infoBD();
                        }
                    });
                    menu.add(item4);
                    menu.show(list, evt.getPoint().x, evt.getPoint().y);
                } else if (evt.getClickCount() == 2) {
                    // locationToIndex gives the nearest row, or -1 on an empty list, which openBD
                    // ignores.
                    int index = list.locationToIndex(evt.getPoint());
                    openBD(index);
                }
            }
        });
        addRaccourcisClavier();
        log.info("fin make GUI ALL DB");
    }

    /**
     * raccourcis clavier
     */
    private void addRaccourcisClavier() {
        // The keys fire on release (third argument true), with the action command naming the key
        // for actionPerformed.
        KeyStroke up = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, true);
        // WHEN_IN_FOCUSED_WINDOW lets these keys work whenever the window has focus, not only when
        // the list has it.
        jlistDbInfo.registerKeyboardAction(this, "Up", up, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke down = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true);
        jlistDbInfo.registerKeyboardAction(this, "Down", down, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
        jlistDbInfo.registerKeyboardAction(this, "Enter", enter, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        log.info("AP ALL deb");
        // The action commands compared here are the strings given in addRaccourcisClavier.
        if (e.getActionCommand().compareTo("Enter") == 0) {
            int row = jlistDbInfo.getSelectedIndex();
            // With no selection the row is -1, and openBD does nothing.
            openBD(row);
        } else if (e.getActionCommand().compareTo("Up") == 0) {
            if (jlistDbInfo.getSelectedIndex() > 0) {
            }
        } else if (e.getActionCommand().compareTo("Down") == 0) {
            if (jlistDbInfo.getSelectedIndex() < (dlmDbInfo.size() - 1)) {
            }
        }
    }

    /**
     * ouverture de la base de donnees.
     * 
     * @param index
     *            base selectionnee
     */
    final void openBD(final int index) {
        // -1 means no row, from an empty selection or an empty list.
        if (index == -1) {
            return;
        }
        // The opening work runs inside SwingWait's monAction.
        new SwingWait(this) {
            @Override
			public void monAction() {
            	
                DBInfo info = getListDBInfo().get(index);
                // An already-open base is left as is: no second tab and no second manager.
                if (!info.isIsOpen()) {
                    info.setIsOpen(true);
                    // The manager is registered under the base name, which fermeOnglet later uses
                    // to find and finish it.
                    DatabaseManager dm = new DatabaseManager(info.getName());
                    // bd manager
                    GlobalManager.getInstance().add(info.getName(), dm);
                    JPanel panel = new OneDBPanel(chessvger, dm.getDatabase());

                    // The tab count before adding is the index the new tab gets, since addTab
                    // inserts it at the end; that tab is then selected.
                    int idx = chessvger.getMainOngletPanel().getjTabbedPane().getTabCount();
                    chessvger.getMainOngletPanel().getjTabbedPane();
                    chessvger.getMainOngletPanel().getjTabbedPane()
                            .addTab(info.getDescription(), panel, idx);
                    chessvger.getMainOngletPanel().getjTabbedPane().setSelectedIndex(idx);
                    // The opened list holds the manager's DataBase; fermeOnglet removes it by
                    // name.
                    Global.getInstance().getOpenedDatabase().add(dm.getDatabase());
                    // Stores one less than the tab's position; fermeOnglet does not use it and
                    // finds the tab by name instead.
                    info.setTabIndex(idx - 1);
                }
            }
        };
    }
    

    public List<DBInfo> getListDBInfo() {
        return listDBInfo;
    }

    /**
     * Does not touch dlmDbInfo, so a new list must describe the model's elements in the same
     * order.
     */
    public void setListDBInfo(List<DBInfo> listDBInfo) {
        this.listDBInfo = listDBInfo;
    }
    
    
    /**
     * data provider to an element ListEntry containing the value.
     */
    class ListEntry {
        /**
         * The title text shown for one base, replaced by refreshList when the description or game
         * count changes.
         */
        private String value;

        public ListEntry(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(final String value) {
            this.value = value;
        }

        /**
         * The renderer and JList display this value through toString.
         */
        @Override
        public String toString() {
            return getValue();
        }
    }

    /**
     * The ListEntryCellRenderer class extends JLabel to provide a text element
     * with the ListCellRenderer interface.
     */
    class ListEntryCellRenderer extends JLabel implements ListCellRenderer {
        private JLabel label;

        /**
         * One renderer instance draws every cell: each call resets text, colours, font and enabled
         * state for the row being drawn.
         */
        @Override
        public Component getListCellRendererComponent(final JList list, final Object value,
                final int index, final boolean isSelected, final boolean cellHasFocus) {
            ListEntry entry = (ListEntry) value;
            setText(value.toString());
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            // JLabel is not opaque by default, so without this the selection background would not
            // be painted.
            setOpaque(true);
            return this;
        }
    }
}
