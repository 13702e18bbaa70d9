/*
 * Shows and edits the header data of one chess game: event, site, dates, round, both players with
 * Elo, FIDE id and title, the opening and the result. The constructor builds every sub-panel,
 * fills the fields from the game, and only then attaches change listeners, so the initial fill
 * reports no edit to the owning GamePanel. After that, each edit in a field calls back into that
 * GamePanel. verifChamps marks badly formatted Elo and date fields and returns message keys.
 * populateGame copies the field contents into a game and registers both players with the shared
 * player manager.
 */
package com.bramevo.chessvger.swing.panel;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.metier.opening.Opening;
import com.bramevo.chessvger.metier.opening.OpeningHelper;
import com.bramevo.chessvger.metier.player.CommonPlayer;
import com.bramevo.chessvger.metier.player.CommonPlayerManager;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.util.Constants;
import com.bramevo.chessvger.util.DateUtils;
import com.bramevo.chessvger.util.StringUtility;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

@Log4j2
public class InfoGamePanel extends JPanel {

    /**
     * Owner that is told about every edit, and the source of the move tree used for opening
     * detection.
     */
    private final GamePanel gamePanel;
    /**
     * Game the panel was built from. Its values fill the fields once, and populateGame stores the
     * players' id numbers on it.
     */
    private final CommonGame game;
    private JTextField jtfEco;
    private JTextField jtfOp;
    private JTextField jtfRound;
    private JTextField jtfEvent;
    private JTextField jtfSite;
    private JTextField jtfDate;
    private JTextField jtfEventDate;
    private JTextField jtfBlanc;
    private JTextField jtfNoir;
    private JTextField jtfBlackElo;
    private JTextField jtfWhiteElo;
    private JTextField jtfWhiteFideId;
    private JTextField jtfBlackFideId;
    /**
     * Result buttons: res10 maps to result 0, res12 to 1 and res01 to 2, both when loading and
     * when writing back.
     */
    private JRadioButton res10;
    private JRadioButton res12;
    private JRadioButton res01;
    private JComboBox jcbTitreBlanc;
    private JComboBox jcbTitreNoir;

    /**
     * Both fields are set before makeGUI because building the sub-panels reads game and the
     * listeners call gamePanel.
     */
    public InfoGamePanel(GamePanel gamePanel, CommonGame game) {
        super();
        this.gamePanel = gamePanel;
        this.game = game;
        this.makeGUI();
    }

    /**
     * Copies every field into g. Text fields go over as typed. A numeric field that fails to parse
     * becomes 0: "2450" gives 2450, while "", "24a" or " 2450" give 0, since Integer.parseInt does
     * not trim. The result is left unchanged when no result button is selected.
     */
    public void populateGame(CommonGame g) {
        CommonPlayerManager commonPlayerManager = GlobalManager.getInstance().getCommonPlayerManager();
        // Clears the error borders left by an earlier verifChamps.
        this.reset();
        g.setEco(this.jtfEco.getText());
        g.setOpening(this.jtfOp.getText());
        g.setRound(this.jtfRound.getText());
        g.setEvent(this.jtfEvent.getText());
        g.setEventDate(this.jtfEventDate.getText());
        g.setDate(this.jtfDate.getText());
        g.setSite(this.jtfSite.getText());
        try {
            g.setWhiteElo(Integer.parseInt(this.jtfWhiteElo.getText()));
        } catch (NumberFormatException e) {
            g.setWhiteElo(0);
        }
        try {
            g.setBlackElo(Integer.parseInt(this.jtfBlackElo.getText()));
        } catch (NumberFormatException e) {
            g.setBlackElo(0);
        }
        g.setWhiteTitle(this.jcbTitreBlanc.getSelectedItem().toString());
        g.setBlackTitle(this.jcbTitreNoir.getSelectedItem().toString());
        if (this.res10.isSelected()) {
            g.setResult((short) 0);
        } else if (this.res12.isSelected()) {
            g.setResult((short) 1);
        } else if (this.res01.isSelected()) {
            g.setResult((short) 2);
        }

        try {
            g.setWhiteFideID(Long.parseLong(this.jtfWhiteFideId.getText()));
        } catch (NumberFormatException e) {
            g.setWhiteFideID(0);
        }
        try {
            g.setBlackFideId(Long.parseLong(this.jtfBlackFideId.getText()));
        } catch (NumberFormatException e) {
            g.setBlackFideId(0);
        }
        // Each player is looked up, or created, by the typed name and the FIDE id just stored in
        // g. The id number of the returned record is stored on the panel's own game.
        CommonPlayer joueur = commonPlayerManager.findOrAdd(this.jtfBlanc.getText(), g.getWhiteFideID());
        this.game.setWhiteFideID(joueur.getIdnumber());
        joueur = commonPlayerManager.findOrAdd(this.jtfNoir.getText(), g.getBlackFideID());
        this.game.setBlackFideId(joueur.getIdnumber());
    }

