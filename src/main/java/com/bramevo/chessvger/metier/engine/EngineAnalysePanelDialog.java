/*
 * Builds the form for requesting an analysis: an integer time field preset to 5000 and a combo box
 * of every engine the global engine manager lists. Each engine appears as a small item holding its
 * id and description. The caller reads the choices back through getSelectedValue and
 * getTempsAnalyse once the form has been filled. The preferred size follows the main window, at
 * half its width and a third of its height.
 */
package com.bramevo.chessvger.metier.engine;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lombok.extern.log4j.Log4j2;

/**
 *
 * Dialogue de demande d'analyse à froid
 *
 */
@Log4j2
public class EngineAnalysePanelDialog extends JPanel {

    private final Chessvger chessvger;
    private JComboBox jcMoteurs;
    private JFormattedTextField jtfTempsAnalyse;

    private EngineItemList selectedValue;

    public EngineAnalysePanelDialog(Chessvger mainPanel) {
        this.chessvger = mainPanel;
        makeGUI();
    }

    private void makeGUI() {

        // With a 1200x900 main window this gives a 600x300 panel; the size is read once, at
        // construction.
        Dimension d = new Dimension(chessvger.getWidth() / 2, chessvger.getHeight() / 3);
        setPreferredSize(d);

        setLayout(new GridBagLayout());

        JLabel info = new JLabel(TranslationUtil.getInstance().getTranslation("label.engine.options"));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        // indicex is pre-incremented before use, so the info label goes to column 1 of row 0,
        // above the field column; the later rows set gridx to 0 or 1 directly.
        int indicex = 0, indicey = 0;

        c.gridx = ++indicex;
        c.gridy = indicey;
        c.anchor = GridBagConstraints.LINE_START;
        add(info, c);

        c.gridx = ++indicex;
        c.gridy = indicey;
        c.anchor = GridBagConstraints.LINE_START;

        JLabel jlTemps = new JLabel(TranslationUtil.getInstance().getTranslation("label.engine.analysecoups"));
        c.gridx = 0;
        c.gridy = ++indicey;
        add(jlTemps, c);

        // The integer format makes the field's value a Number, which getTempsAnalyse reads back as
        // an int.
        jtfTempsAnalyse = new JFormattedTextField(NumberFormat.getIntegerInstance());
        jtfTempsAnalyse.setValue(5000);
        c.gridx = 1;
        c.gridy = indicey;
        add(jtfTempsAnalyse, c);

        JLabel jlE = new JLabel(TranslationUtil.getInstance().getTranslation("label.engine.choixmoteur"));
        c.gridx = 0;
        c.gridy = ++indicey;
        add(jlE, c);

        Vector<EngineItemList> vEngine = new Vector();
        List<Engine> le = GlobalManager.getInstance().getEngineManager().list();
        for (Engine e : le) {
            // The combo box holds only the id and description, not the Engine itself, so callers
            // look the engine up again by id.
            vEngine.addElement(new EngineItemList(e.getId(), e.getDescription()));
        }

        jcMoteurs = new JComboBox(vEngine);
        // Swing rejects index 0 on an empty combo box: with no engine in the manager nothing is
        // selected and getSelectedValue gives null.
        if (!vEngine.isEmpty()) {
            jcMoteurs.setSelectedIndex(0);
        }
        c.gridx = 1;
        c.gridy = indicey;
        add(jcMoteurs, c);

    }

    /**
     * Returns the chosen item, or null when the engine list was empty.
     */
    public EngineItemList getSelectedValue(){
        return (EngineItemList) jcMoteurs.getSelectedItem();
    }

    /*
    récuperer le temps entré pour l'analyse
     */
    public int getTempsAnalyse(){
        // The field's value, not its grouped text ("10 000", "10,000"), holds the time.
        int t = 5000;
        try {
           // The field starts at 5000, so its value is a Number unless it has been set to
           // something else.
           t = ((Number) jtfTempsAnalyse.getValue()).intValue();
        } catch (NumberFormatException e) {
            t = 5000;
        }
        return t;
    }


}
