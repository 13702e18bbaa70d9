/*
 * Exports the whole of a database as PGN text into a file chosen by the user. The chooser button
 * keeps the chooser and shows the selected file's name in a read-only field. verifChamps checks
 * only that this field is not blank. actionValider builds the export in memory, writes it to the
 * chooser's selected file, overwriting any existing content, and reports success. Any failure
 * during the export or the write is logged and returns false, which keeps the dialog open with the
 * processing error.
 */
package com.bramevo.chessvger.swing.dialog;

import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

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

/**
 * Export of a database to a PGN file
 */
@Log4j2
public class ExportPgnDialog extends CommonDialog {

    /**
     * Assigned after the superclass constructor, so it is not yet set while getMiddle and
     * getHeader run.
     */
    private final DataBase database;

    /**
     * Stays null until the user approves a choice; actionValider reads its selected file.
     */
    private JFileChooser chooser;
    
    /**
     * Shows only the file name, not the full path, and can be changed only through the chooser.
     */
    private JTextField labelFolder;

    
    /**
     * 
     * @param chessvger chevsvger
     * @param database database
     */
    public ExportPgnDialog(Chessvger chessvger,DataBase database) {
        super(chessvger, TranslationUtil.getInstance().getTranslation("menu.exportpgn"));

        this.database=database;

    }

    @Override
    public boolean verifChamps() {
        boolean result = true;

        Border border = CVSwingUtil.createErrorBorder();
        
        // With a single argument, isAnyBlank is true for null, empty or whitespace-only text.
        if (StringUtils.isAnyBlank(labelFolder.getText())) {
            result = false;
            // The error border stays until a later check passes or clear removes it.
            labelFolder.setBorder(border);
        } else {
           labelFolder.setBorder(null);
        }

        return result;

    }


    @Override
    public JPanel getMiddle() {
       JPanel jpmil=new JPanel(new GridLayout(1,2,5,5));
 
       labelFolder=new JTextField(CVSwingUtil.LABEL_FOLDER_INIT);
       
       labelFolder.setEditable(false);
       labelFolder.setPreferredSize(CVSwingUtil.DIMENSION_BOUTON);
       labelFolder.setOpaque(true);
      
       JButton jbfile= new JButton(TranslationUtil.getInstance().getTranslation("button.choosefolder.export"));
       
       jpmil.add(jbfile);
       jpmil.add(labelFolder);

        

        jbfile.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                    JFileChooser ancien = chooser;
                    // Each click creates a fresh chooser that starts in the process's working
                    // directory.
                    chooser = new JFileChooser();
                    chooser.setCurrentDirectory(new java.io.File("."));
                    chooser.setDialogTitle(TranslationUtil.getInstance().getTranslation("button.choosefolder.export"));
                    // Directories can be selected too; the selected path is written to as a file.
                    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

                    FileNameExtensionFilter filter = new FileNameExtensionFilter(TranslationUtil.
                            getInstance().getTranslation("pgn.file"), "pgn");
                    chooser.addChoosableFileFilter(filter);
                    // Hiding the accept-all filter leaves the PGN filter as the only one offered.
                    chooser.setAcceptAllFileFilterUsed(false);

                    if (chooser.showOpenDialog(getChessvger()) == JFileChooser.APPROVE_OPTION) {
                        labelFolder.setText(chooser.getSelectedFile().getName());
                    } else {
                        // Cancelled: the file chosen before, still named in the field, is kept.
                        chooser = ancien;
                    }
            }
           
        });

        return jpmil;
    }

    @Override
    public JPanel getHeader() {
      JPanel  jpinfo=new JPanel(new BorderLayout(5,5));
   
      JLabel    info = new JLabel(TranslationUtil.getInstance().getTranslation("info.exportpgn"));
      info.setFont(CVSwingUtil.TITLEFONT);      
      jpinfo.add(info);

     
      
        
      return jpinfo;
    }

    @Override
    public boolean actionValider() {

        try {

            log.info("export PHN");

            // The whole export is built as one string before the file is opened, so if the export
            // fails, no file is created or truncated.
            String exportPGN = database.exportePGN();
            
            // If the selection is a directory, opening the writer throws, and the method logs the
            // error and returns false.
            File f=new File(chooser.getSelectedFile().getAbsolutePath());

            
            // Append is false, so an existing file is overwritten. The file is closed even when
            // the write fails.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(f,false))) {

                writer.write(exportPGN);

            }
           
        } catch (Exception e) {
            log.error(e, e);
            return false;
        }
        // The success message appears only after the writer has closed without error; returning
        // true lets the base dialog close.
        JOptionPane.showMessageDialog(this.getChessvger(),TranslationUtil.getInstance().getTranslation("message.okexport"));
         return true;
    }

    @Override
    public void clear() {
        // Clears both the error border and the file name.
        labelFolder.setBorder(null);
        labelFolder.setText("");
    }

}