    /**
     * Checks that the Elo fields are numeric or empty and that the date fields hold a date or are
     * empty. Each failing field gets the error border and adds one translation key. An empty list
     * means all four passed. Keys can repeat: two bad Elo values give "error.formatElo" twice.
     * Borders of fields that now pass are not restored here; reset does that.
     */
    public List<String> verifChamps() {
        List<String> msg = new ArrayList<>();
        Border border = CVSwingUtil.createErrorBorder();
        if (!StringUtility.isNumberOrEmpty(this.jtfWhiteElo.getText())) {
            this.jtfWhiteElo.setBorder(border);
            msg.add("error.formatElo");
        }
        if (!StringUtility.isNumberOrEmpty(this.jtfBlackElo.getText())) {
            this.jtfBlackElo.setBorder(border);
            msg.add("error.formatElo");
        }
        if (!StringUtility.isDateOrEmpty(this.jtfDate.getText())) {
            this.jtfDate.setBorder(border);
            msg.add("error.formatDate");
        }
        if (!StringUtility.isDateOrEmpty(this.jtfEventDate.getText())) {
            this.jtfEventDate.setBorder(border);
            msg.add("error.formatDate");
        }
        return msg;
    }

    /**
     * Removes the borders that verifChamps may have set; the FIDE id fields are cleared as well.
     */
    private void reset() {
        this.jtfBlackElo.setBorder(null);
        this.jtfWhiteElo.setBorder(null);
        this.jtfWhiteFideId.setBorder(null);
        this.jtfBlackFideId.setBorder(null);
        this.jtfDate.setBorder(null);
        this.jtfEventDate.setBorder(null);
    }

