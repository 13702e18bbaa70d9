/*
 * Runs the optimiser of one open database with two options taken from checkboxes. It then
 * refreshes the all-bases list and the game list and browser of the panel that opened it.
 * verifChamps accepts every input, and clear does nothing, so the checkboxes keep whatever state
 * they had.
 */
package com.bramevo.chessvger.swing.dialog;

import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.panel.OneDBPanel;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class OptimisationDialog extends CommonDialog {

    /**
     * The base passed to optimiser.
     */
    private final DataBase database;

    /**
     * The panel whose game list and browser are refreshed after optimising.
     */
    private final OneDBPanel one;

    private JCheckBox jckDoublon;

    private JCheckBox jckDeleted;

    public OptimisationDialog(Chessvger cvdb, String title, DataBase database, OneDBPanel one) {
        super(cvdb, title);
        this.database = database;
        this.one = one;
    }

    @Override
    public JPanel getMiddle() {
        // Two rows of one column, one for each checkbox.
        JPanel jpmil = new JPanel(new GridLayout(2, 1, 5, 5));

        // ligne 1
        jckDoublon = new JCheckBox(
            TranslationUtil.getInstance().getTranslation("label.supprimerDoublon")
        );

        jpmil.add(jckDoublon);
        // ligne 2
        jckDeleted = new JCheckBox(
            TranslationUtil.getInstance().getTranslation("label.supprimerEffacer")
        );

        jpmil.add(jckDeleted);

        return jpmil;
    }

    @Override
    public JPanel getHeader() {
        // Two rows: the title line in the title font and a plain second line.
        JPanel jpinfo = new JPanel(new GridLayout(2, 1, 5, 5));
        JLabel info = new JLabel(
            TranslationUtil.getInstance().getTranslation("info.compactage")
        );
        info.setFont(CVSwingUtil.TITLEFONT);
        jpinfo.add(info);
        JLabel info2 = new JLabel(
            TranslationUtil.getInstance().getTranslation("info.compactage2")
        );
        jpinfo.add(info2);

        return jpinfo;

    }

    @Override
    public boolean verifChamps() {
        return true;
    }

    @Override
    public boolean actionValider() {
        log.info("optimiser " + database);
        // The argument order is deleted first, then doublon, which is the reverse of the order the
        // boxes appear on screen.
        database.optimiser(jckDeleted.isSelected(), jckDoublon.isSelected());
        // Fermeture et affichage d'un message
        JOptionPane.showMessageDialog(
            getChessvger(),
            TranslationUtil.getInstance().getTranslation("message.operationoptim")
        );
        // These refreshes run only after optimiser returns, so the list, game list and browser all
        // reread the optimised base.
        getChessvger().getMainOngletPanel().getAllDbPanel().refreshList();
        one.getListGamePanel().updateListe();
        one.getBrowserPanel().reinit();
        return true;
    }

    @Override
    public void clear() {
    }

}
