/*
 * Lets the user choose the interface language from the list that TranslationUtil offers, and saves
 * the choice as the Global property "language.current". The combo starts on the current locale's
 * language code. actionValider only stores the property and shows the
 * "message.operationinformation.restart" text; the translations in use are not changed here.
 * verifChamps accepts every input, and clear does nothing.
 */
package com.bramevo.chessvger.swing.dialog;

import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.util.Global;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class OptionGeneralDialog extends CommonDialog {

    /**
     * Raw JComboBox whose items are whatever listLanguages returns; actionValider reads the
     * selection back through toString.
     */
    private JComboBox jcbLanguage;

    public OptionGeneralDialog(Chessvger parent, String title) {
        super(parent, title);
    }

    @Override
    public boolean verifChamps() {

        return true;
    }

    @Override
    public JPanel getMiddle() {
        JPanel jpmil = new JPanel(new GridLayout(1, 2, 5, 5));
        JLabel jlName = new JLabel(
            TranslationUtil.getInstance().getTranslation("label.language")
        );
        jpmil.add(jlName);
        jcbLanguage = new JComboBox(TranslationUtil.getInstance().listLanguages());
        // setSelectedItem changes the selection only when the code equals one of the items.
        // Otherwise the first item, selected on construction, stays selected.
        jcbLanguage.setSelectedItem(
            TranslationUtil.getInstance().getLanguage().getLanguage()
        );
        jpmil.add(jcbLanguage);
        jlName.setLabelFor(jcbLanguage);

        return jpmil;
    }

    @Override
    public JPanel getHeader() {
        JPanel jpinfo = new JPanel(new BorderLayout(5, 5));

        JLabel jlInfo = new JLabel(
            TranslationUtil.getInstance().getTranslation("label.info.general")
        );

        jlInfo.setFont(CVSwingUtil.TITLEFONT);
        jpinfo.add(jlInfo);
        return jpinfo;
    }

    @Override
    public boolean actionValider() {
        String language = jcbLanguage.getSelectedItem().toString();
        // The value is written even when it equals the current language.
        Global.getInstance().setProperty("language.current", language);

        // Fermeture et affichage d'un message
        JOptionPane.showMessageDialog(
            getChessvger(),
            TranslationUtil.getInstance().getTranslation("message.operationinformation.restart")
        );
        return true;
    }

    @Override
    public void clear() {

    }

}
