/*
 * Shows a database's name read-only and its description editable, then stores the edited
 * description in that base's config. The constructor fills both fields from the DBInfo it is
 * given. On validation, verifChamps rejects a blank description. actionValider then puts the text
 * into the config map of the DataBase held by the GlobalManager entry for that name, or of a new
 * DataBase, and refreshes the list of all bases.
 */
package com.bramevo.chessvger.swing.dialog;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.database.DBInfo;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.database.DatabaseManager;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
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
public class InformationsBDDialog extends CommonDialog {

    /**
     * Supplies the text shown in both fields, and its name selects the DatabaseManager in
     * actionValider.
     */
    private DBInfo dbInfo;

    /**
     * Assigned only in getMiddle. An initializer here would run after super() returns and reset
     * the field, because subclass initializers run after the superclass constructor.
     */
    private JTextField jtDesc;
    private JTextField jtName;

    public InformationsBDDialog(Chessvger parent, String title, DBInfo info) {
        super(parent, title);
        dbInfo = info;
        // Dereferences jtName and jtDesc, so it depends on getMiddle having already created them
        // during super(parent, title).
        populate();
    }

    @Override
    public boolean verifChamps() {
        boolean result = true;

        final Border border = CVSwingUtil.createErrorBorder();

        // With one argument, isAnyBlank is true for null, "" or whitespace only, such as "   ".
        // That marks the field and returns false.
        if (StringUtils.isAnyBlank(jtDesc.getText())) {
            result = false;
            jtDesc.setBorder(border);
        } else {
            // Clearing the border removes an error mark left by an earlier failed check.
            jtDesc.setBorder(null);
        }
        return result;
    }

    private void populate() {
        log.info(dbInfo);
        jtName.setText(dbInfo.getName());
        jtDesc.setText(dbInfo.getDescription());
    }

    @Override
    public JPanel getMiddle() {
        JPanel jpmil = new JPanel(new GridLayout(2, 2, 5, 5));
        JLabel jlName = new JLabel(
            TranslationUtil.getInstance().getTranslation("label.info.nom")
        );
        jpmil.add(jlName);
        jtName = new JTextField();
        // The name stays disabled: it picks the base in actionValider and is never written back.
        jtName.setEnabled(false);
        jtName.setColumns(30);
        jpmil.add(jtName);
        jlName.setLabelFor(jtName);

        // Add description
        JLabel jlDesc = new JLabel(
            TranslationUtil.getInstance().getTranslation("label.info.description")
        );
        jpmil.add(jlDesc);
        jtDesc = new JTextField();
        jtDesc.setColumns(30);
        jpmil.add(jtDesc);
        jlDesc.setLabelFor(jtDesc);

        return jpmil;
    }

    @Override
    public JPanel getHeader() {
        JPanel jpinfo = new JPanel(new BorderLayout(5, 5));
        JLabel jlTitre = new JLabel(
            TranslationUtil.getInstance().getTranslation("label.info.descbd")
        );

        jlTitre.setFont(CVSwingUtil.TITLEFONT);
        jpinfo.add(jlTitre);
        return jpinfo;
    }

    @Override
    public boolean actionValider() {
        // The instance of a base opened in this session writes its config again when it finishes,
        // so the description goes into that one, or into a fresh one. Only the description is
        // written, under the config key "description"; the dialog then always reports success.
        DatabaseManager dm = GlobalManager.getInstance().get(dbInfo.getName());
        // dm is null when GlobalManager holds no entry for this name, and a new DataBase is built
        // from the name instead.
        DataBase db = dm != null ? dm.getDatabase() : new DataBase(dbInfo.getName());
        db.getMapConfig().add("description", jtDesc.getText());
        // Fermeture et affichage d'un message
        JOptionPane.showMessageDialog(
            getChessvger(),
            TranslationUtil.getInstance().getTranslation("message.operationinformation")
        );
        getChessvger().getMainOngletPanel().getAllDbPanel().refreshList();
        return true;
    }

    @Override
    public void clear() {
        // Only the error border is reset; unlike NewBDDialog, the texts are kept.
        jtDesc.setBorder(null);
    }
}
