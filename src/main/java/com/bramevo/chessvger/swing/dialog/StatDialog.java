/*
 * Modal dialog that shows a pie chart of game results with a close button under it. The
 * constructor builds the whole layout through makeGUI and insidePanel. updateData then pushes the
 * totals of a StatGame into the chart and can be called again to redraw it. Closing the dialog by
 * the button, by Escape or by the window button always disposes it.
 */
package com.bramevo.chessvger.swing.dialog;

import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.panel.OneDBPanel;
import com.bramevo.chessvger.swing.stat.ComposantGraphiquePie;
import com.bramevo.chessvger.swing.stat.StatGame;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Dialog boite de dialogue Stat.
 */
public class StatDialog extends JDialog {

    /** Chessvger. */
    private final Chessvger cvdb;

    /**
     * Created in insidePanel during the constructor, so updateData can use it only on a
     * constructed dialog.
     */
    private ComposantGraphiquePie cgGlobal;

    /**
     * construit l'interieur.
     * @return le panel de surface
     */
    private JPanel insidePanel() {

        JPanel interieur = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        // The chart spans four rows and four columns from the origin. With BOTH it fills that area
        // and grows when the dialog is resized.
        c.gridheight = 4;
        c.gridwidth = 4;
        c.fill = GridBagConstraints.BOTH;

        // Creation du graphique
        cgGlobal = new ComposantGraphiquePie(200, "stat");
        interieur.add(cgGlobal, c);

        JButton jbFermer = new JButton(
            TranslationUtil.getInstance().getTranslation("button.fermer"),
            CVSwingUtil.ICONFERMER
        );

        jbFermer.setToolTipText(
            TranslationUtil.getInstance().getTranslation("button.fermer")
        );

        // The span is reset to one cell, otherwise the button would inherit the chart's 4x4 span.
        // fill stays BOTH, so the button stretches within its own cell.
        c.gridx = 0;
        c.gridy = 4;
        c.gridheight = 1;
        c.gridwidth = 1;

        interieur.add(jbFermer, c);

        ActionListener al = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
                setVisible(false);
            }
        };

        jbFermer.addActionListener(al);

        // ajout escape touch
        getRootPane().registerKeyboardAction(al, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        return interieur;
    }

    // ======================================
    // construction GUI
    // ======================================
    /**
     * Methode qui construit l'IHM.
     */
    private void makeGUI() {
        add(insidePanel());
        // The window close button ends the same way as jbFermer: the dialog is disposed.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        pack();
    }


    /**
     * Constructeur de la boite de dialogue.
     * @param pparent       Chessvger
     * @param myPanel       panel
     * @param parent        Frame
     * @param title         titre
     * @param message       message
     */
    public StatDialog(final Chessvger pparent, final OneDBPanel myPanel,
                      final JFrame parent, final String title, final String message) {
        // The third argument makes the dialog modal on the given frame. pparent is kept
        // separately, and myPanel and message are not read.
        super(parent, title, true);

        this.cvdb = pparent;

        makeGUI();
    }

    public void updateData(StatGame stat) {
        System.err.println("stat:update " + stat);
        try {
            // The title joins the game count and a translation; for example, 12 games gives "12 "
            // plus the "label.games" text. White, draw and black counts follow in that order. Any
            // exception is printed and not rethrown to the caller.
            cgGlobal.updateChart(stat.getNbgames() + " " + TranslationUtil.getInstance().getTranslation("label.games"), stat.getNbblanc(), stat.getNbnul(), stat.getNbnoir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
