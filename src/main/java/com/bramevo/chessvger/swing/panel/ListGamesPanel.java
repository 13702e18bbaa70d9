/*
 * Shows the games of one database, filtered by the owning OneDBPanel's current filter, in a
 * sortable JTable backed by GameListeTableModel, with a toolbar on top, a small board preview on
 * the right and a game count at the bottom. The constructor calls makeGUI, which loads the list,
 * builds every dialog once and registers the buttons, mouse handling and key strokes; later
 * actions only show those dialogs or act on the table. Key strokes come back through
 * actionPerformed as command strings, while buttons call the same private actions directly.
 * Actions that change data write to the database, call postUpdate, search again with the current
 * filter and pass the result to updateListe. Opened games become GamePanel tabs in the owner's
 * tabbed pane and are tracked in listOpenedGames, whose order openGame relies on.
 */
package com.bramevo.chessvger.swing.panel;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.database.DBOperation;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.filter.Filter;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.metier.history.History;
import com.bramevo.chessvger.metier.perso.PersoListeColonneDialog;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.common.SwingWait;
import com.bramevo.chessvger.swing.dialog.ExportPgnDialog;
import com.bramevo.chessvger.swing.dialog.ImportPgnDialog;
import com.bramevo.chessvger.swing.dialog.OptimisationDialog;
import com.bramevo.chessvger.swing.dialog.ShowWaitDialog;
import com.bramevo.chessvger.swing.dialog.StatDialog;
import com.bramevo.chessvger.swing.model.GameListeTableModel;
import com.bramevo.chessvger.swing.model.TableGameCellRenderer;
import com.bramevo.chessvger.swing.panel.small.SmallBoardPanel;
import com.bramevo.chessvger.swing.search.SearchDialog;
import com.bramevo.chessvger.swing.stat.StatBrowserView;
import com.bramevo.chessvger.swing.stat.StatGame;
import com.bramevo.chessvger.util.DateUtils;
import com.bramevo.chessvger.util.Global;
import com.bramevo.chessvger.util.ToolkitBuffer;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import lombok.extern.log4j.Log4j2;

/**
 * JPanel de la liste des parties
 */

@Log4j2
public class ListGamesPanel extends JPanel implements ActionListener {
    /**
     * reference à la partie chessvger
     */
    private final Chessvger chessvger;
    /**
     * reference du panel de la BD
     */
    private final OneDBPanel oneDBPanel;
    /**
     * base de donnee utilisee
     */
    private final DataBase database;
    /**
     * liste des partie ouvertes
     */
    private final List<GamePanel> listOpenedGames;
    /**
     * dialog pour rechercher
     */
    private SearchDialog searchDlg = null;
    /**
     * dialog pour le stat
     */
    private StatDialog statDlg = null;
    /**
     * dialog optimisation
     */
    private OptimisationDialog compactdlg;
    /**
     * dialog listing perso
     */
    private PersoListeColonneDialog persoDialog;
    /**
     * dialog import pgn
     */
    private ImportPgnDialog importdlg;
    /**
     * dialog export pgn
     */
    private ExportPgnDialog exportdlg;
    /**
     * model de la table
     */
    private GameListeTableModel model;
    /**
     * la table qui contient la liste des parties
     */
    private JTable table;
    /**
     * label bas
     */
    private JLabel bas;
    /**
     * le petit panel droit
     */
    private SmallBoardPanel smallBoardPanel;
    
    /**
     * constructeur
     * @param parent reference à la partie chessvger
     * @param database base de donnee utilisee
     * @param oneDbPanel reference du panel de la BD
     */
    public ListGamesPanel(final Chessvger parent, final DataBase database, final OneDBPanel oneDbPanel) {
        // database and oneDBPanel must be assigned before makeGUI runs, because makeGUI searches
        // the database with the panel's filter and hands both to the dialogs it builds.
        super();
        this.chessvger = parent;
        this.database = database;
        this.oneDBPanel = oneDbPanel;
        this.listOpenedGames = new ArrayList<>();
        makeGUI();
    }

    
    /**
     * optimisation de la BD
     */
    private void compacterBD() {
        // compactdlg is built once in addDialog during construction, so this only re-centres it on
        // the main window and shows it; the same holds for the three methods below.
        compactdlg.setLocationRelativeTo(this.chessvger);
        compactdlg.setVisible(true);
    }
    
