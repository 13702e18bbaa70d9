/*
 * Picks a text file or folder and hands its path to the common player manager's FIDE import. The
 * button opens a JFileChooser in the working directory, with a txt filter and directories
 * selectable. On approval the field shows the file name and the chooser is kept. verifChamps only
 * requires the field to be non-blank. After the import, a message is shown and true is returned.
 */
package com.bramevo.chessvger.swing.dialog;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.player.CommonPlayerManager;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.filechooser.FileNameExtensionFilter;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

@Log4j2
public class OptionFideDialog extends CommonDialog {

    /**
     * The chooser of the last file chosen with the button; actionValider() reads its selected file.
     * While no file is chosen it is null and the path typed in the field is imported.
     */
    private JFileChooser chooser;

    /**
     * Starts as CVSwingUtil.LABEL_FOLDER_INIT. After a choice it holds only the name, such as
     * "players.txt", not the full path.
     */
    private JTextField labelFolder;

    public OptionFideDialog(Chessvger parent, String title) {
        super(parent, title);
    }

    @Override
    public boolean verifChamps() {
        boolean result = true;

        final Border border = CVSwingUtil
            .createErrorBorder();

        if (StringUtils.isAnyBlank(labelFolder.getText())) {
            result = false;
            labelFolder.setBorder(border);
        } else {
            labelFolder.setBorder(null);
        }
        return result;
    }

    @Override
    public JPanel getMiddle() {
        JPanel jpmil = new JPanel(new GridLayout(3, 1));

        JButton jbfile = new JButton(TranslationUtil.getInstance().getTranslation("button.choosefolder.fide"));
        jpmil.add(jbfile);
        jbfile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // start from current folder:
                JFileChooser ancien = chooser;
                chooser = new JFileChooser();
                // "." resolves against the process working directory.
                chooser.setCurrentDirectory(new File("."));
                chooser.setDialogTitle(TranslationUtil.getInstance().getTranslation("button.choosefolder"));
                // FILES_AND_DIRECTORIES lets a folder be chosen too; the txt filter limits only
                // which files are listed.
                chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                FileNameExtensionFilter filter = new FileNameExtensionFilter(TranslationUtil.getInstance().getTranslation("txt.file"), "txt");
                chooser.addChoosableFileFilter(filter);
                // Without the accept-all filter, only .txt files and directories are shown.
                chooser.setAcceptAllFileFilterUsed(false);

                if (chooser.showOpenDialog(getChessvger()) == JFileChooser.APPROVE_OPTION) {
                    // getName drops the directory, so the field alone cannot locate a chosen file;
                    // the full path is read from the chooser.
                    labelFolder.setText(chooser.getSelectedFile().getName());
                } else {
                    // Cancelled: the file chosen before, still named in the field, is kept.
                    chooser = ancien;
                }

            }
        });

        // label blanc
        labelFolder = new JTextField(CVSwingUtil.LABEL_FOLDER_INIT);
        labelFolder.setPreferredSize(CVSwingUtil.DIMENSION_BOUTON);
        labelFolder.setOpaque(true);

        jpmil.add(labelFolder);

        labelFolder.setOpaque(true);

        return jpmil;
    }

    @Override
    public JPanel getHeader() {
        // Three rows for the three header labels; only the first uses the title font.
        JPanel top = new JPanel(new GridLayout(3, 1));
        JLabel lbInfoFide = new JLabel(
            TranslationUtil.getInstance().getTranslation("label,chargefide")
        );
        lbInfoFide.setFont(CVSwingUtil.TITLEFONT);
        top.add(lbInfoFide);
        JLabel lbInfoFide2 = new JLabel(
            TranslationUtil.getInstance().getTranslation("label,chargefide2")
        );
        top.add(lbInfoFide2);
        JLabel lbInfoFide3 = new JLabel(
            TranslationUtil.getInstance().getTranslation("label,chargefide3")
        );
        top.add(lbInfoFide3);
        return top;
    }

    @Override
    public boolean actionValider() {
        final CommonPlayerManager gm = GlobalManager
            .getInstance().getCommonPlayerManager();
        // Once a file is chosen, the absolute path comes from the chooser, not from labelFolder,
        // so editing the text field has no effect on what is imported.
        gm.importeFIDEPlayer(chooser != null ? chooser.getSelectedFile().getAbsolutePath() : labelFolder.getText().trim());

        // Fermeture et affichage d'un message
        JOptionPane.showMessageDialog(
            getChessvger(),
            TranslationUtil.getInstance().getTranslation("message.operationinformation")
        );
        return true;
    }

    @Override
    public void clear() {
        labelFolder.setBorder(null);
        // The chooser is not reset here, so a file chosen earlier still takes precedence in
        // actionValider.
        labelFolder.setText("");
    }
}
