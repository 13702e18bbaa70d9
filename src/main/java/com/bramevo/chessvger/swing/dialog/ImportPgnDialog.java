/*
 * Imports games into a database from a chosen PGN file or zip archive, then refreshes the views of
 * that database. Choosing a file follows the export dialog's pattern: a fresh chooser, filtered to
 * pgn and zip files, puts the selected file's name into a read-only field, and verifChamps checks
 * that field. actionValider branches on the file extension, and both branches yield a count of new
 * games. Afterwards the database's global game manager is updated, the count is reported, and the
 * list of all databases is refreshed, followed by this panel's game list and browser.
 */
package com.bramevo.chessvger.swing.dialog;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.panel.OneDBPanel;
import com.bramevo.chessvger.util.TranslationUtil;
import com.bramevo.chessvger.util.ZipUtil;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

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
 * Import of PGN files into a database
 */
@Log4j2
public class ImportPgnDialog extends CommonDialog {

    private final DataBase database;

    /**
     * Panel of the imported database; its game list and browser are refreshed after the import.
     */
    private final OneDBPanel one;
    
    /**
     * Stays null until the user approves a choice; actionValider reads its selected file.
     */
    private JFileChooser chooser;
    
    private JTextField labelFolder;

    
    /**
     * 
     * @param chessvger chevsvger
     * @param database database
     * @param one panel of the database
     */
    public ImportPgnDialog(Chessvger chessvger,DataBase database,OneDBPanel one) {
        super(chessvger, TranslationUtil.getInstance().getTranslation("menu.importpgn"));

        this.database=database;
        this.one=one;
        }

    @Override
    public boolean verifChamps() {
        boolean result = true;

        Border border = CVSwingUtil.createErrorBorder();
        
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
       JPanel jpmil=new JPanel(new GridLayout(1,2,5,5));
 
       labelFolder=new JTextField(CVSwingUtil.LABEL_FOLDER_INIT);
       labelFolder.setOpaque(true);
       labelFolder.setEditable(false);
       labelFolder.setMinimumSize(CVSwingUtil.DIMENSION_BOUTON);
      
       JButton jbfile= new JButton(TranslationUtil.getInstance().getTranslation("button.choosefolder"));
       
       jpmil.add(jbfile);
       jpmil.add(labelFolder);

        

        jbfile.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                    JFileChooser ancien = chooser;
                    chooser = new JFileChooser();
                    chooser.setCurrentDirectory(new java.io.File("."));
                    chooser.setDialogTitle(TranslationUtil.getInstance().getTranslation("button.choosefolder"));
                    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

                    FileNameExtensionFilter filter = new FileNameExtensionFilter(TranslationUtil.
                            getInstance().getTranslation("pgn.file"), "pgn","zip");
                    chooser.addChoosableFileFilter(filter);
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
      JPanel  jpinfo=new JPanel(new GridLayout(3,1,5,5));
   
      JLabel    info = new JLabel(TranslationUtil.getInstance().getTranslation("info.importpgn"));
      info.setFont(CVSwingUtil.TITLEFONT);      
      jpinfo.add(info);
      
      JLabel    info2 = new JLabel(TranslationUtil.getInstance().getTranslation("info.importpgn2"));
      jpinfo.add(info2);
      
      JLabel    info3 = new JLabel(TranslationUtil.getInstance().getTranslation("info.importpgn3"));
      jpinfo.add(info3);

     
      
        
      return jpinfo;
    }

    @Override
    public boolean actionValider() {
        log.info("import pgn"+database.getDbName());

        try {
            String f=chooser.getSelectedFile().getAbsolutePath();
            long nbNew=0;
            // The choice between zip and plain PGN rests only on the path ending in "zip", in any
            // case, as the chooser's filter takes it. Any other path is imported as PGN.
            if (f.toLowerCase().endsWith("zip")) {
                try {
                    log.info("zip="+f);
                    // Archives are processed through the relative work folder "./work", resolved
                    // against the process's working directory.
                    nbNew=ZipUtil.traiteZipFile(f,"./work",database);
                    // postUpdate is called only after a zip import; the plain PGN branch goes
                    // straight to importePGN.
                    database.postUpdate();
                  
                } catch (IOException ioe) {
                    // An unzip failure returns false, so the dialog stays open with the processing
                    // error and no count message.
                    log.error("erreur unzip:"+f,ioe);
                    return false;
                }
            } else
                nbNew=database.importePGN(f);

            
            log.info("nouvelles parties:"+nbNew);

            // The manager is looked up by the database name, so the name must match the one it was
            // registered under.
            GlobalManager.getInstance().get(database.getDbName()).getGlobalGameManager().update();
            
 
            log.info("import pgn fin"+database.getDbName());
            // The message reads as the import text, the count and the new-games text, for example
            // "... 12 ...".
            JOptionPane.showMessageDialog(getChessvger(), TranslationUtil.getInstance().getTranslation("message.operationimport")+" "+
                    nbNew+" "+TranslationUtil.getInstance().getTranslation("message.operationimportnew"));

            // Refresh order: the list of all databases first, then this database's game list, then
            // its browser.
            getChessvger().getMainOngletPanel().getAllDbPanel().refreshList();

            log.info("avant reinit liste");
            log.info("avant reunit bwroser");
            one.getListGamePanel().updateListe();            
            one.getBrowserPanel().reinit();
        } catch (Exception e) {
            // A failure in any later step, such as a refresh, also returns false, even though the
            // games may already be stored.
            log.error(e, e);
            return false;
        }
        return true;
    }

    @Override
    public void clear() {
        // Only the text is reset; any error border set by verifChamps is left in place.
        labelFolder.setText("");
    }

}