    /**
     * lancement du dialog du paramétrage de la liste
     */
    private void persoListe() {
        persoDialog.setLocationRelativeTo(this.chessvger);
        persoDialog.setVisible(true);
    }

    /**
     * lancement du dialog d'export pgn
     */
    private void exportPgn() {
        exportdlg.setLocationRelativeTo(this.chessvger);
        exportdlg.setVisible(true);
    }

    /**
     * lancement du dialog d'import pgn
     */
    private void importPgn() {
        importdlg.setLocationRelativeTo(this.chessvger);
        importdlg.setVisible(true);
    }

    /**
     * mettre à jour la liste graphiquement suivant le filtre en cours
     */
    public void updateListe() {
        // The search runs again with whatever filter oneDBPanel holds now, so a filter replaced
        // through setFilter takes effect here.
        List<CommonGame> lc = database.search(oneDBPanel.getFilter());
        updateListe(lc);
    }

    /**
     * mettre à jour la liste graphiquement suivant me parametre
     * @param l liste des parties
     */
    public void updateListe(final List<CommonGame> l) {
        // repaint only queues a paint request, so calling it before the model update still paints
        // the new rows. l must not be null, because its size feeds the bottom label. Callers run on
        // any thread: the model and the label are changed on the event thread, in this order.
        this.getTable().repaint();
        this.getModel().updateListe(l);
        // The count comes from the list passed in, not from the model, so the label matches
        // exactly what was handed to updateListe.
        SwingUtilities.invokeLater(() -> updateBottom(l.size()));
    }

    /**
     * ouvre la partie selectionee dans la liste
     * 
     * @param row
     */
    private void openGame(int row) {
        log.info("open game " + row + "#" + this.getModel().getData().size());
        // A row of -1 (no selection) falls back to the first row. An empty list opens nothing.
        if (this.getModel().getData().isEmpty()) {
            return;
        }
        if (row == -1) {
            row = 0;
        }

        // row is a model index (callers convert view indexes first) and must lie in 0..size-1 of
        // the model data, otherwise get throws.
        CommonGame game = this.getModel().getData().get(row);

        // Each opening is recorded as a History entry stamped with the current time in
        // milliseconds, stored under the game id in this database's history manager, and the
        // history panel is refreshed so the new entry appears at once.
        History h = new History();
        h.setIdGame(game.getId());
        h.setDateConsultation(System.currentTimeMillis());
        GlobalManager.getInstance().get(database.getDbName()).getHistoryManager().add(game.getId(), h);
        oneDBPanel.getHistoryPanel().refresh();

        log.info(game);
        // idx starts as the current tab count, so a new game tab is appended after all existing
        // tabs; with four fixed tabs and two open games, the count is 6 and the new tab goes at
        // index 6.
        int idx = this.oneDBPanel.getJTabbedPane().getTabCount();
        log.info("idf+" + idx);

        GamePanel panel = null;

        boolean dejaOuvert = false;
        int nuonglet = 3;
        // Opened games are assumed to sit in tabs after four fixed tabs, in the same order as
        // listOpenedGames. The counter is bumped before the id test, so the first open game maps
        // to tab 4 and the second to tab 5. Changing the fixed tabs or reordering the list breaks
        // this mapping.
        for (GamePanel gp : this.getListOpenedGames()) {
            nuonglet++;
            if (gp.getGame().getId() == game.getId()) {
                dejaOuvert = true;
                break;
            }

        }

        // When the game is already open, idx becomes the tab found by the loop and no panel is
        // created; otherwise a GamePanel starting from a fresh Position is added to
        // listOpenedGames and to the tabbed pane. In both cases idx is then selected.
        if (dejaOuvert) {
            idx = nuonglet;
        } else {
            panel = new GamePanel(this.chessvger, this.database, new Position(), game, oneDBPanel);
            this.getListOpenedGames().add(panel);
            this.oneDBPanel.getJTabbedPane().addTab(game.getTitle(), panel, idx);
        }
        this.oneDBPanel.getJTabbedPane().setSelectedIndex(idx);

    }

