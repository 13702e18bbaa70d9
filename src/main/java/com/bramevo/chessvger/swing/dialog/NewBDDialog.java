/*
 * Collects a name and a description for a new database, creates the base empty when none of that
 * name exists in its folder, and registers it. verifChamps requires both fields to be non-blank.
 * actionValider builds the DataBase, calls finish, then reads its DBInfo back by name and folder.
 * That info is appended to the Global list, and an entry is added to the all-bases panel only when
 * the append succeeds. clear empties both fields and removes their error borders.
 */
package com.bramevo.chessvger.swing.dialog;

import com.bramevo.chessvger.metier.database.DBInfo;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.util.Global;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

@Log4j2
public class NewBDDialog extends CommonDialog {

    private JTextField jtName;
    private JTextField jtDescription;

    public NewBDDialog(Chessvger chessvger, String title, String message) {
        super(chessvger, title);
    }

    @Override
    public boolean verifChamps() {
        boolean result = true;

        final Border border = CVSwingUtil.createErrorBorder();

        // Each field is checked on its own so that both can be marked in one pass. For example,
        // both blank gives two red borders and false.
        if (StringUtils.isAnyBlank(jtName.getText())) {
            result = false;
            jtName.setBorder(border);
        } else {
            jtName.setBorder(null);
        }

        if (StringUtils.isAnyBlank(jtDescription.getText())) {
            result = false;
            jtDescription.setBorder(border);
        } else {
            jtDescription.setBorder(null);
        }
        return result;
    }

    @Override
    public boolean actionValider() {
        String dbname = jtName.getText();
        // When a base of this name already exists in its folder, the method goes straight to
        // returning false and shows no message.
        if (!DataBase.exists(dbname, DataBase.getFolder(dbname))) {
            // Creation bd vide
            final DataBase db    = new DataBase(jtName.getText(), jtDescription.getText());

            // The DBInfo is read only after finish, and by name and folder, not taken from db.
            db.finish();

            DBInfo info = DataBase.getDatabaseInfo(jtName.getText(),
                DataBase.getFolder(dbname)
            );
            log.info("creation ok, ajout a la liste:"+info);
            // Add to current and browse config
            if (Global.getInstance().appendDBInfo(info)) {
                getChessvger().getMainOngletPanel().getAllDbPanel().addEntry(info);
                return true;
            } else {
                JOptionPane.showMessageDialog(
                    getChessvger(),
                    TranslationUtil.getInstance().getTranslation("message.bddejaouverte")
                );
                return false;
            }
        }
        return false;
    }

    @Override
    public void clear() {
        jtName.setBorder(null);
        jtDescription.setBorder(null);
        // Unlike InformationsBDDialog.clear, this also empties the texts, so the dialog starts
        // blank again.
        jtName.setText("");
        jtDescription.setText("");
    }

    @Override
    public JPanel getMiddle() {
        JPanel jpmil = new JPanel(new GridLayout(2, 2, 5, 5));
        JLabel jlName = new JLabel(
            TranslationUtil.getInstance().getTranslation("label.info.nom")
        );
        jpmil.add(jlName);
        // Thirty columns sets the field's preferred width, not a limit on the name length.
        jtName = new JTextField(30);
        jpmil.add(jtName);
        jlName.setLabelFor(jtName);

        JLabel jlDescription = new JLabel(
            TranslationUtil.getInstance().getTranslation("label.description")
        );
        jpmil.add(jlDescription);
        jtDescription = new JTextField(30);
        jpmil.add(jtDescription);
        jlDescription.setLabelFor(jtDescription);

        return jpmil;
    }

    @Override
    public JPanel getHeader() {
        JPanel jpinfo = new JPanel(new BorderLayout(5, 5));
        JLabel jlTitre = new JLabel(
            TranslationUtil.getInstance().getTranslation("label.info.newbd")
        );

        jlTitre.setFont(CVSwingUtil.TITLEFONT);
        jpinfo.add(jlTitre);
        return jpinfo;
    }

}
