/*
 * Builds a modal about dialog that shows a title, the application version and contact entries,
 * with each translated label placed next to a value read from global properties. The contact
 * values are shown in read-only HTML text panes. Their hyperlink listeners open an activated link
 * in the system browser when the desktop supports it. One close listener serves the close button,
 * the Escape key and the Enter key. The window is packed once, at the end of construction, to the
 * size derived from the owner window.
 */
package com.bramevo.chessvger.swing.dialog;

import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.util.Global;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class AboutDialog extends JDialog {


    /**
     * Owner window; its width and height at construction time decide the dialog's preferred size.
     */
    private final Chessvger chessvger;


  
    /** Creates the about dialog */
    public AboutDialog(Chessvger chessvger,String title) {

        // Passing true makes the dialog modal, so showing it blocks input to the owner until it is
        // closed.
        super(chessvger, title, true);
        this.chessvger=chessvger;
        // The layout is built only after the owner is stored, because makeGUI reads the owner's
        // size.
        makeGUI();
    }
    

    private void makeGUI() {
        
        // Half the owner's width and a third of its height, so a 1200 by 900 owner gives a 600 by
        // 300 dialog.
        Dimension d=new Dimension(chessvger.getWidth()/2,chessvger.getHeight()/3);
        this.setPreferredSize(d);
        
        
          this.setLayout(new GridBagLayout());   
       
           JLabel     info = new JLabel(TranslationUtil.getInstance().getTranslation("label.infoabout"));   
           // A single constraints object is reused for every add. GridBagLayout copies the
           // constraints when a component is added, so changing gridx and gridy afterwards leaves
           // earlier components in place. The LINE_START anchor holds for rows 0 to 5.
           GridBagConstraints c = new GridBagConstraints();
           c.gridx = 0;
           c.gridy = 0;
           c.anchor= GridBagConstraints.LINE_START ;
            this.add(info,c);
            info.setFont(CVSwingUtil.TITLEFONT);
            
            JLabel    jlVersion = new JLabel(TranslationUtil.getInstance().getTranslation("label.version"));
            c.gridx = 0;
            c.gridy = 1;
             this.add(jlVersion,c);
             c.gridx = 1;
             c.gridy = 1;
             JLabel   jtVersion = new JLabel(Global.getInstance().getProperty("application.version"));
             this.add(jtVersion,c);
             
             
             c.gridx = 0;
             c.gridy = 2;
             JLabel    jlEmail = new JLabel(TranslationUtil.getInstance().getTranslation("label.email"));
              this.add(jlEmail,c);
              
              JTextPane   jtMail = new JTextPane();
              // The HTML content type is set before the text, so the property value is parsed as
              // HTML and its anchors can raise hyperlink events.
              jtMail.setContentType("text/html");
              jtMail.setText(Global.getInstance().getProperty("contact.emailurl"));
              c.gridx = 1;
              c.gridy = 2;
              
              this.add(jtMail,c);
              // Only ACTIVATED events, that is clicks, open the browser; the ENTERED and EXITED
              // events raised by mouse hover are ignored.
              jtMail.addHyperlinkListener(new HyperlinkListener() {
                  public void hyperlinkUpdate(HyperlinkEvent e) {
                      try {
                          if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED
                                  && Desktop.isDesktopSupported() ) {
                              Desktop.getDesktop().browse(e.getURL().toURI());
                          }
                      } catch (Exception ex) {
                          // This listener, like the Patreon one, catches every exception, runtime
                          // ones included. The site and PayPal listeners catch only IOException
                          // and URISyntaxException.
                          log.error(ex, ex);
                      }
                  }
              });
              
              
              
              // A JEditorPane fires hyperlink events only when it is not editable, so this setting
              // is what makes the links clickable.
              jtMail.setEditable(false);
              jtMail.setEnabled(true);
              
       
             // The label key is used as it stands; only the translation table decides what text
             // appears.
             JLabel    jlSite = new JLabel(TranslationUtil.getInstance().getTranslation("label.sitw"));
              c.gridx = 0;
              c.gridy = 3;
              this.add(jlSite,c);
              c.gridx = 1;
              c.gridy = 3;
              JTextPane     jtSite = new JTextPane();
              jtSite.setContentType("text/html");
              jtSite.setText(Global.getInstance().getProperty("contact.site"));
              jtSite.setEditable(false);
              jtSite.setEnabled(true);
              jtSite.addHyperlinkListener(new HyperlinkListener() {
                  @Override
                public void hyperlinkUpdate(HyperlinkEvent e) {
                      try {
                          if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED
                               
                                 && Desktop.isDesktopSupported() ) {
                              Desktop.getDesktop().browse(e.getURL().toURI());
                          }
                      } catch (IOException | URISyntaxException ex) {
                            log.error(ex, ex);

                          
                      }
                  }
              });
              // The pane goes into column 1 of row 3, because the constraints were set before the
              // listener was added.
              this.add(jtSite,c);
              
              
              c.gridx = 0;
              c.gridy = 4;
              JLabel    jlPatreon = new JLabel(TranslationUtil.getInstance().getTranslation("label.patreon"));
              this.add(jlPatreon,c);
              c.gridx = 1;
              c.gridy = 4;
              JTextPane  jtPatreon = new JTextPane();
              jtPatreon.setContentType("text/html");
              jtPatreon.setText(Global.getInstance().getProperty("contact.patreon"));
              jtPatreon.setEnabled(true);
              jtPatreon.setEditable(false);
              jtPatreon.addHyperlinkListener(new HyperlinkListener() {
                  public void hyperlinkUpdate(HyperlinkEvent e) {
                      try {
                          if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED
                                  && Desktop.isDesktopSupported() ) {
                              Desktop.getDesktop().browse(e.getURL().toURI());
                          }
                      } catch (Exception ex) {
                          log.error(ex, ex);
                      }
                  }
              });
              this.add(jtPatreon,c);
              
              
              
              c.gridx = 0;
              c.gridy = 5;
              JLabel    jlPaypal = new JLabel(TranslationUtil.getInstance().getTranslation("label.paypal"));
              this.add(jlPaypal,c);
              c.gridx = 1;
              c.gridy = 5;
              JTextPane  jtPaypal = new JTextPane();
              jtPaypal.setContentType("text/html");
              jtPaypal.setText(Global.getInstance().getProperty("contact.paypal"));
              jtPaypal.setEnabled(true);
              jtPaypal.setEditable(false);
              jtPaypal.addHyperlinkListener(new HyperlinkListener() {
                  public void hyperlinkUpdate(HyperlinkEvent e) {
                      try {
                          if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED
                                  && Desktop.isDesktopSupported() ) {
                              Desktop.getDesktop().browse(e.getURL().toURI());
                          }
                      } catch (IOException | URISyntaxException ex) {
                            log.error(ex, ex);
                      }
                  }
              });
              this.add(jtPaypal,c);
              
              
              
     
        c.gridx = 0;
        c.gridy = 6;
        // CENTER replaces LINE_START only for the close button row, which stays in column 0.
        c.anchor= GridBagConstraints.CENTER ;
        JButton   jbFermer = new JButton(TranslationUtil.getInstance().getTranslation("button.fermer"),CVSwingUtil.ICONFERMER);
        jbFermer.setToolTipText(TranslationUtil.getInstance().getTranslation("button.fermer"));
        this.add(jbFermer,c);
        jbFermer.requestFocus();
        // Enter triggers the default button, and the same listener is also registered for Enter
        // below, so either route closes the dialog.
        this.getRootPane().setDefaultButton(jbFermer);
        
        
       
       
        ActionListener al =new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // dispose releases the window's native resources; for a modal dialog it also
                    // returns control to the code that showed it.
                    AboutDialog.this.dispose();
                    AboutDialog.this.setVisible(false);

                }
            };
   
        
        jbFermer.addActionListener(al);
       
        // Closing from the title bar disposes the dialog, matching the close listener.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
     
        
        // WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog even while one of the text panes has
        // focus.
        this.getRootPane().registerKeyboardAction(al,KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),
        JComponent.WHEN_IN_FOCUSED_WINDOW );
        this.getRootPane().registerKeyboardAction(al,KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),
        JComponent.WHEN_IN_FOCUSED_WINDOW );
        
         
        
        // pack lays out the rows at the preferred size set at the start of makeGUI.
        this.pack();
    }
    
    
 
}