    /**
     * création d'une nouvelle partie
     */
    private void newGame() {
        // A new game is always added, with no duplicate check and no history entry; it joins
        // listOpenedGames, so openGame's tab counting includes it like any opened game.
        int idx = this.oneDBPanel.getJTabbedPane().getTabCount();
        GamePanel panel = new GamePanel(this.chessvger, this.database, new Position(), new CommonGame(), oneDBPanel);
        this.getListOpenedGames().add(panel);
        this.oneDBPanel.getJTabbedPane()
                .addTab(TranslationUtil.getInstance().getTranslation("title.newgame"), panel, idx);
        this.oneDBPanel.getJTabbedPane().setSelectedIndex(idx);
    }

    /**
     * preparation des différents dialogs du panel
     */
    private void addDialog() {
        // Each dialog is created once here and reused for the panel's lifetime. Only the search
        // and stat dialogs are centred at creation; the other four are centred by their show
        // methods each time.
        this.searchDlg = new SearchDialog(this.chessvger, oneDBPanel, this.chessvger,
                TranslationUtil.getInstance().getTranslation("label.search"),
                TranslationUtil.getInstance().getTranslation("label.search"));
        searchDlg.setLocationRelativeTo(this.chessvger);
        this.statDlg = new StatDialog(this.chessvger, oneDBPanel, this.chessvger,
                TranslationUtil.getInstance().getTranslation("label.stat"),
                TranslationUtil.getInstance().getTranslation("label.search"));
        statDlg.setLocationRelativeTo(this.chessvger);

        this.exportdlg = new ExportPgnDialog(this.chessvger, this.database);
        importdlg = new ImportPgnDialog(this.chessvger, this.database, this.oneDBPanel);
        compactdlg = new OptimisationDialog(this.chessvger, TranslationUtil.getInstance().getTranslation("menu.compactage"), database, oneDBPanel);
        // The column settings dialog receives this panel as well as the database.
        persoDialog = new PersoListeColonneDialog(this.chessvger, this.database, this);

    }

