/*
 * Builds a position explorer: a board on the left and, on the right, a filter bar, a table of
 * per-move statistics for the current position, an HTML move list and an engine panel. Clicking a
 * table row plays that move through joue, which advances the position, updates the move tree otg
 * and then calls metAJour. metAJour reloads the statistics from the database's global browser stat
 * manager, using a QuickFilter built from the Elo and year fields, and refreshes each view.
 * Clicking the count column also loads the matching games into the owning OneDBPanel's game list.
 * reinit returns everything to the start position with unfiltered data.
 */
package com.bramevo.chessvger.swing.panel;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.board.BoardManager;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.database.DatabaseManager;
import com.bramevo.chessvger.metier.engine.EnginesPanel;
import com.bramevo.chessvger.metier.filter.QuickFilter;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.metier.game.OneGameTree;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.SwingWait;
import com.bramevo.chessvger.swing.model.BrowseStatRenderer;
import com.bramevo.chessvger.swing.model.BrowserTableModel;
import com.bramevo.chessvger.swing.model.GameCountAndSeeRenderer;
import com.bramevo.chessvger.swing.panel.normal.ImagePanelWithButtons;
import com.bramevo.chessvger.swing.stat.StatBrowserView;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.html.HTMLEditorKit;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

@Log4j2
public class  BrowserPanel extends WithGamePanel {

    private final DataBase database;
    private final  OneDBPanel oneDBPanel;
    /**
     * Built from the game's moves only after makeGUI returns, so nothing reached from makeGUI may
     * use it; joue keeps it in step with the position, and its HTML fills jep.
     */
    private final  OneGameTree otg;
    private BrowserTableModel model;
    private JTable tableBrowser;
    private ImagePanelWithButtons ip;
    private EnginesPanel enginePanel;

    private JScrollPane jsMove;
    private JEditorPane jep;
    private JTextField jtfYearMin;
    private JTextField jtfEloMin;
    /**
     * Passed to each QuickFilter through setMemory; makeGUI and reinit set it back to false.
     */
    private boolean isInMemoryForFilter;

    /**
     * makeGUI needs database and oneDBPanel, so they are assigned first; it also loads the first
     * table rows from the start position.
     */
    public BrowserPanel(Chessvger parent, DataBase database, Position position, OneDBPanel oneDBPanel) {
        super(parent, position, new CommonGame());
        this.oneDBPanel = oneDBPanel;
        this.database = database;
        makeGUI();
        otg = new OneGameTree(getGame().getMoves());
    }

    @Override
    public void recoitCoup(String s) {
    }

    /**
     * The order matters: the move is applied to the position first, because otg.update and the
     * filter built in metAJour both read that position.
     */
    private void joue(String s){
        log.info("joue "+s);
        BoardManager.play(getPosition(), s);
        otg.update(getPosition());
        metAJour();
    }

    /**
     * Fields are trimmed, and isNumeric accepts digits only, so "2200" sets an Elo minimum but
     * "-5", "1.5" or "2200a" leave that bound unset. A digits-only value too large for an int,
     * such as "99999999999", makes parseInt throw, and -10000 is then passed to the setter.
     */
    private QuickFilter getQF(){
        String year=jtfYearMin.getText().trim();
        String elo=jtfEloMin.getText().trim();
        // -10000 only reaches the log when a field is empty or not numeric, because setEloMin and
        // setYearMin are then not called.
        int lelo=-10000;
        int lyear=-10000;
        QuickFilter qf=new QuickFilter(getPosition());
        qf.setMemory(isIsInMemoryForFilter());
        if (!StringUtils.isEmpty(elo) && StringUtils.isNumeric(elo)){
            try {
                lelo=Integer.parseInt(elo);
            } catch (NumberFormatException ex){
                lelo=-10000;
            }
            qf.setEloMin(lelo);
        }
        if (!StringUtils.isEmpty(year) && StringUtils.isNumeric(year)){
            try {
                lyear=Integer.parseInt(year);
            } catch (NumberFormatException ex){
                lyear=-10000;
            }
            qf.setYearMin(lyear);
        }
        log.info("getQF "+lyear +"-"+lelo);
        return qf;
    }

