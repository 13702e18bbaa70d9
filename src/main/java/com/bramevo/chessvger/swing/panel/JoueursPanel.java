/*
 * Shows a searchable, sortable table of the database's players on the left and the details of the
 * selected player on the right. At construction every player matching an empty query is loaded,
 * sorted by game count, into a JoueurTableModel; searching or resetting replaces the model's rows.
 * Picking a row in any column but model column 1 passes that model row to selectRow, which
 * refreshes InfoPlayerPanel; picking model column 1 lists the player's games in the owning
 * OneDBPanel. Because the table has an automatic row sorter, each view row is converted to a model
 * row before the model's data is indexed.
 */
package com.bramevo.chessvger.swing.panel;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.metier.game.GameOfAPlayerManager;
import com.bramevo.chessvger.metier.player.CommonPlayer;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.common.JoueurView;
import com.bramevo.chessvger.swing.common.SwingWait;
import com.bramevo.chessvger.swing.model.GameCountAndSeeRenderer;
import com.bramevo.chessvger.swing.model.JoueurTableModel;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class JoueursPanel extends JPanel implements ActionListener {

    /**
     * Main window; its size becomes this panel's preferred size, and it is passed on to
     * InfoPlayerPanel.
     */
    private final Chessvger cvdb;
    private final DataBase database;
    /**
     * Owning database panel, whose games list and tab pane clickJoueur drives.
     */
    private final OneDBPanel oneDBPanel;
    /**
     * Backing model; selectRow and the mouse listener index its data list by model row.
     */
    private JoueurTableModel model;
    /**
     * Search text; cherche passes its content unchanged to getJoueurs.
     */
    private JTextField jtPlayer;
    private InfoPlayerPanel playerInfoPanel;
    private JTable table;

    public JoueursPanel(Chessvger pparent, OneDBPanel oneDBPanel, DataBase database) {
        this.cvdb = pparent;
        this.oneDBPanel = oneDBPanel;
        this.database = database;
        makeGUI();
    }

    /**
     * Lists the games of the given player and shows them in the games tab, which is tab 0 of the
     * owning database panel. The lookup runs in a background worker; the games list and the tab
     * are changed on the event thread, the list first.
     */
    private void clickJoueur(CommonPlayer player) {

        SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
            @Override
            protected Void doInBackground(){
                // The games manager is found by this database's name in the global registry and is
                // then queried with the player's id number.
                GameOfAPlayerManager gop = GlobalManager.getInstance().get(database.getDbName()).getGameOfAPlayerManager();
                List<CommonGame> list = gop.listGameOfAPlayer(database, player.getIdnumber());
                oneDBPanel.getListGamePanel().updateListe(list);
                // Tab 0 is the games list, because OneDBPanel adds that tab first.
                SwingUtilities.invokeLater(() -> oneDBPanel.getJTabbedPane().setSelectedIndex(0));
                return null;
            }

        };

        worker.execute();

    }

    /**
     * Handles the keyboard actions registered in addRaccourcisClavier; the command string picks
     * the branch.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().compareTo("search") == 0) {
            cherche();
        } else if (e.getActionCommand().compareTo("Up") == 0) {
            // Up and Down fire on key release, so they read the selection as it stands after the
            // key press; -1 means no row is selected and nothing is shown.
            int row = getTable().getSelectedRow();
            if (row >= 0) {
                selectRow(getTable().convertRowIndexToModel(row));
            }
        } else if (e.getActionCommand().compareTo("Down") == 0) {
            int row = getTable().getSelectedRow();
            if (row >= 0) {
                selectRow(getTable().convertRowIndexToModel(row));
            }
        }
    }

    /**
     * Runs the player query inside SwingWait's monAction with the field's current text, then
     * replaces the rows and selects and shows the first one if there is one.
     */
    private void cherche() {

        new SwingWait(this) {
            @Override
            public void monAction() {
                String param = jtPlayer.getText();
                List<JoueurView> lj = database.getJoueurs(param);
                // The table is changed on the event thread, not on this worker's.
                SwingUtilities.invokeLater(() -> {
                    getModel().updateListe(lj);
                    // An empty result leaves no row selected and the info panel unchanged.
                    if (getTable().getRowCount() > 0) {
                        getTable().setRowSelectionInterval(0, 0);
                        selectRow(getTable().convertRowIndexToModel(0));
                    }
                });
            }
        };
    }

    /**
     * Clears the search text and reloads the full list directly on the calling thread; unlike at
     * construction, the reloaded list is not sorted by game count and no row is selected.
     */
    private void reset() {
        jtPlayer.setText("");
        List<JoueurView> lj = database.getJoueurs("");
        getModel().updateListe(lj);
    }

    private void makeGUI() {

        // Two equal cells: the search controls and table on the left, the player details on the
        // right.
        setLayout(new GridLayout(1, 2));

        Dimension d = new Dimension(cvdb.getWidth(), cvdb.getHeight());
        setPreferredSize(d);
        setSize(d);

        List<JoueurView> lj = database.getJoueurs("");

        // players with the most games first
        Collections.sort(lj, new Comparator<JoueurView>() {
            @Override
            public int compare(JoueurView o1, JoueurView o2) {
                // Descending by game count: for o1 with 40 games and o2 with 12, 12 - 40 = -28, so
                // o1 comes first.
                return o2.getNbgames() - o1.getNbgames();
            }
        });

        setModel(new JoueurTableModel(lj));

        // The label, search field, search button and reset button share one row in four equal
        // cells.
        JPanel jpTopLeft = new JPanel(new GridLayout(1, 4));
        JLabel jl = new JLabel(TranslationUtil.getInstance().getTranslation("label.joueurorid"));
        jpTopLeft.add(jl);

        jtPlayer = new JTextField(30);
        jpTopLeft.add(jtPlayer);

        JButton jbPlayer = new JButton(CVSwingUtil.ICONSEARCH);
        jbPlayer.setToolTipText(TranslationUtil.getInstance().getTranslation("label.search"));
        jpTopLeft.add(jbPlayer);

        jbPlayer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cherche();
            }
        });

        jbPlayer.requestFocus();

        JButton jbReset = new JButton(CVSwingUtil.ICONRESET);
        jbReset.setToolTipText(TranslationUtil.getInstance().getTranslation("label.reset"));
        jpTopLeft.add(jbReset);

        jbReset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                reset();
            }
        });
        JPanel jpLeff = new JPanel(new BorderLayout(5, 5));
        jpLeff.add(jpTopLeft, BorderLayout.PAGE_START);

        setTable(new JTable(getModel()) {
            // Widens the column so that the rendered cell fits.
            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                Component component = super.prepareRenderer(renderer, row, column);
                int rendererWidth = component.getPreferredSize().width;
                TableColumn tableColumn = getColumnModel().getColumn(column);
                // The preferred width only grows: an 80-pixel cell plus 2 pixels of spacing raises
                // a 60-pixel column to 82, but it never narrows a wider column.
                tableColumn.setPreferredWidth(Math.max(rendererWidth + getIntercellSpacing().width, tableColumn.getPreferredWidth()));
                return component;
            }
        });

        TableCellRenderer renderer = new GameCountAndSeeRenderer();
        // This is set on view column 1 before any reordering, when it is still model column 1, the
        // column the mouse listener treats as the games link.
        table.getColumnModel().getColumn(1).setCellRenderer(renderer);

        table.setIntercellSpacing(new Dimension(2, 2));
        table.setRowHeight(32);
        JScrollPane pane = new JScrollPane(getTable());

        jpLeff.add(pane, BorderLayout.CENTER);
        add(jpLeff);

        playerInfoPanel = new InfoPlayerPanel(cvdb, database);
        JPanel jpRight = CVSwingUtil.makePanelTopAndLeft(playerInfoPanel);

        add(jpRight);

        JTableHeader header = getTable().getTableHeader();
        header.setUpdateTableInRealTime(true);
        header.setReorderingAllowed(true);

        // Clicking a header sorts the view only, so any view row index must go through
        // convertRowIndexToModel.
        getTable().setAutoCreateRowSorter(true);

        // column 1 opens the player's games, other columns show the player's info
        getTable().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                // A press with a click count of exactly 2 is ignored; the first press of a double
                // click has already acted.
                if (me.getClickCount() == 2)
                    return;
                final JTable jtable = ((JTable) me.getSource());
                // A modifier click can clear the selection (-1): there is no player to show.
                if (jtable.getSelectedRow() < 0)
                    return;
                // Both indexes are converted, so after rows are sorted or columns dragged, column
                // 1 and the row still point at the same data.
                int row = jtable.convertRowIndexToModel(jtable.getSelectedRow());
                int cell = jtable.convertColumnIndexToModel(jtable.getSelectedColumn());
                if (cell == 1) {
                    clickJoueur(model.getDatas().get(row).getJoueur());
                } else
                    selectRow(row);

            }
        });

        addRaccourcisClavier(jbPlayer);

    }

    /**
     * Enter starts a search from anywhere in the focused window; Up and Down are bound on the
     * table for key release.
     */
    private void addRaccourcisClavier(JButton jbPlayer) {

        KeyStroke newg = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
        jbPlayer.registerKeyboardAction(this, "search", newg, JComponent.WHEN_IN_FOCUSED_WINDOW);

        KeyStroke up = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, true);
        getTable().registerKeyboardAction(this, "Up", up, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke down = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true);
        getTable().registerKeyboardAction(this, "Down", down, JComponent.WHEN_IN_FOCUSED_WINDOW);

    }

    /**
     * Takes a model row index, not a view index; an index outside the data list makes get throw.
     */
    public void selectRow(int row) {

        JoueurView joueur = getModel().getDatas().get(row);
        playerInfoPanel.update(joueur);

    }

    public JoueurTableModel getModel() {
        return model;
    }

    public void setModel(JoueurTableModel model) {
        this.model = model;
    }

    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }


}