    /**
     * prepare les raccourcis clavier du panel
     */
    private void addRaccourcisClavier() {
        // Copy and Paste use WHEN_FOCUSED, so they fire only while the table has focus; Search,
        // Stat, New and the keys below use WHEN_IN_FOCUSED_WINDOW and fire anywhere in the window.
        // Each stroke reaches actionPerformed with the command string given here.
        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK, false);
        this.getTable().registerKeyboardAction(this, "Copy", copy, JComponent.WHEN_FOCUSED);
        KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK, false);
        this.getTable().registerKeyboardAction(this, "Paste", paste, JComponent.WHEN_FOCUSED);
        KeyStroke search = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK, false);
        this.getTable().registerKeyboardAction(this, "Search", search, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke stat = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK, false);
        this.getTable().registerKeyboardAction(this, "Stat", stat, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke newg = KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK, false);
        this.getTable().registerKeyboardAction(this, "New", newg, JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Up, Down, Enter and Delete fire on key release, not on press. For Up and Down the table's
        // own key handling has already moved the selection by then, so getSelectedRow returns the new row.
        KeyStroke up = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, true);
        this.getTable().registerKeyboardAction(this, "Up", up, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke down = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true);
        this.getTable().registerKeyboardAction(this, "Down", down, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
        this.getTable().registerKeyboardAction(this, "Enter", enter, JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Enter opens the selected game: the table must not move the selection to the next row first.
        this.getTable().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
        KeyStroke del = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true);
        this.getTable().registerKeyboardAction(this, "Delete", del, JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Whole rows are selected, never single columns, because every action maps selected rows
        // to games.
        this.getTable().setRowSelectionAllowed(true);
        this.getTable().setColumnSelectionAllowed(false);
    }

    /**
     * panel droit
     * 
     * @return le panel
     */
    private JPanel makeRight() {
        JPanel jpRight = new JPanel(new BorderLayout(5, 5));
        // The preview starts on an empty CommonGame and a fresh Position until selectRow shows a
        // real game.
        this.smallBoardPanel = new SmallBoardPanel(this.chessvger, database, new Position(), new CommonGame());
        jpRight.add(this.smallBoardPanel);
        return jpRight;

    }

    /**
     * mise à jour le label du bas
     * 
     * @param nb nombre de parties à afficher
     */
    private void updateBottom(final int nb) {
        // With nb = 42 the label reads 42, a space and the translated label.games text; only in
        // DEBUG mode is the database's last update time appended.
        StringBuilder sb = new StringBuilder();
        sb.append(nb).append(" ").append(TranslationUtil.getInstance().getTranslation("label.games"));
        if (Global.getInstance().getMode().equals("DEBUG")) {
            sb.append(" - ").append(TranslationUtil.getInstance().getTranslation("label.lastupdate")).append(" ");
            sb.append(DateUtils.toDate(this.database.getLastUpdate()));
        }
        this.bas.setText(sb.toString());
        this.bas.repaint();
        log.info("update bottom" + sb);
    }

    /**
     * préparation du panel du bas
     * 
     * @return le panel
     */
    private JPanel makeBottom() {
        JPanel bottom = new JPanel(new BorderLayout());
        this.bas = new JLabel();
        // The model must already be set, since its row count gives the first label text; makeGUI
        // calls setModel before this.
        updateBottom(this.getModel().getRowCount());
        bottom.add(bas);
        return bottom;
    }

    /**
     * création de l'interface
     */
    private void makeGUI() {
        // listes parties en base
        List<CommonGame> lc = database.search(oneDBPanel.getFilter());

        // le model pour la liste
        this.setModel(new GameListeTableModel(database, lc));

        // préparation des dialogs
        addDialog();
        // ajout des touches
        JPanel top = CVSwingUtil.makePanelTopAndLeft(makeTopButtonPanel());

        // la liste des parties
        this.table = new JTable(this.getModel());

        // The table is wrapped in a scroll pane so long game lists scroll while the header stays
        // visible.
        JScrollPane pane = new JScrollPane(this.getTable());

        JPanel jpRight = makeRight();

        // Layout: toolbar at PAGE_START, table and preview side by side in the centre, count label
        // at PAGE_END.
        this.setLayout(new BorderLayout(5, 5));
        this.add(top, BorderLayout.PAGE_START);
        JPanel mid = new JPanel(new BorderLayout(5, 5));
        mid.add(pane, BorderLayout.CENTER);
        mid.add(jpRight, BorderLayout.LINE_END);
        this.add(mid, BorderLayout.CENTER);

        this.add(makeBottom(), BorderLayout.PAGE_END);
        TableCellRenderer renderer = new TableGameCellRenderer();
        // The custom renderer is installed as the default for Object columns, so it draws every
        // column that has no more specific renderer.
        this.table.setDefaultRenderer(Object.class, renderer);

        // Shortcuts are registered on the table, so the table must exist before this call.
        addRaccourcisClavier();

        JTableHeader header = this.getTable().getTableHeader();
        header.setReorderingAllowed(true);
        // With the row sorter and reorderable header, view row indexes differ from model indexes
        // once the user sorts, which is why every action below passes selected rows through
        // convertRowIndexToModel before reading the model data.
        this.table.setAutoCreateRowSorter(true);
        this.table.setIntercellSpacing(new Dimension(2, 2));
        this.table.setRowHeight(32);

        this.table.addMouseListener(new MouseAdapter() {
            public void mousePressed(final MouseEvent me) {
                JTable jtable = (JTable) me.getSource();
                // A modifier click can clear the selection (-1): there is no row to show or open.
                if (jtable.getSelectedRow() < 0)
                    return;
                int row = jtable.convertRowIndexToModel(jtable.getSelectedRow());
                // The first press of a double-click arrives with a click count of 1 and already
                // updates the preview; the second press, with count 2, opens the game.
                if (me.getClickCount() == 2) {
                    openGame(row);
                }
                if (me.getClickCount() == 1) {
                    selectRow(row);
                }
            }
        });

        // During construction the panel has not been laid out, so getWidth() is 0 and each column
        // gets the minimum of max(0, 20) = 20.
        int w = getWidth() / table.getColumnModel().getColumnCount();
        w = Math.max(w, 20);
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setWidth(w);
        }
    }

    /**
     * préparation des boutons du haut du panel
     * 
     * @return le panel
     */
    private JPanel makeTopButtonPanel() {

        // All buttons sit in row 0 of a GridBagLayout; indicex is increased before each new button
        // so they line up left to right in the order they are added.
        JPanel jp = new JPanel();
        jp.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.BOTH;
        int indicex = 0;
        c.gridx = indicex;
        c.gridy = 0;
        JButton jbNew = new JButton(CVSwingUtil.ICONNEW);
        jp.add(jbNew, c);
        jbNew.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.newgame"));
        jbNew.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                newGame();
            }
        });
        indicex++;
        c.gridx = indicex;
        c.gridy = 0;
        JButton jbStat = new JButton(CVSwingUtil.ICONSTAT);
        jp.add(jbStat, c);
        jbStat.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.stat"));
        jbStat.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                stat();
            }
        });

        JButton jbSearch = new JButton(CVSwingUtil.ICONSEARCH);
        indicex++;
        c.gridx = indicex;
        c.gridy = 0;
        jp.add(jbSearch, c);
        jbSearch.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.search"));
        jbSearch.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                search();
            }
        });

        JButton jbufiltre = new JButton(CVSwingUtil.ICONFILTRE);
        indicex++;
        c.gridx = indicex;
        c.gridy = 0;
        jp.add(jbufiltre, c);
        jbufiltre.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.effacerfiltre"));
        // The clear-filter and tree buttons use a ShowWaitDialog subclass whose monAction does the
        // work, whereas the other buttons use plain ActionListeners.
        jbufiltre.addActionListener(new ShowWaitDialog(TranslationUtil.getInstance().getTranslation("tip.effacerfiltre")) {

            @Override
            public void monAction() {
                clearFilter();

            }

        });
        JButton jbDelete = new JButton(CVSwingUtil.ICONTRASH);
        indicex++;
        c.gridx = indicex;
        c.gridy = 0;
        jp.add(jbDelete, c);
        jbDelete.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.delete"));
        jbDelete.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                delete();
            }
        });
        JButton ujbDelete = new JButton(CVSwingUtil.ICONUNDELETE);
        indicex++;
        c.gridx = indicex;
        c.gridy = 0;
        jp.add(ujbDelete, c);
        ujbDelete.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.udelete"));
        ujbDelete.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                undelete();
            }
        });
        indicex++;
        c.gridx = indicex;

        c.gridx = indicex;
        c.gridy = 0;
        JButton jbcopier = new JButton(CVSwingUtil.ICONCOPY);
        jp.add(jbcopier, c);
        jbcopier.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.copier"));
        jbcopier.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                copy();
            }
        });
        indicex++;
        c.gridx = indicex;

        c.gridx = indicex;
        c.gridy = 0;
        JButton jbcoller = new JButton(CVSwingUtil.ICONPASTE);
        jp.add(jbcoller, c);
        jbcoller.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.coller"));
        jbcoller.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                paste();
            }
        });
        indicex++;
        c.gridx = indicex;


        c.gridx = indicex;
        c.gridy = 0;
        JButton jbsel = new JButton(CVSwingUtil.ICONSELECT);
        jp.add(jbsel, c);
        jbsel.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.sel"));
        jbsel.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                select();
            }
        });
        indicex++;
        c.gridx = indicex;

        c.gridx = indicex;
        c.gridy = 0;
        JButton jbunsel = new JButton(CVSwingUtil.ICONUNSELECT);
        jp.add(jbunsel, c);
        jbunsel.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.unsel"));
        jbunsel.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                unselect();
            }
        });
        indicex++;
        c.gridx = indicex;

        c.gridx = indicex;
        c.gridy = 0;
        JButton jbtree = new JButton(CVSwingUtil.ICONTREE);
        jp.add(jbtree, c);
        jbtree.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.tree"));
        // This button takes the gridx set before the copy-to-unselect block ended, as indicex is
        // not increased again until the import button.
        jbtree.addActionListener(new ShowWaitDialog(TranslationUtil.getInstance().getTranslation("tip.tree")) {
            public void monAction() {
                maketree();
            }
        });

        JButton jbImporter = new JButton(CVSwingUtil.ICONIMPORT);
        jbImporter.setToolTipText(TranslationUtil.getInstance().getTranslation("menu.importpgn"));
        indicex++;
        c.gridx = indicex;
        c.gridy = 0;
        jp.add(jbImporter, c);
        jbImporter.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                importPgn();
            }
        });
        JButton jbExporter = new JButton(CVSwingUtil.ICONEXPORT);
        jbExporter.setToolTipText(TranslationUtil.getInstance().getTranslation("menu.exportpgn"));

        indicex++;

        c.gridx = indicex;
        c.gridy = 0;
        jp.add(jbExporter, c);

        jbExporter.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                exportPgn();
            }
        });

        JButton jbOptimiser = new JButton(CVSwingUtil.ICONCOMPACT);
        jbOptimiser.setToolTipText(TranslationUtil.getInstance().getTranslation("menu.compactbd"));
        indicex++;

        c.gridx = indicex;
        c.gridy = 0;
        jp.add(jbOptimiser, c);
        jbOptimiser.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                compacterBD();
            }
        });

        JButton jbPerso = new JButton(CVSwingUtil.ICONPERSO);

        jbPerso.setToolTipText(TranslationUtil.getInstance().getTranslation("label.favorite"));
        indicex++;

        c.gridx = indicex;
        c.gridy = 0;
        jp.add(jbPerso, c);
        jbPerso.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                persoListe();
            }
        });

        return jp;
    }

    /**
     * selection de toutes les lignes
     */
    private void select() {
        // Each selection action runs its body in the monAction of a SwingWait built with this
        // panel.
        new SwingWait(this) {

            @Override
            public void monAction() {
                try {
                    getTable().selectAll();
                    // With zero rows the interval is (0, -1), which JTable rejects with an
                    // exception; the catch logs it and shows the generic error message.
                    table.setRowSelectionInterval(0, table.getRowCount() - 1);
                } catch (Exception e) {
                    log.error(e, e);
                    JOptionPane.showMessageDialog(chessvger, TranslationUtil.getInstance().getTranslation("message.error"));
                }

            }

        };
    }

    private void unselect() {
        new SwingWait(this) {

            @Override
            public void monAction() {
                try {
                    getTable().clearSelection();
                } catch (Exception e) {
                    log.error(e, e);
                    JOptionPane.showMessageDialog(chessvger, TranslationUtil.getInstance().getTranslation("message.error"));
                }

            }

        };
    }

    /**
     * créer l'arbre à la volée suivant la liste selectionnee
     */
    private void maketree() {
        log.info("make tree");

        new SwingWait(this) {

            @Override
            public void monAction() {
                try {
                    // Only the games behind the selected rows feed the tree, in selection order,
                    // each view row converted to its model index; an empty selection passes an
                    // empty list to buildTreeFromGame.
                    GameListeTableModel gm = (GameListeTableModel) ListGamesPanel.this.getTable().getModel();
                    int[] rowsselected = ListGamesPanel.this.getTable().getSelectedRows();
                    List<CommonGame> l = new ArrayList<>();
                    for (int i = 0; i < rowsselected.length; i++) {
                        int row = ListGamesPanel.this.getTable().convertRowIndexToModel(rowsselected[i]);
                        CommonGame g = gm.getData().get(row);
                        l.add(g);
                    }

                    List<StatBrowserView> ls = GlobalManager.getInstance().get(database.getDbName())
                            .getGlobalBrowserStatManager().buildTreeFromGame(l);

                    // The browser panel is put back to the start position as by its reset button,
                    // then the flag is set before its model is filled from the tree built from the
                    // selection. Tab 1 is then shown.
                    oneDBPanel.getBrowserPanel().reinit();
                    oneDBPanel.getBrowserPanel().setIsInMemoryForFilter(true);
                    oneDBPanel.getBrowserPanel().getModel().update(ls);
                    oneDBPanel.getJTabbedPane().setSelectedIndex(1);
                } catch (Exception e) {
                    log.error(e, e);
                    JOptionPane.showMessageDialog(chessvger, TranslationUtil.getInstance().getTranslation("message.error"));
                }

            }

        };

    }

    /**
     * intialisation du panel droit suivant la partie passee en parametre
     * 
     * @param row numero de la ligne dans la liste
     */
    public void selectRow(final int row) {
        // row must be a model index; only an empty list is guarded, and the preview is redrawn
        // from a fresh Position rather than any position of the game.
        if (this.getModel().getData().size() > 0) {
            CommonGame game = this.getModel().getData().get(row);

            this.smallBoardPanel.metAJour(game, new Position());
        }
    }

    /**
     * listeners des enfonces sur certaines touches clavier
     */
    public void actionPerformed(final ActionEvent e) {

        log.info("AP ALL deb");
        // Commands are matched exactly; one not listed here, such as a stroke registered
        // elsewhere, is ignored. Up and Down do the same thing.
        if (e.getActionCommand().compareTo("Copy") == 0) {
            copy();
        } else if (e.getActionCommand().compareTo("Paste") == 0) {
            paste();
        } else if (e.getActionCommand().compareTo("Search") == 0) {
            search();
        } else if (e.getActionCommand().compareTo("New") == 0) {
            newGame();
        } else if (e.getActionCommand().compareTo("Stat") == 0) {
            stat();
        } else if (e.getActionCommand().compareTo("Delete") == 0) {
            delete();
        } else if (e.getActionCommand().compareTo("Up") == 0) {
            // Up and Down only refresh the small board for the row selected after the move; with no
            // row selected (-1) nothing is shown.
            int row = this.getTable().getSelectedRow();
            if (row >= 0)
                selectRow(this.getTable().convertRowIndexToModel(row));
        } else if (e.getActionCommand().compareTo("Down") == 0) {
            int row = this.getTable().getSelectedRow();
            if (row >= 0)
                selectRow(this.getTable().convertRowIndexToModel(row));
        } else if (e.getActionCommand().compareTo("Enter") == 0) {
            int row = this.getTable().getSelectedRow();
            log.info("action perfo");
            // -1 (no row selected) is passed on: openGame opens the first row then.
            openGame(row < 0 ? row : this.getTable().convertRowIndexToModel(row));
        }

    }

    /*
     * getter & setter
     */
    public GameListeTableModel getModel() {
        // The model set in makeGUI is the one the JTable was built with; setModel alone does not
        // change what the table shows.
        return model;
    }

    public void setModel(final GameListeTableModel model) {
        this.model = model;
    }

    public JTable getTable() {
        return table;
    }

    public void setTable(final JTable table) {
        // Only the field is replaced: the table built in makeGUI keeps its listeners, shortcuts
        // and place in the scroll pane.
        this.table = table;
    }

    /*
     * copie des parties selectionnees
     */
    private void copy() {
        new SwingWait(this) {

            @Override
            public void monAction() {
                try {
                    // Selected view rows are converted to model rows and the matching games handed
                    // to ToolkitBuffer.copier; on failure only the error message is shown, with
                    // nothing logged.
                    int[] rowsselected = ListGamesPanel.this.getTable().getSelectedRows();
                    List<CommonGame> l = new ArrayList<>();
                    for (int i = 0; i < rowsselected.length; i++) {
                        l.add(ListGamesPanel.this.getModel().getData().get(ListGamesPanel.this.getTable().convertRowIndexToModel(rowsselected[i])));
                    }
                    log.info(l.size() + " games copies");
                    ToolkitBuffer.copier(l);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(chessvger, TranslationUtil.getInstance().getTranslation("message.error"));
                }

            }

        };
    }

    /*
     * collage dans le contenu dans le presse papier charge en memoire
     */
    private void paste() {
        new SwingWait(this) {

            @Override
            public void monAction() {
                try {
                    // The pasted games are written into this database first, then postUpdate runs
                    // and the list is reloaded with the current filter so the new games appear.
                    ToolkitBuffer.coller(database);
                    database.postUpdate();

                    List<CommonGame> li = database.search(oneDBPanel.getFilter());
                    updateListe(li);

                } catch (Exception e) {
                    JOptionPane.showMessageDialog(chessvger, TranslationUtil.getInstance().getTranslation("message.error.paste"));
                }

            }

        };
    }

    /*
     * demarquage des parties selectionnes
     */
    private void undelete() {
        new SwingWait(this) {

            @Override
            public void monAction() {

                // Only selected games already flagged as deleted get an UNDELETE write; other
                // selected rows are skipped.
                int[] rowsselected = ListGamesPanel.this.getTable().getSelectedRows();
                List<CommonGame> l = new ArrayList<>();
                for (int i = 0; i < rowsselected.length; i++) {
                    int row = ListGamesPanel.this.getTable().convertRowIndexToModel(rowsselected[i]);
                    CommonGame g = ListGamesPanel.this.getModel().getData().get(row);
                    if (g.isIsDeleted()) {
                        database.ajouteOuMetAJour(g, DBOperation.UNDELETE);
                    }
                }
                // postUpdate runs once after all writes, even when no game was changed, then the
                // list is reloaded so the new flags show.
                database.postUpdate();
                List<CommonGame> li = database.search(oneDBPanel.getFilter());
                updateListe(li);

            }

        };
    }

    /*
     * suppression des parties selectionnees
     */
    private void delete() {
        new SwingWait(this) {

            @Override
            public void monAction() {

                // Every selected game gets a DELETE write, whatever its current flag; the list is
                // reloaded afterwards with the current filter.
                int[] rowsselected = ListGamesPanel.this.getTable().getSelectedRows();
                log.info("delete " + rowsselected.length);
                for (int i = 0; i < rowsselected.length; i++) {
                    int row = ListGamesPanel.this.getTable().convertRowIndexToModel(rowsselected[i]);
                    CommonGame game = ListGamesPanel.this.getModel().getData().get(row);
                    log.info("game =" + game);
                    database.ajouteOuMetAJour(game, DBOperation.DELETE);

                }
                database.postUpdate();
                List<CommonGame> li = database.search(oneDBPanel.getFilter());
                updateListe(li);
            }

        };
    }

    /*
     * efface les filtres memorises
     */
    public void clearFilter() {

        new SwingWait(this) {

            @Override
            public void monAction() {
                try {
                    log.info("clear Filter");
                    // A new empty Filter replaces the stored one on oneDBPanel, so the later
                    // updateListe() without arguments also uses the cleared filter.
                    oneDBPanel.setFilter(new Filter());
                    List<CommonGame> li = database.search(oneDBPanel.getFilter());
                    updateListe(li);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(chessvger, TranslationUtil.getInstance().getTranslation("message.error.clear"));
                }

            }

        };

    }

    /*
     * affiche le dialog de recherche
     */
    private void search() {
        // The search dialog was built and centred in addDialog; it is shown as is, without a
        // SwingWait.
        this.searchDlg.setVisible(true);
    }

    /*
     * affiche le dialog de stats sur les lignes selectionees
     */
    private void stat() {

        new SwingWait(this) {

            @Override
            public void monAction() {
                try {
                    // Games are read through getGameAt on the model rows of the selection; the
                    // stat dialog is filled with the computed StatGame before it is made visible.
                    GameListeTableModel gm = (GameListeTableModel) ListGamesPanel.this.getTable().getModel();
                    int[] rowsselected = ListGamesPanel.this.getTable().getSelectedRows();
                    List<CommonGame> l = new ArrayList<>();
                    for (int i = 0; i < rowsselected.length; i++) {
                        int row = ListGamesPanel.this.getTable().convertRowIndexToModel(rowsselected[i]);
                        l.add(gm.getGameAt(row));
                    }

                    StatGame gs = database.getStatGame(l);
                    statDlg.updateData(gs);
                    statDlg.setVisible(true);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(chessvger, TranslationUtil.getInstance().getTranslation("message.error.stat"));
                }

            }

        };
    }

    public List<GamePanel> getListOpenedGames() {
        return listOpenedGames;
    }

    /**
     * fermerture d'une partie
     * 
     * @param id
     */
    public void removeOpenedGame(final int id) {
        // Only the first panel whose game id matches is removed; returning right after the removal
        // also stops the loop from iterating further over the list it just changed. Removing a
        // panel shifts the tab positions openGame computes for the games listed after it.
        for (GamePanel gp : this.listOpenedGames) {
            if (gp.getGame().getId() == id) {

                listOpenedGames.remove(gp);
                return;

            }

        }
    }

}
