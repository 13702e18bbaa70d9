/*
 * Shows one chess game from a database as a board on the left and, on the right, a toolbar above
 * tabs for move analysis, game info and additional info. Moves played on the board reach
 * recoitCoup. It plays each move on the current position and records it in the move tree held in
 * oneGameTree, either extending the main line, adding a variation or inserting a move. It then
 * refreshes both views and flags the game as changed. save checks the fields, copies the panels
 * and the tree text into the game, parses the moves, adds or updates the game in the database and
 * refreshes the database panel's list. The changement flag and the " *" tab suffix track unsaved
 * edits until a successful save clears them.
 */
package com.bramevo.chessvger.swing.panel;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.board.BoardManager;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.coup.ResultInterpretation;
import com.bramevo.chessvger.metier.coup.TableCoupModelElement;
import com.bramevo.chessvger.metier.database.DBOperation;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.engine.Engine;
import com.bramevo.chessvger.metier.engine.EngineAnalysePanelDialog;
import com.bramevo.chessvger.metier.engine.EngineItemList;
import com.bramevo.chessvger.metier.engine.EvalAndBest;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.metier.game.CommonGameManager;
import com.bramevo.chessvger.metier.game.ItemGameTree;
import com.bramevo.chessvger.metier.game.OneGameTree;
import com.bramevo.chessvger.metier.position.AnalyzedPosition;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.JoliNouveauGameAnalysePanel;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.common.JTabbedPaneWithCloseIcons;
import com.bramevo.chessvger.swing.common.SwingWait;
import com.bramevo.chessvger.swing.panel.normal.ImagePanelWithButtons;
import com.bramevo.chessvger.util.Global;
import com.bramevo.chessvger.util.PgnUtil;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class GamePanel extends WithGamePanel implements ActionListener {

    /**
     * Database the game belongs to; its name selects the move parser and the game manager used in
     * save.
     */
    private final DataBase database;
    /**
     * Owning database panel: it supplies the tab pane retitled by updateTitre and the search and
     * list refreshed after a save.
     */
    private final OneDBPanel oneDBPanel;
    private InfoGamePanel infoGamePanel;

    private JButton jbExportPgn, jbSave;

    private AdditionnalInfoPanel additionnalPanel;

    private JoliNouveauGameAnalysePanel analysePanel;

    /**
     * Tree of main line and variations, and the source of the move text that populateToGame writes
     * into the game; recoitCoup may replace it with a new object.
     */
    private OneGameTree oneGameTree;

    /**
     * indique que la partie a été changée par une action ou une modif de text
     */
    private boolean changement = false;

    /**
     * Fields are assigned before makeGUI because makeGUI reads the game and hands this panel to
     * the child panels it builds.
     */
    public GamePanel(Chessvger pparent, final DataBase database, Position position, CommonGame pdoc, OneDBPanel dbp) {
        super(pparent, position, pdoc);
        this.database = database;
        oneDBPanel = dbp;
        makeGUI();
    }

    public void reinit() {

    }

    /**
     * Refreshes the analysis panel, then the board panel; called after each move, after an engine
     * analysis and at the end of makeGUI, so both panels must already exist.
     */
    public void rafraichit() {
        log.info("gp rafraichit");
        analysePanel.rafraichit();
        getIp().rafraichit();
    }

    /**
     * marque la partie comme modifiée
     */
    public void modificationSurLaPartieEffectuee() {
        // The " *" suffix is replaced by "" in save once the game is stored.
        changement = true;
        updateTitre(" *");
    }

    public boolean hasChange() {
        return isChangement();
    }

    @Override
    public String toString() {
        return "GamePanel " + getGame();
    }

    /**
     * Returns translation keys, not messages; an empty list lets save go ahead. The info panel's
     * own checks come first.
     */
    private List<String> verifChamps() {
        List<String> msg = new ArrayList<String>();

        msg.addAll(getInfoGamePanel().verifChamps());

        log.info("taille=" + getPosition().getListeMoves().size());
        // The move check uses the tree's text, not the board position, so a game with no moves in
        // its tree is refused.
        if (PgnUtil.extraitListeMove(oneGameTree.toString()).length == 0) {
            msg.add("error.noMove");
        }

        return msg;
    }

    /**
     * positionne le tableau de la variante ainsi que le champ de texte si necessaire
     */
    private void manageVarianteParRapportALaCase(int nb, ItemGameTree itg) {
        log.info("manageVarianteParRapportALaCase " + nb);
        // The table shows two half-moves per row. For example, nb 5 gives row 2, column 2.
        int row = nb / 2;
        int col = nb % 2 + 1;
        analysePanel.getTableCoups().setRowSelectionInterval(row, row);
        analysePanel.getTableCoups().setColumnSelectionInterval(col, col);

        // Every move cell of the table model must hold a TableCoupModelElement, or this cast
        // fails.
        TableCoupModelElement tcc = (TableCoupModelElement) analysePanel.getModel().getValueAt(row, col);
        analysePanel.updateVariante(tcc); // variante si necessaire
    }

    /**
     * on a joué un coup avec l echiquier + mise a jour
     */
    @Override
    public void recoitCoup(String move) {
        log.info("recoit coup:" + move);
        Position p = getPosition();
        // The move is played on the shared position first; an invalid move is logged and nothing
        // else changes, so neither the tree nor the changed flag is touched.
        ResultInterpretation er = BoardManager.play(p, move);
        if (er.isInvalide()) {
            log.error("probleme:" + er);
            return;
        }

        // Main-line moves of the tree; when its length differs from the number of moves on the
        // board, the board is not at the end of the main line.
        List<String> str = oneGameTree.extractListMove();
        log.info("le coup propose:" + move);
        if (p.getListeMoves().size() != str.size()) {
            log.info("cas 1:" + move);
            // Full-move number after the board's moves, e.g. 5 half-moves give 5 / 2 + 1 = 3; it
            // is used only in the message below, as ncoup - 1.
            int ncoup = p.getListeMoves().size() / 2 + 1;
            // on n est pas à la fin

            boolean cas1 = oneGameTree.isLastMoveInMainLine(p.getListeMoves());
            if (!cas1) {
                log.info("cas 1 1:" + move);
                // The moves made before the one just played.
                List<String> lmoinsun = p.getListeMoves().subList(0, p.getListeMoves().size() - 1);
                if (oneGameTree.isLastMoveInMainLine(lmoinsun)) {
                    log.info("cas  1  1 1:" + move);
                    // on ajoute une variante au dernier coup trouvé dans la ligne principale
                    ItemGameTree itg = oneGameTree.lastMoveInMainLine(lmoinsun);
                    ItemGameTree nouveau = new ItemGameTree();
                    nouveau.setCurrentMove(move);
                    nouveau.setInVariation(true);
                    nouveau.setPrecedent(itg);
                    nouveau.setNumeroCoup(itg.getNumeroCoup());
                    itg.getVariations().add(nouveau); // a verifier blanc ou noir
                    // Half-move index of the new move, e.g. 6 moves on the board give 5, which is
                    // row 2, column 2.
                    manageVarianteParRapportALaCase(p.getListeMoves().size() - 1, itg);
                } else {
                    log.info("cas  1  2 1:" + move);
                    // il y a un coup inséré
                    ItemGameTree itg = oneGameTree.lastMoveFind(p.getListeMoves());
                    if (itg == null) {
                        // on a edité le jeu, et on ne repasse pas par les memes coups
                        return;
                    }
                    // Steps to the item after the found one when there is one, so the new move is
                    // compared with that following move.
                    if (itg.getSuivant() != null) {
                        itg = itg.getSuivant();
                    }
                    manageVarianteParRapportALaCase(itg.getNumeroCoup(), itg);
                    ItemGameTree nouveau = new ItemGameTree();
                    nouveau.setCurrentMove(move);
                    nouveau.setInVariation(true);
                    nouveau.setPrecedent(itg);
                    // The item's move-number parity and the case of the destination square's
                    // character decide where the move goes. For example, with number 4 and a
                    // lowercase destination, the new move gets number 5 and becomes itg's
                    // successor. Any other combination adds it to itg's variations with the same
                    // number.
                    if ((itg.getNumeroCoup() % 2 == 0 && Character.isLowerCase(er.getCaseDestination().caset))
                            || (itg.getNumeroCoup() % 2 != 0 && !Character.isLowerCase(er.getCaseDestination().caset))) {
                        nouveau.setNumeroCoup(itg.getNumeroCoup() + 1);
                        itg.setSuivant(nouveau);
                    } else {
                        itg.getVariations().add(nouveau); // a verifier blanc ou noir
                        nouveau.setNumeroCoup(itg.getNumeroCoup());
                    }
                }
            } else { // cas1 =true
                // Only a message is shown here and the tree is left unchanged, but the code below
                // still refreshes and marks the game as modified.
                log.info("cas  1 3 1:" + move);
                // TODO message comme quoi on complete une variante
                JOptionPane.showMessageDialog(getChessvger(), "ter on complete la variante en " + (ncoup - 1));
            }

        } else { // si taille ==
            log.info("cas  1  4 1:" + move);
            // coup = le denier elem
            String mv = oneGameTree.toString();
            mv += " " + move;
            oneGameTree = new OneGameTree(mv);
        }
        // Runs after every branch except the early returns.
        rafraichit();
        modificationSurLaPartieEffectuee();
    }

    /**
     * nouveau is appended to the game title: " *" marks unsaved changes and "" restores the plain
     * title.
     */
    private void updateTitre(String nouveau) {
        JTabbedPaneWithCloseIcons sourceTabbedPane = oneDBPanel.getJTabbedPane();
        // With no tab pane the title is left as is. This game's own tab is the one retitled (none
        // once the tab is closed).
        if (sourceTabbedPane != null) {
            int index = sourceTabbedPane.indexOfComponent(this);
            sourceTabbedPane.setTitre(index, getGame().getTitle() + nouveau);
        }
    }

    /**
     * verifie les champs et sauve s'ils sont complet
     */
    public void save() {
        List<String> ls = verifChamps();

        if (ls.isEmpty()) {
            // Fields and tree text are copied into the game before the first move is read from the
            // tree.
            populateToGame();

            String coups = oneGameTree.toString();
            log.info("on sauve :" + getGame());
            // The first move is the text after the first "1. " up to the next space. For "1. e4 e5
            // 2. Nf3", debut is 3, fin is 2 and the first move is "e4".
            int debut = coups.indexOf("1. ") + 3;
            int fin = coups.substring(debut).indexOf(" ");
            log.info("coups =" + coups + " debt " + debut + " - " + fin);
            getGame().setFirstMove(coups.substring(debut, debut + fin));
            log.info("first move:" + getGame().getFirstMove());
            // If parsing fails, a message is shown and nothing is stored; the changed flag stays
            // set.
            if (!DataBase.parseMoves(database.getDbName(), getGame())) {
                JOptionPane.showMessageDialog(this, TranslationUtil.getInstance().getTranslation("erreur.analyse.pgn"));
                return;
            }

            // An id of 0 means the game has not been stored yet, so it is added; otherwise the
            // existing row is updated.
            DBOperation operation = DBOperation.AJOUT;
            if (getGame().getId() != 0) {
                operation = DBOperation.UPDATE;
            }
            CommonGame g = getDatabase().ajouteOuMetAJour(getGame(), operation);
            // Managers are looked up by database name and then by the first move of the game
            // returned by the store.
            CommonGameManager commonGameManager = GlobalManager.getInstance().get(getDatabase().getDbName()).getGlobalGameManager().get(g.getFirstMove());
            commonGameManager.update();
            getDatabase().postUpdate(g);

            populateToGame();
            // The flag and the title suffix are cleared only after the store and the manager
            // update succeed.
            changement = false;
            updateTitre(""); // <-- mise a jour du titre / selectionné dans la liste
            // Reruns the database panel's search with its current filter, then clears the filter
            // of its game list.
            oneDBPanel.search(oneDBPanel.getFilter());
            oneDBPanel.getListGamePanel().clearFilter();
            JOptionPane.showMessageDialog(getChessvger(), TranslationUtil.getInstance().getTranslation("msg.saveok"));
        } else {
            // Each key is translated and followed by ",\n", so all problems show in a single
            // dialog.
            StringBuilder err = new StringBuilder();
            for (String s : ls) {
                err.append(TranslationUtil.getInstance().getTranslation(s)).append(",\n");
            }
            JOptionPane.showMessageDialog(getChessvger(), err.toString());
        }

    }

    private void makeGUI() {
        // One row, two equal columns: the board on the left and the controls on the right.
        setLayout(new GridLayout(1, 2));

        // The tree is built from the stored move text followed by the result.
        oneGameTree = new OneGameTree(getGame().getMoves() + " " + getGame().getResultat());

        JPanel top = makeTopButtonPanel(this);

        // The board panel and the analysis panel must be set before the final rafraichit, which
        // calls both.
        setIp(new ImagePanelWithButtons(this));
        JTabbedPane jtab = new JTabbedPane();

        analysePanel = new JoliNouveauGameAnalysePanel(this);

        jtab.add(analysePanel, TranslationUtil.getInstance().getTranslation("tab.info.analyse"));

        infoGamePanel = new InfoGamePanel(this, getGame());
        JPanel jpInfo = CVSwingUtil.makePanelTopAndLeft(infoGamePanel);
        jtab.add(jpInfo, TranslationUtil.getInstance().getTranslation("tab.info.game"));

        additionnalPanel = new AdditionnalInfoPanel(this, getGame());
        jtab.add(additionnalPanel, TranslationUtil.getInstance().getTranslation("tab.info.additionnal"));

        JPanel jpleft = new JPanel(new BorderLayout());

        jpleft.add(getIp(), BorderLayout.CENTER);

        // Fixed preferred sizes keep the right side at 410 pixels and the tabs at 400.
        Dimension dr = new Dimension(410, 410);
        JPanel jpright = new JPanel(new BorderLayout());

        jpright.setSize(dr);
        jpright.setPreferredSize(dr);

        Dimension dtab = new Dimension(400, 400);
        jtab.setSize(dtab);
        jtab.setPreferredSize(dtab);

        jpright.add(top, BorderLayout.NORTH);
        jpright.add(jtab, BorderLayout.CENTER);

        add(jpleft);
        add(jpright);

        rafraichit();
        invalidate();
    }

    /**
     * Lays the toolbar out in a single GridBag row. indicex advances so each control gets its own
     * column, and in DEBUG mode an id label takes one more.
     */
    private JPanel makeTopButtonPanel(GamePanel panel) {

        final JPanel jp = new JPanel();

        ButtonGroup buttonGroup = new ButtonGroup();

        GridBagConstraints c = new GridBagConstraints();

        Insets insets = new Insets(1, 1, 1, 1);

        c.insets = insets;
        c.fill = GridBagConstraints.BOTH;
        jp.setLayout(new GridBagLayout());
        int indicex = 0;
        jbExportPgn = new JButton(CVSwingUtil.ICONEXPORT);
        c.gridx = 0;
        c.gridy = 0;
        jp.add(jbExportPgn, c);

        jbExportPgn.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.exportpgn"));
        jbExportPgn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                int retrival = chooser.showSaveDialog(null);
                if (retrival == JFileChooser.APPROVE_OPTION) {

                    try {
                        String nom = chooser.getSelectedFile().getPath();
                        // ".pgn" is added unless the chosen name already ends with it, so "game"
                        // becomes "game.pgn".
                        FileWriter fw = new FileWriter(nom.endsWith(".pgn") ? nom : nom + ".pgn");
                        fw.write(getGame().toPGN());
                        fw.flush();
                        fw.close();
                        JOptionPane.showMessageDialog(getChessvger(), TranslationUtil.getInstance().getTranslation("msg.pgnok"));
                    } catch (HeadlessException | IOException ex) {
                        log.error(ex, ex);
                        JOptionPane.showMessageDialog(getChessvger(), TranslationUtil.getInstance().getTranslation("message.error"));
                    }
                }
                log.info(getGame());

            }
        });

        indicex++;
        c.gridx = indicex;
        c.gridy = 0;
        jbSave = new JButton(CVSwingUtil.ICONSAVE);
        jp.add(jbSave, c);
        jbSave.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.save"));
        jbSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });

        JButton bAnalyse = new JButton(CVSwingUtil.ICONBRAIN);
        bAnalyse.setToolTipText(TranslationUtil.getInstance().getTranslation("label.run.analyse"));
        bAnalyse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                analyse();
            }
        });

        indicex++;
        c.gridx = indicex;
        c.gridy = 0;
        jp.add(bAnalyse, c);

        // The mode string must equal "DEBUG" exactly for the id label to appear.
        if (Global.getInstance().getMode().equals("DEBUG")) {
            JLabel jlid = new JLabel("  id=" + getGame().getId());
            indicex++;
            c.gridx = indicex;
            c.gridy = 0;
            jp.add(jlid, c);
        }

        indicex++;
        c.gridx = indicex;
        c.gridy = 0;
        // The four toggle buttons share one ButtonGroup, so only one annotation mode is selected
        // at a time. Each passes its code (1, 2, 3 or 0) to the board panel's
        // setActionAdditionnal.
        JToggleButton jbFleche = new JToggleButton(CVSwingUtil.ICONFLECHE);
        jbFleche.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.arrow"));
        jbFleche.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getIp().getBdp().setActionAdditionnal(1);
            }
        });

        buttonGroup.add(jbFleche);

        jp.add(jbFleche, c);

        indicex++;
        c.gridx = indicex;
        c.gridy = 0;
        JToggleButton jbFaible = new JToggleButton(CVSwingUtil.ICONCASEFAIBLE);
        jbFaible.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.faible"));
        jbFaible.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getIp().getBdp().setActionAdditionnal(2);
            }
        });

        buttonGroup.add(jbFaible);

        indicex++;
        c.gridx = indicex;
        c.gridy = 0;
        jp.add(jbFaible, c);

        JToggleButton jbCercle = new JToggleButton(CVSwingUtil.ICONCIRCLE);
        jbCercle.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.cercle"));
        jbCercle.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getIp().getBdp().setActionAdditionnal(3);
            }
        });
        buttonGroup.add(jbCercle);

        indicex++;
        c.gridx = indicex;
        c.gridy = 0;
        jp.add(jbCercle, c);

        JToggleButton jbMain = new JToggleButton(CVSwingUtil.ICONMAIN);
        jbMain.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.main"));
        jbMain.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getIp().getBdp().setActionAdditionnal(0);
            }
        });
        buttonGroup.add(jbMain);

        indicex++;
        c.gridx = indicex;
        c.gridy = 0;
        jp.add(jbMain, c);

        // Plain button outside the group: it turns the board without changing the selected
        // annotation mode.
        JButton jbFlip = new JButton(CVSwingUtil.ICONROTATE);
        jbFlip.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.flip"));
        jbFlip.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getIp().getBdp().tourne();
            }
        });

        indicex++;
        c.gridx = indicex;
        c.gridy = 0;
        jp.add(jbFlip, c);

        // setSelected does not fire the action listener, so this only shows the mode as selected;
        // the board panel's code is not set here.
        jbMain.setSelected(true);

        // Wrapping in a left-aligned FlowLayout keeps the toolbar at its preferred size on the
        // left.
        JPanel jres = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jres.add(jp);
        return jres;
    }

    /**
     * lance l 'analyse de la partie complete
     * recupere le moteur et la liste des options dans un popup,
     * analyse les position, et sauve l'analyse
     */
    private void analyse() {
        // The work runs in monAction of a SwingWait subclass.
        new SwingWait(this) {
            @Override
            public void monAction() {
                EngineAnalysePanelDialog dialogOptionsEngine = new EngineAnalysePanelDialog(getChessvger());
                int opt = JOptionPane.showConfirmDialog(null, dialogOptionsEngine, TranslationUtil.getInstance().getTranslation("label.engine.options"), JOptionPane.OK_CANCEL_OPTION);
                // Cancelling, or having no engine to choose, returns before the status bar is
                // changed or any engine is called.
                if (opt != JOptionPane.OK_OPTION || dialogOptionsEngine.getSelectedValue() == null) {
                    return;
                }
                Global.getInstance().getChessvger().updateStatus(TranslationUtil.getInstance().getTranslation("label.analysencours"));
                EngineItemList it = dialogOptionsEngine.getSelectedValue();
                log.info(" it =" + it);

                Engine e = GlobalManager.getInstance().getEngineManager().get(it.getId());
                // Moves come from the game's stored move text, which holds tree edits only after
                // populateToGame has run, e.g. through save.
                String[] completeList = PgnUtil.extraitListeMove(getGame().getMoves());

                int time = dialogOptionsEngine.getTempsAnalyse();

                // Starts from a fresh position and evaluates it after each move, so n moves give n
                // evaluations and the starting position is never evaluated.
                Position po = new Position();
                for (String s : completeList) {
                    BoardManager.play(po, s);

                    // The Zobrist value must be computed before it is used as the key of the
                    // analyzed position.
                    po.evaluateZobristAndMaterial();
                    EvalAndBest eb = e.evalue(po.toFEN(), time);
                    // Each record stores the position key, evaluation, analysis time, engine name
                    // and best move, and is added to the global position manager.
                    AnalyzedPosition ap = new AnalyzedPosition(po.getZobristValue().intValue(), eb.getEval(), time, e.getName());
                    ap.setMeilleurCoup(eb.getBestmove());
                    GlobalManager.getInstance().getApPositionManager().add(ap);
                }

                // Marking the game as modified means save must run for the analysed flag to be
                // stored.
                getGame().setPartieAnalysee(true); // indique que la partie a été analysée par une methode
                modificationSurLaPartieEffectuee();
                JOptionPane.showMessageDialog(getChessvger(), TranslationUtil.getInstance().getTranslation("label.okanalyse"));
                rafraichit();

            }
        };
    }

    /**
     * Copies the info panel, the additional panel and the tree text into the game object, which
     * otherwise keeps its older values.
     */
    private void populateToGame() {
        getInfoGamePanel().populateGame(getGame());
        additionnalPanel.populateGame(getGame());
        getGame().setMoves(oneGameTree.toString());
        log.info("populate" + getGame());
    }

    public InfoGamePanel getInfoGamePanel() {
        return infoGamePanel;
    }

    public void setInfoGamePanel(InfoGamePanel infoGamePanel) {
        this.infoGamePanel = infoGamePanel;
    }

    public boolean isChangement() {
        return changement;
    }

    /**
     * Unlike modificationSurLaPartieEffectuee, this setter does not touch the tab title.
     */
    public void setChangement(boolean changement) {
        this.changement = changement;
    }

    public DataBase getDatabase() {
        return database;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    public OneGameTree getOneGameTree() {
        return oneGameTree;
    }

    public void setOneGameTree(OneGameTree oneGameTree) {
        this.oneGameTree = oneGameTree;
    }

    public JoliNouveauGameAnalysePanel getAnalysePanel() {
        return analysePanel;
    }

    public void setAnalysePanel(JoliNouveauGameAnalysePanel analysePanel) {
        this.analysePanel = analysePanel;
    }

}
