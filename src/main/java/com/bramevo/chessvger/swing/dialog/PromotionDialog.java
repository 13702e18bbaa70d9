/*
 * Modal dialog that asks which piece a pawn promotes to and returns a one-letter code through
 * getResultat. The combo offers N, B, Q and R, each drawn with a black piece icon through
 * IconListRenderer. The validate button stores the selected letter and closes the dialog. Escape
 * and Enter close it through the same listener without storing anything, so resultat keeps its
 * previous value.
 */
package com.bramevo.chessvger.swing.dialog;

import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.model.IconListRenderer;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class PromotionDialog extends JDialog {

    private final Chessvger cvdb;

    /**
     * Default "Q". It is what getResultat returns if the dialog closes by Escape, Enter or the
     * window button before any validation.
     */
    private String resultat = "Q";

    /**
     * Constructeur.
     * @param parent       Frame
     * @param title        titre
     */
    public PromotionDialog(final Chessvger parent, final String title) {
        // The third argument makes the dialog modal, so a caller's setVisible(true) blocks until
        // the dialog closes.
        super(parent, title, true);
        cvdb = parent;
        makeGUI();
    }

    private static JComboBox getComboBoxIcons() {

        // Letters and icons share one map, so the renderer finds each item's icon by its letter.
        Map<Object, Icon> img = new HashMap<Object, Icon>();

        img.put("N", CVSwingUtil.PIECE_CAVALIER_NOIR);
        img.put("B", CVSwingUtil.PIECE_FOU_NOIR);
        img.put("Q", CVSwingUtil.PIECE_DAME_NOIR);
        img.put("R", CVSwingUtil.PIECE_TOUR_NOIR);

        String[] clef = new String[img.size()];

        int i = 0;
        // The combo follows HashMap iteration order, not the order of the puts. The first letter
        // in that order is the one preselected.
        for (Object s : img.keySet()) {
            clef[i] = (String)s;
            i++;
        }

        JComboBox combo    = new JComboBox(clef);
        combo.setRenderer(new IconListRenderer(img));

        return combo;

    }

    /**
     *
     * Creation.
     */
    private void makeGUI() {
        this.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        // LINE_START places the title at the leading edge of its cell; c is reused by the later
        // cells and keeps this anchor.
        c.anchor = GridBagConstraints.LINE_START;
        JLabel info = new JLabel(
                TranslationUtil.getInstance().getTranslation("label.promotion")
        );
        this.add(info, c);
        info.setFont(CVSwingUtil.TITLEFONT);

        c.gridx = 0;
        c.gridy = 1;
        JPanel jpiece = new JPanel();
        // combobox :

        JComboBox cbIcons = getComboBoxIcons();

        jpiece.add(cbIcons);

        jpiece.setBackground(Color.red);

        this.add(jpiece, c);

        // Shared close action for the validate button, Escape and Enter. It closes without
        // touching resultat.
        ActionListener al = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
                setVisible(false);
            }
        };

        // Boutons

        c.gridx = 0;
        c.gridy = 2;
        JButton jbValider = new JButton(
            TranslationUtil.getInstance().getTranslation("button.valider"),
            CVSwingUtil.ICONVALIDER
        );

        jbValider.setToolTipText(
            TranslationUtil.getInstance().getTranslation("button.valider")
        );

        jbValider.setPreferredSize(CVSwingUtil.DIMENSION_BOUTON);
        this.add(jbValider, c);

        jbValider.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Stores the letter itself, such as "N", because the combo items are the map keys.
                setResultat(cbIcons.getSelectedItem().toString());
            }
        });

        jbValider.addActionListener(al);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Bound with WHEN_IN_FOCUSED_WINDOW, so Escape and Enter close the dialog whichever
        // component has focus.
        getRootPane().registerKeyboardAction(al, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        getRootPane().registerKeyboardAction(al, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // pack sizes the dialog from the preferred sizes, including DIMENSION_BOUTON on the
        // validate button.
        pack();

    }

    public String getResultat() {
        return resultat;
    }

    public void setResultat(final String resultat) {
        this.resultat = resultat;
    }

}
