/*
 * Provides a skeleton for modal dialogs: subclasses supply a header panel, a middle panel, a field
 * check, an action and a reset. The constructor builds the GUI straight away, so getHeader and
 * getMiddle run before the subclass constructor body. Fields a subclass assigns in its own
 * constructor are still unset inside those two methods. Validating runs verifChamps and then
 * actionValider inside a ShowWaitDialog action, and closes the dialog only when both succeed.
 * Closing, whether by the close button, by Escape or by a successful validation, calls clear
 * before dispose.
 */
package com.bramevo.chessvger.swing.dialog;

import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import lombok.extern.log4j.Log4j2;

/**
   Dialog Commun
   */
@Log4j2
public abstract class CommonDialog extends JDialog {


    /**
     * Owner window, used for the dialog size and as the parent of the message boxes.
     */
    private final Chessvger chessvger;
    
    /**
     * Contructeur 
     * 
     * @param chessvger chessvger
     * @param titre titre
     */
    public CommonDialog(Chessvger chessvger,String titre) {
        super(chessvger,titre,true);
        this.chessvger=chessvger;

        makeGUI(); 

        
    }
    
    /**
     * taille
     * @return dim
     */
    public Dimension getTaille()  {
        
        // Read once, when makeGUI runs; an owner of 1000 by 600 gives 500 by 200.
        return new Dimension(chessvger.getWidth()/2,chessvger.getHeight()/3);

    }

    private void makeGUI() {

        this.setPreferredSize(getTaille());
 
        // Ten-pixel gaps between regions and a ten-pixel empty margin around them.
        JPanel interne= new JPanel(new BorderLayout(10,10));
        interne.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
   


        JPanel jpinfo=getHeader();
        interne.add(jpinfo,BorderLayout.PAGE_START);



        JPanel jpmil=getMiddle();
        // The subclass's middle panel is wrapped by a helper before it is placed in the center
        // region.
        interne.add(CVSwingUtil.makePanelMidleAndCenter(jpmil),BorderLayout.CENTER);
        


        
        
        final JButton jbFermer=new JButton(TranslationUtil.getInstance().getTranslation("button.fermer"),CVSwingUtil.ICONFERMER);
        jbFermer.setToolTipText(TranslationUtil.getInstance().getTranslation("button.fermer"));
        
        ActionListener al=new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fermer();
            }
        };
        jbFermer.addActionListener(al);

        final JButton jbValider=new JButton(CVSwingUtil.ICONVALIDER);
        jbValider.setToolTipText(TranslationUtil.getInstance().getTranslation("button.valider"));
        jbValider.requestFocus();
        // Enter presses the validate button rather than the close button.
        getRootPane().setDefaultButton(jbValider);
        
        // The action is created with the validate label and icon, so the button takes its look
        // from the action.
        jbValider.setAction(new ShowWaitDialog(TranslationUtil.getInstance().getTranslation("button.valider"),
                CVSwingUtil.ICONVALIDER) { 
            @Override
            public void monAction() {
                // Three outcomes: invalid fields show a field error and keep the dialog open; a
                // failed action shows a processing error and keeps it open; a successful action
                // closes the dialog.
                if (verifChamps()) {

                    if (actionValider())
                        fermer();
                    else
                        JOptionPane.showMessageDialog(CommonDialog.this.getChessvger(),
                                TranslationUtil.getInstance().getTranslation("erreur.traitement"));
                } else {
                    JOptionPane.showMessageDialog(CommonDialog.this.getChessvger(),
                            TranslationUtil.getInstance().getTranslation("message.error.field"));
                }

               
            }
        });
        
        
        JPanel jpbut=new JPanel(new FlowLayout());
        jpbut.add(jbFermer);
        jpbut.add(jbValider);
        interne.add(jpbut,BorderLayout.PAGE_END);

        
       add(interne);
        
      
        // Escape runs the same listener as the close button, so it also calls clear before
        // disposing.
        this.getRootPane().registerKeyboardAction(al,KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),
                JComponent.WHEN_IN_FOCUSED_WINDOW );
        
        
        
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        
        this.pack();

        
    }

 
    public abstract JPanel getMiddle();
    
    public abstract JPanel getHeader();
    
    public abstract boolean  actionValider();

    public abstract boolean verifChamps();

    public abstract void clear();
    
    /**
     * clear runs first, so the subclass resets its fields before the window is released.
     */
    private void fermer() {
        clear();
        dispose();
        setVisible(false);
    }



    public Chessvger getChessvger() {
        return chessvger;
    }


    
    
}