    /**
     * Makes every edit of the thirteen text fields, and every action of the three result buttons
     * and two title boxes, call modificationSurLaPartieEffectuee. Each call adds a new set of
     * listeners, so calling it twice doubles the notifications.
     */
    public void addChangeListener() {
        // Shared by all text fields. A setText on a non-empty field fires a remove and then an
        // insert, so one change made in code can notify the owner twice.
        DocumentListener cl = new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                InfoGamePanel.this.gamePanel.modificationSurLaPartieEffectuee();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                InfoGamePanel.this.gamePanel.modificationSurLaPartieEffectuee();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                InfoGamePanel.this.gamePanel.modificationSurLaPartieEffectuee();
            }
        };
        // JComboBox fires this on every selection change, including setSelectedItem called from
        // code.
        ActionListener al = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                InfoGamePanel.this.gamePanel.modificationSurLaPartieEffectuee();
            }
        };
        this.jtfEco.getDocument().addDocumentListener(cl);
        this.jtfOp.getDocument().addDocumentListener(cl);
        this.jtfRound.getDocument().addDocumentListener(cl);
        this.jtfEvent.getDocument().addDocumentListener(cl);
        this.jtfSite.getDocument().addDocumentListener(cl);
        this.jtfDate.getDocument().addDocumentListener(cl);
        this.jtfEventDate.getDocument().addDocumentListener(cl);
        this.jtfBlanc.getDocument().addDocumentListener(cl);
        this.jtfNoir.getDocument().addDocumentListener(cl);
        this.jtfBlackElo.getDocument().addDocumentListener(cl);
        this.jtfWhiteElo.getDocument().addDocumentListener(cl);
        this.jtfWhiteFideId.getDocument().addDocumentListener(cl);
        this.jtfBlackFideId.getDocument().addDocumentListener(cl);
        this.res10.addActionListener(al);
        this.res12.addActionListener(al);
        this.res01.addActionListener(al);
        this.jcbTitreNoir.addActionListener(al);
        this.jcbTitreBlanc.addActionListener(al);
    }

    /**
     * Stacks the sub-panels vertically. The header goes in row 0, white in row 2 and black in row
     * 3, both three columns wide, then the opening in row 4 and the result in row 5. GridBagLayout
     * gives the empty row 1 no height.
     */
    private void makeGUI() {
        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(10, 10, 10, 10),
                new EtchedBorder()));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = CVSwingUtil.buildInsets();
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.VERTICAL;
        int indicey = 0;
        c.gridx = 0;
        c.gridy = indicey++;
        this.add(this.makeJpHeader(), c);
        c.gridx = 0;
        c.gridy = indicey++;
        c.gridwidth = 3;
        // The player panels create the name, Elo, FIDE id and title fields, so they must be built
        // before game2Component and addChangeListener use those fields.
        JPanel jpBlanc = this.makeJPBlanc(this.game);
        c.gridx = 0;
        c.gridy = indicey++;
        this.add(jpBlanc, c);

        JPanel jpNoir = this.makeJPNoir(this.game);
        c.gridx = 0;
        c.gridy = indicey++;
        this.add(jpNoir, c);
        c.gridx = 0;
        c.gridy = indicey++;
        c.gridwidth = 1;
        this.add(this.makeJpOpening(), c);
        c.gridx = 0;
        c.gridy = indicey++;
        this.add(this.makeJpResult(), c);
        // Fills every field before any listener exists, so loading the game does not mark it as
        // modified. Swapping these two calls would report the load as an edit.
        this.game2Component(this.game);
        this.addChangeListener();
    }

    /**
     * Builds five label/field rows: event, site, date, event date and round. Labels sit in column
     * 0 and 30-column text fields in column 1. Each row resets indicex to 0 and moves indicey down
     * by one.
     */
    private JPanel makeJpHeader() {
        JPanel jpHeader = new JPanel();
        jpHeader.setLayout(new GridBagLayout());
        jpHeader.setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(10, 10, 10, 10),
                new EtchedBorder()));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = CVSwingUtil.buildInsets();
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.BOTH;
        int indicex = 0;
        int indicey = 0;
        // ROW 1
        c.gridx = indicex++;
        c.gridy = indicey;
        JLabel jlEvent = new JLabel(TranslationUtil.getInstance().getTranslation("label.event"));
        jpHeader.add(jlEvent, c);
        this.jtfEvent = new JTextField(30);
        c.gridx = indicex++;
        c.gridy = indicey;
        jpHeader.add(this.jtfEvent, c);
        this.jtfEvent.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.event"));
        // ROW 2
        indicex = 0;
        JLabel jlSite = new JLabel(TranslationUtil.getInstance().getTranslation("label.site"));
        c.gridx = indicex++;
        c.gridy = ++indicey;
        jpHeader.add(jlSite, c);
        this.jtfSite = new JTextField(30);
        c.gridx = indicex++;
        c.gridy = indicey;
        jpHeader.add(this.jtfSite, c);
        this.jtfSite.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.site"));

        // ROW 3
        indicex = 0;
        ++indicey;
        JLabel jlDate = new JLabel(TranslationUtil.getInstance().getTranslation("label.date"));
        c.gridx = indicex++;
        c.gridy = indicey;
        jpHeader.add(jlDate, c);
        this.jtfDate = new JTextField(30);
        c.gridx = indicex++;
        c.gridy = indicey;
        jpHeader.add(this.jtfDate, c);
        // Both date fields use the date-format message as their tooltip, matching the date check
        // in verifChamps.
        this.jtfDate.setToolTipText(TranslationUtil.getInstance().getTranslation("msg.formatDate"));

        // ROW 4
        indicex = 0;
        JLabel jlEventDate = new JLabel(TranslationUtil.getInstance().getTranslation("label.eventDate"));
        c.gridx = indicex++;
        c.gridy = ++indicey;
        jpHeader.add(jlEventDate, c);
        this.jtfEventDate = new JTextField(30);
        c.gridx = indicex++;
        c.gridy = indicey;
        jpHeader.add(this.jtfEventDate, c);
        indicex = 0;
        this.jtfEventDate.setToolTipText(TranslationUtil.getInstance().getTranslation("msg.formatDate"));
        // ROW 5
        JLabel jlRound = new JLabel(TranslationUtil.getInstance().getTranslation("label.round"));
        c.gridx = indicex++;
        c.gridy = ++indicey;
        jpHeader.add(jlRound, c);
        this.jtfRound = new JTextField(30);
        c.gridx = indicex++;
        c.gridy = indicey;
        jpHeader.add(this.jtfRound, c);
        this.jtfRound.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.round"));

        return jpHeader;

    }

    /**
     * Puts the ECO code on row 0, and the opening name plus the detection button on row 1, inside
     * a BorderLayout wrapper.
     */
    private JPanel makeJpOpening() {
        JPanel main = new JPanel(new BorderLayout());
        JPanel jpOpening = new JPanel(new GridBagLayout());
        jpOpening.setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(10, 10, 10, 10),
                new EtchedBorder()));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = CVSwingUtil.buildInsets();
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.VERTICAL;
        int indicex = 0;
        int indicey = 0;
        c.gridx = indicex++;
        c.gridy = indicey;
        JLabel jlEco = new JLabel(TranslationUtil.getInstance().getTranslation("label.eco"));
        jpOpening.add(jlEco, c);
        // Only three columns wide, sized for a short code.
        this.jtfEco = new JTextField(3);
        c.gridx = indicex++;
        c.gridy = indicey;
        jpOpening.add(this.jtfEco, c);
        this.jtfEco.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.eco"));
        List dataList = OpeningHelper.codeECO();

        // With strict matching off, the field suggests codes from the list but still accepts any
        // text.
        AutoCompleteDecorator.decorate(this.jtfEco, dataList, false);

        indicey++;
        indicex = 0;
        this.jtfOp = new JTextField(30);
        c.gridx = indicex++;
        c.gridy = indicey;
        jpOpening.add(this.jtfOp, c);
        this.jtfOp.setToolTipText(TranslationUtil.getInstance().getTranslation("label.opening"));
        JButton jbHelpOp = new JButton(TranslationUtil.getInstance().getTranslation("label.detectop"));
        c.gridx = indicex++;
        c.gridy = indicey;
        jpOpening.add(jbHelpOp, c);
        jbHelpOp.setToolTipText(TranslationUtil.getInstance().getTranslation("label.opening"));
        jbHelpOp.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // When no opening is found, both fields are left untouched. When one is found, the
                // setText calls mark the game as modified.
                // The moves being edited are read from the move tree; they reach the game only on save.
                CommonGame enCours = new CommonGame();
                enCours.setMoves(InfoGamePanel.this.gamePanel.getOneGameTree().toString());
                Opening op = OpeningHelper.getInfoOpening(enCours);
                if (op != null) {
                    InfoGamePanel.this.jtfOp.setText(op.getName());
                    InfoGamePanel.this.jtfEco.setText(op.getEco());
                }
            }
        });
        main.add(jpOpening);
        return main;
    }

    /**
     * One row: the label, then the three result buttons. No button is selected until
     * game2Component reads the game's result.
     */
    private JPanel makeJpResult() {
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.BOTH;
        c.insets = CVSwingUtil.buildInsets();
        int indicex = 0;
        int indicey = 0;
        c.gridy = 0;
        JPanel jrRes = new JPanel();
        jrRes.setLayout(new GridBagLayout());
        jrRes.setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(10, 10, 10, 10),
                new EtchedBorder()));
        JLabel jlResult = new JLabel(TranslationUtil.getInstance().getTranslation("label.result"));
        c.gridx = indicex++;
        c.gridy = indicey;
        jrRes.add(jlResult, c);
        this.res10 = new JRadioButton("1-0");
        this.res12 = new JRadioButton("1/2-1/2");
        this.res01 = new JRadioButton("0-1");
        // The group allows at most one selection. Once a button is selected, the user cannot
        // return to having none.
        ButtonGroup group = new ButtonGroup();
        group.add(this.res10);
        group.add(this.res12);
        group.add(this.res01);
        c.gridx = indicex++;
        c.gridy = indicey;
        jrRes.add(this.res10, c);
        c.gridx = indicex++;
        c.gridy = indicey;
        jrRes.add(this.res12, c);
        c.gridx = indicex++;
        c.gridy = indicey;
        jrRes.add(this.res01, c);

        return jrRes;
    }

    /**
     * Copies the game into the fields. A new game (id 0) with an empty date gets today's date. A
     * stored game's date always goes through date2Standard, even when it is empty.
     */
    private void game2Component(CommonGame game) {
        if ((game.getId() == 0) && StringUtils.isEmpty(game.getEventDate())) {
            this.jtfEventDate.setText(DateUtils.toDate(System.currentTimeMillis()));
        } else {
            this.jtfEventDate.setText(DateUtils.date2Standard(game.getEventDate()));
        }
        if ((game.getId() == 0) && StringUtils.isEmpty(game.getDate())) {
            this.jtfDate.setText(DateUtils.toDate(System.currentTimeMillis()));
        } else {
            this.jtfDate.setText(DateUtils.date2Standard(game.getDate()));
        }

        this.jtfSite.setText(game.getSite());
        this.jtfEvent.setText(game.getEvent());
        this.jtfRound.setText(game.getRound());
        this.jtfBlanc.setText(game.getNomBlanc());
        // FIDE ids are shown as plain numbers, so an unset id of 0 appears as "0", which
        // populateGame parses back to 0.
        this.jtfWhiteElo.setText(StringUtility.notZeronotEmpty(game.getWhiteElo()));
        this.jtfWhiteFideId.setText(String.valueOf(game.getWhiteFideID()));
        this.jtfNoir.setText(game.getNomNoir());
        this.jtfBlackElo.setText(StringUtility.notZeronotEmpty(game.getBlackElo()));
        this.jtfBlackFideId.setText(String.valueOf(game.getBlackFideID()));
        this.jtfEco.setText(game.getEco());
        this.jtfOp.setText(game.getOpening());
        // Results 0, 1 and 2 select 1-0, 1/2-1/2 and 0-1. Any other value only logs a warning and
        // leaves all buttons unselected.
        switch (game.getResult()) {
            case 0:
                this.res10.setSelected(true);
                break;
            case 1:
                this.res12.setSelected(true);
                break;
            case 2:
                this.res01.setSelected(true);
                break;
            default:
                log.warn("score inconnu:" + game);
        }
    }

    /**
     * White player box: name with autocomplete on row 0, Elo on row 1, FIDE id and title on row 2.
     */
    private JPanel makeJPBlanc(CommonGame game) {
        JPanel jpBlanc = new JPanel();
        jpBlanc.setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(10, 10, 10, 10),
                new EtchedBorder()));
        jpBlanc.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = CVSwingUtil.buildInsets();
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.VERTICAL;
        int indicex = 0;
        int indicey = 0;
        c.gridx = indicex++;
        c.gridy = indicey;
        JLabel jlBlanc = new JLabel(TranslationUtil.getInstance().getTranslation("label.blanc"));
        jpBlanc.add(jlBlanc, c);
        this.jtfBlanc = new JTextField(30);
        // Replaced by game2Component later in makeGUI.
        this.jtfBlanc.setText(game.getNomBlanc());
        List dataList = GlobalManager.getInstance().getCommonPlayerManager().listPlayer();
        // Completes from the player list read once here; names outside the list are still
        // accepted.
        AutoCompleteDecorator.decorate(this.jtfBlanc, dataList, false);
        this.jtfBlanc.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                // Enter looks up the typed name. On a match, the FIDE id and rating fields are
                // filled, which in turn notifies the owner through the document listeners. With no
                // match, nothing changes.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    CommonPlayer fip = GlobalManager.getInstance().getCommonPlayerManager()
                            .findByName(InfoGamePanel.this.jtfBlanc.getText());
                    if (fip != null) {
                        InfoGamePanel.this.jtfWhiteFideId.setText(String.valueOf(fip.getIdnumber()));
                        InfoGamePanel.this.jtfWhiteElo.setText(fip.getSsrtng());
                    }

                }
            }
        });

        c.gridx = indicex++;
        c.gridy = indicey;
        jpBlanc.add(this.jtfBlanc, c);
        indicey++;
        indicex = 0;
        JLabel jlWhiteElo = new JLabel(TranslationUtil.getInstance().getTranslation("label.whiteElo"));
        c.gridx = indicex++;
        c.gridy = indicey;
        jpBlanc.add(jlWhiteElo, c);
        this.jtfWhiteElo = new JTextField(6);
        c.gridx = indicex++;
        c.gridy = indicey;
        jpBlanc.add(this.jtfWhiteElo, c);
        indicey++;
        indicex = 0;
        JLabel jlWhiteFideId = new JLabel(TranslationUtil.getInstance().getTranslation("label.whiteFideID"));
        c.gridx = indicex++;
        c.gridy = indicey;
        jpBlanc.add(jlWhiteFideId, c);
        this.jtfWhiteFideId = new JTextField(8);
        c.gridx = indicex++;
        c.gridy = indicey;
        jpBlanc.add(this.jtfWhiteFideId, c);
        this.jcbTitreBlanc = new JComboBox(Constants.FIDE_TITLE);
        c.gridx = indicex++;
        c.gridy = indicey;
        jpBlanc.add(this.jcbTitreBlanc, c);
        // A non-editable JComboBox ignores setSelectedItem for an item that is not in its list and
        // keeps its first item. An unknown title therefore reads back as that first entry in
        // populateGame.
        this.jcbTitreBlanc.setSelectedItem(game.getWhiteTitle());

        this.jtfBlanc.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.joueur"));
        this.jtfWhiteElo.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.elo"));
        this.jtfWhiteFideId.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.fideID"));
        this.jcbTitreBlanc.setToolTipText(TranslationUtil.getInstance().getTranslation("label.title"));

        return jpBlanc;
    }

    /**
     * Builds the black player's box with the same three-row layout as white's.
     */
    private JPanel makeJPNoir(CommonGame game) {
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = CVSwingUtil.buildInsets();
        c.fill = GridBagConstraints.VERTICAL;
        int indicex = 0;
        c.gridy = 0;
        JPanel jpNoir = new JPanel();
        jpNoir.setLayout(new GridBagLayout());
        jpNoir.setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(10, 10, 10, 10),
                new EtchedBorder()));
        JLabel jlNoir = new JLabel(TranslationUtil.getInstance().getTranslation("label.noir"));
        c.gridx = indicex++;
        c.gridy = 0;
        jpNoir.add(jlNoir, c);
        int indicey = 0;
        this.jtfNoir = new JTextField(30);
        List dataList = GlobalManager.getInstance().getCommonPlayerManager().listPlayer();
        AutoCompleteDecorator.decorate(this.jtfNoir, dataList, false);
        c.gridx = indicex++;
        c.gridy = indicey;
        this.jtfNoir.setText("TOTO" + game.getNomNoir());
        jpNoir.add(this.jtfNoir, c);
        this.jtfNoir.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                // Same lookup as for white, with the typed name logged first.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    log.info("entree ok" + InfoGamePanel.this.jtfNoir.getText());
                    CommonPlayer fip = GlobalManager.getInstance().getCommonPlayerManager()
                            .findByName(InfoGamePanel.this.jtfNoir.getText());
                    if (fip != null) {
                        InfoGamePanel.this.jtfBlackFideId.setText(String.valueOf(fip.getIdnumber()));
                        InfoGamePanel.this.jtfBlackElo.setText(fip.getSsrtng());
                    }
                }
            }

        });

        indicey++;
        indicex = 0;
        JLabel jlBlackElo = new JLabel(TranslationUtil.getInstance().getTranslation("label.blackElo"));
        c.gridx = indicex++;
        c.gridy = indicey;
        jpNoir.add(jlBlackElo, c);
        this.jtfBlackElo = new JTextField(6);
        c.gridx = indicex++;
        c.gridy = indicey;
        jpNoir.add(this.jtfBlackElo, c);
        indicey++;
        // ROW 3
        indicex = 0;
        JLabel jlBlackFideId = new JLabel(TranslationUtil.getInstance().getTranslation("label.blackFideID"));
        c.gridx = indicex++;
        c.gridy = indicey;
        jpNoir.add(jlBlackFideId, c);
        this.jtfBlackFideId = new JTextField(8);
        c.gridx = indicex++;
        c.gridy = indicey;
        jpNoir.add(this.jtfBlackFideId, c);
        // game2Component does not touch the title boxes, so this call and its white counterpart
        // are the only places where titles are loaded.
        this.jcbTitreNoir = new JComboBox(Constants.FIDE_TITLE);
        c.gridx = indicex++;
        c.gridy = indicey;
        jpNoir.add(this.jcbTitreNoir, c);
        this.jcbTitreNoir.setSelectedItem(game.getBlackTitle());

        this.jtfNoir.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.joueur"));
        this.jtfBlackElo.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.elo"));
        this.jtfBlackFideId.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.fideID"));
        this.jcbTitreNoir.setToolTipText(TranslationUtil.getInstance().getTranslation("label.title"));
        return jpNoir;
    }
}