    /**
     * The table model holds the browse rows of the current position; column 2 gets the statistic
     * renderer and column 1 the count renderer, and rows are 32 pixels tall to fit them.
     */
    private void makeTable() {
        JPanel bp=this;
        List<StatBrowserView> l = new ArrayList<StatBrowserView>();
        l.addAll(database.getBrowseData(getPosition().getListeMoves()));
        setModel(new BrowserTableModel(l));
        tableBrowser = new JTable(getModel());
        TableCellRenderer renderer = new BrowseStatRenderer();
        tableBrowser.getColumnModel().getColumn(2).setCellRenderer(renderer);
        TableCellRenderer renderer2 = new GameCountAndSeeRenderer();
        tableBrowser.getColumnModel().getColumn(1).setCellRenderer(renderer2);
        tableBrowser.setRowHeight(32);
        tableBrowser.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                // Only the second press of a double click is dropped; its first press has a count
                // of 1 and has already acted.
                if (me.getClickCount() == 2) {
                   return;
                }
                JTable jtable = (JTable) me.getSource();
                // Sorting is on, so view indices are converted to model indices before indexing
                // getDatas; otherwise a sorted table would select the wrong move.
                int row = jtable.convertRowIndexToModel(jtable.getSelectedRow());
                int cell = jtable.convertColumnIndexToModel(jtable.getSelectedColumn());
                final StatBrowserView brw= getModel().getDatas().get(row);
                // The count column lists the games behind the move; any other column just plays
                // it. Both run inside SwingWait with this panel as parent.
                if (cell == 1) {
                    new SwingWait(bp){
                        @Override
                        public void monAction() {
                            clickOeil(brw);
                        }
                    };

                } else {
                    new SwingWait(bp){
                        @Override
                        public void monAction() {
                            selectionMove(brw);
                        }
                    };

                }
            }
        });
        tableBrowser.setAutoCreateRowSorter(true);
        tableBrowser.getRowSorter().addRowSorterListener(new RowSorterListener() {
            @Override
            public void sorterChanged(RowSorterEvent e) {
                // The sorter listener only logs; sorting itself is handled by the sorter created
                // above.
                log.info("je trie ");
            }
        });
        JTableHeader header = tableBrowser.getTableHeader();
        header.setUpdateTableInRealTime(true);
        header.setReorderingAllowed(true);
    }

    private void selectionMove(StatBrowserView brw) {
        log.info("selection de "+brw);
        joue(brw.getCoup());
        // joue has already refreshed the notation through metAJour; it is set again here from the
        // same tree.
        getJep().setText(otg.toHtml("", ""));
    }

    private void clickOeil(StatBrowserView brw) {
        log.info("=======================getGamesForStat:"+brw );
        joue(brw.getCoup());
        getJep().setText(otg.toHtml("", ""));
        DatabaseManager dm= GlobalManager.getInstance().get(database.getDbName());
        // getQF runs after the move is played, so the games returned are those matching the
        // position reached by the move.
        List<CommonGame> lg=dm.getGlobalBrowserStatManager().gameOfASB(getQF());
        oneDBPanel.getListGamePanel().updateListe(lg);
        // Switches the owning panel to the tab at index 0 after its game list has been replaced.
        oneDBPanel.getJTabbedPane().setSelectedIndex(0);
    }

    private void makeGUI() {
        // Two equal halves: the board on the left, and on the right a top half (filter and table)
        // over a bottom half (notation and engines).
        this.setLayout(new GridLayout(1, 2));
        isInMemoryForFilter=false;
        ip = new ImagePanelWithButtons(this);

        JPanel jpleft = new JPanel(new BorderLayout(5,5));
        jpleft.add(ip,BorderLayout.CENTER);
        this.add(jpleft);

        JPanel jpright = new JPanel(new GridLayout(2, 1));
        this.add(jpright);
        enginePanel = new EnginesPanel(this);
        JPanel jprighthaut = new JPanel(new BorderLayout());
        JPanel jprightbas = new JPanel(new GridLayout(2,1));

        jpright.add(jprighthaut);
        jpright.add(jprightbas);

        // Building the filter creates the Elo and year fields that getQF reads on every later
        // refresh.
        jprighthaut.add(construitFiltre(this),BorderLayout.PAGE_START);
        makeTable();
        JScrollPane jsPaneBrowser = new JScrollPane(tableBrowser);
        jprighthaut.add(jsPaneBrowser, BorderLayout.CENTER);

        jprightbas.add(construitJSCrollPane());
        jprightbas.add(enginePanel);

    }

    /**
     * par is the parent given to SwingWait so each button action runs through it.
     */
    private JPanel construitFiltre(BrowserPanel par){
        JPanel jpFiltre = new JPanel(new FlowLayout());

        Border border = BorderFactory.createEtchedBorder();
        jpFiltre.setBorder(BorderFactory.createTitledBorder(border,TranslationUtil.getInstance().getTranslation("label.filtre"),TitledBorder.CENTER ,TitledBorder.TOP ));

        JLabel jlElo=new JLabel(TranslationUtil.getInstance().getTranslation("elo.min"));
        jpFiltre.add(jlElo);

        jtfEloMin=new JTextField(4);
        jpFiltre.add(jtfEloMin);

        JLabel jlY=new JLabel(TranslationUtil.getInstance().getTranslation("annee.min"));
        jpFiltre.add(jlY);

        jtfYearMin=new JTextField(4);
        jpFiltre.add(jtfYearMin);

        JButton jbuttonCancel=new JButton(TranslationUtil.getInstance().getTranslation("label.clearfilter"));
        jpFiltre.add(jbuttonCancel);
        jbuttonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clear empties both fields before reinit, whereas Reset below keeps them, so
                // after Reset the next Filter click still uses the typed bounds.
                jtfYearMin.setText("");
                jtfEloMin.setText("");
                new SwingWait(par){
                    @Override
                    public void monAction() {
                        reinit();
                    }
                };
            }
        });

        JButton jbuttonFiltre=new JButton(TranslationUtil.getInstance().getTranslation("label.filtrer"));
        jpFiltre.add(jbuttonFiltre);
        jbuttonFiltre.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new SwingWait(par){
                    @Override
                    public void monAction() {
                        // Filter keeps the current position and only reloads the statistics with
                        // the bounds now typed in.
                        metAJour();
                    }
                };

            }
        });

        JButton jbReset=new JButton(TranslationUtil.getInstance().getTranslation("label.reset"));
        jpFiltre.add(jbReset);
        jbReset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new SwingWait(par){
                    @Override
                    public void monAction() {
                        reinit();
                    }
                };
            }
        });

        return jpFiltre;
    }


    private void metAJour(){
        log.info(">metAJour "  );
        try{
                // The stat manager is looked up by database name on every refresh rather than kept
                // in a field.
                DatabaseManager dm= GlobalManager.getInstance().get(database.getDbName());
                log.info(">metAJour  a"  );
                List<StatBrowserView> la = dm.getGlobalBrowserStatManager().getListSBForFilter(getQF());
                log.info(">metAJour b "  );
                // The model is updated in place, so the existing JTable and its renderers stay
                // attached.
                getModel().update(la);
                log.info(">metAJour c"  );
                getIp().rafraichit();
                log.info("met a jour:"+otg.toHtml("", ""));
                getJep().setText(otg.toHtml("", ""));
                enginePanel.rafraichit();
            }catch(NumberFormatException e){
                log.error(e,e);
            }
        log.info("<metAJour "  );
    }

    private JScrollPane construitJSCrollPane() {
        setJep(construitEditor());

        this.jsMove = new JScrollPane(getJep());
        Border border = BorderFactory.createEtchedBorder();
        this.jsMove.setBorder(BorderFactory.createTitledBorder(border,TranslationUtil.getInstance().getTranslation("label.notation"),TitledBorder.CENTER ,TitledBorder.TOP ));

        // The preferred size is a quarter of the main window's width and a third of its height,
        // measured once when the panel is built.
        Dimension d2 = new Dimension(getChessvger().getWidth() / 4, getChessvger().getHeight() / 3);
        this.jsMove.setPreferredSize(d2);
        return this.jsMove;
    }

    private JEditorPane construitEditor() {
        JEditorPane jeMoves = new JEditorPane();
        // Read-only because the content is generated HTML that each refresh replaces.
        jeMoves.setEditable(false);
        HTMLEditorKit kit = new HTMLEditorKit();
        jeMoves.setEditorKit(kit);
        jeMoves.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {

                }
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    if (Desktop.isDesktopSupported()) {

                    }
                }
            }
        });
        return jeMoves;
    }

    public BrowserTableModel getModel() {
        return model;
    }

    public void setModel(BrowserTableModel model) {
        this.model = model;
    }

    @Override
    public ImagePanelWithButtons getIp() {
        return ip;
    }

    @Override
    public void setIp(ImagePanelWithButtons ip) {
        this.ip = ip;
    }

    public void setJsMove(JScrollPane jsMove) {
        this.jsMove = jsMove;
    }


    public JEditorPane getJep() {
        return jep;
    }

    public void setJep(JEditorPane jep) {
        this.jep = jep;
    }

    @Override
    public void reinit() {
        log.info("reinit ="+getGame().getMoves());
        // The position, game and filter memory flag are reset before reading data, so the rows
        // come from the start position.
        getPosition().reset();
        getGame().init();
        isInMemoryForFilter=false;
        // Reads browse data straight from the database, as makeTable does, so the Elo and year
        // fields are ignored until Filter is pressed again.
        List<StatBrowserView> l = database.getBrowseData(getPosition().getListeMoves());
        getModel().update(l);
        getIp().rafraichit();
        log.info("reinit:"+getPosition());
        // An empty string resets the move tree to match the reset position before the notation is
        // redrawn.
        otg.update("");
        getJep().setText(otg.toHtml("", ""));
        getJep().invalidate();
        getJep().repaint();
        log.info(otg);
    }

    public boolean isIsInMemoryForFilter() {
        return isInMemoryForFilter;
    }

    public void setIsInMemoryForFilter(boolean isInMemoryForFilter) {
        this.isInMemoryForFilter = isInMemoryForFilter;
    }
}
