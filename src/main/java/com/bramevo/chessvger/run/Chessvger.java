/*
 * Builds and starts the application's main Swing window. main registers a shutdown hook that calls
 * Global.manageDelete, then constructs the frame. The constructor runs init, which does several
 * things in order: it deletes database files listed in data/db/todel.txt, applies a global font
 * and translated dialog button labels, and installs an exit-confirmation listener. It then builds
 * the window contents on the event thread through makeGUI. The frame registers itself with Global
 * both before and after building, and appliclose shuts down the tab panel and GlobalManager once
 * the user confirms exit.
 */
package com.bramevo.chessvger.run;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.engine.OptionEngineDialog;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.common.StatusBar;
import com.bramevo.chessvger.swing.dialog.AboutDialog;
import com.bramevo.chessvger.swing.dialog.OptionFideDialog;
import com.bramevo.chessvger.swing.dialog.OptionGeneralDialog;
import com.bramevo.chessvger.swing.panel.MainOngletPanel;
import com.bramevo.chessvger.util.CVFileUtils;
import com.bramevo.chessvger.util.Global;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Scanner;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

/**
 * Entry point Chessvger
 *
 */
@Log4j2
public class Chessvger extends JFrame {

	
	/**
	 * Central tab panel, created in makeGUI. It stays null until makeGUI has run, and appliclose
	 * depends on it being set by then.
	 */
	private MainOngletPanel mainOngletPanel;
	
	/**
	 * Bottom status bar, created in makeGUI. updateStatus dereferences it, so calling updateStatus
	 * before makeGUI has run throws a NullPointerException.
	 */
	private StatusBar statusBar;
	
	/**
     * Constructor.
     */
    public Chessvger() {
    	
       // Must be called off the event dispatch thread. init uses SwingUtilities.invokeAndWait,
       // which throws an Error when called from the event thread itself.
       init();      
    }
    
    /**
     * Applies the given font to every font entry of the UI defaults.
     *
     * @param f the awt font
     */
    private static void setUIFont(FontUIResource f) {
        // Walks every UI default key and replaces only FontUIResource values. Each keeps its own
        // style but takes the name and size of f, so a bold default becomes bold Arial at the
        // configured size.
        Enumeration keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);

            if (value instanceof FontUIResource) {
            	FontUIResource orig = (FontUIResource) value;
                Font font = new Font(f.getFontName(), orig.getStyle(), f.getSize());
                UIManager.put(key, new FontUIResource(font));
            }
        }
    }
    
    public static Font getDefaultFont(){
    	// The size comes from the "taillepolice" property. parseInt throws NumberFormatException
    	// if the value is not an integer, and init does not catch it here.
    	return  new Font("Arial", Font.PLAIN, Integer.parseInt(Global.getInstance().getProperty("taillepolice")));
    }
  
    
    /**
     * @param args  the command line arguments
     */
    public static void main(String[] args) {
   
    	// The hook runs Global.manageDelete when the JVM exits, whatever caused the exit.
    	Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() { Global.getInstance().manageDelete(); }
        });
    	
        // The constructor builds the whole UI synchronously, so the frame is complete before
        // setVisible shows it.
        Chessvger ex = new Chessvger();
        ex.setVisible(true);
    }
  
    public void updateStatus(String st) {
    	statusBar.setMessage(st);
    }

	private void appliclose() {
		// Finishes the tabs first, then GlobalManager. Only the confirmed windowClosing path calls
		// this.
		this.getMainOngletPanel().finishAll();
	    GlobalManager.getInstance().finish();
	    
	}
	
	/**
	 * Nettoyage juste avant min
	 * 
	 * Notemment pour les fichiers BDD effacé par l'utilisateur
	 * 
	 */
	private void beforeRun() {
		log.info(">BeforeRun");
		try {
			 // Each line of todel.txt is a file-name prefix, and every file under data/db/
			 // starting with it is removed. The list file is then deleted so the cleanup runs only
			 // once. If the file is absent, the FileNotFoundException is swallowed and nothing is
			 // deleted.
			 File file = new File("data/db/todel.txt");
			 Scanner sc = new Scanner(file); 
			 while (sc.hasNextLine()) {
				 String prefixe = sc.nextLine();
				 log.info("A effacer:"+prefixe);
				 CVFileUtils.deleteFilesForPathByPrefix("data/db/", prefixe);
			 }
	         sc.close();
	          file.delete();
	 	} catch (FileNotFoundException e) {
			
		}
		 
		
	}
	
    private void init() {
		// Registers the frame with Global before cleanup and GUI building, so code reached during
		// setup can find it.
		Global.getInstance().setChessvger(this);
		final JFrame maFrame = this;
		
		beforeRun();
		
        Global.getInstance().printKnownBD();
        
        // Must run before any component is created, because components read their font defaults
        // when built.
        Chessvger.setUIFont (new FontUIResource(Chessvger.getDefaultFont()));
        
        // Installs translated JOptionPane button labels before any dialog, including the exit
        // confirmation, can show.
        UIManager.put("OptionPane.cancelButtonText", TranslationUtil.getInstance().getTranslation("bouton.cancel"));
        UIManager.put("OptionPane.noButtonText", TranslationUtil.getInstance().getTranslation("bouton.non"));
        UIManager.put("OptionPane.okButtonText", TranslationUtil.getInstance().getTranslation("bouton.ok"));
        UIManager.put("OptionPane.yesButtonText", TranslationUtil.getInstance().getTranslation("bouton.oui"));

        addWindowListener(new WindowListener() {
            public void windowClosing(WindowEvent e) {
            	// JFrame applies its default close operation after the listeners run, so setting
            	// it here decides the outcome. Yes calls appliclose and then exits; No keeps the
            	// window open.
            	int confirm = JOptionPane.showConfirmDialog(maFrame, 
                        TranslationUtil.getInstance().getTranslation("label.exit.question"), TranslationUtil.getInstance().getTranslation("label.exit.conf"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            	if (confirm == JOptionPane.YES_OPTION) {
            		appliclose();
            		maFrame.setDefaultCloseOperation(EXIT_ON_CLOSE);
            	} else {
            		log.info("non");
            		maFrame.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE );
            	}
            }

			@Override
			public void windowDeactivated(WindowEvent e) {
				
			}

			@Override
			public void windowActivated(WindowEvent e) {
				
			}

			@Override
			public void windowClosed(WindowEvent e) {
				
			}

			@Override
			public void windowDeiconified(WindowEvent e) {
				
			}

			@Override
			public void windowIconified(WindowEvent e) {
				
			}

			@Override
			public void windowOpened(WindowEvent e) {
				
			}

        });

        try {
            // Blocks until makeGUI has finished on the event thread. Interruption or an exception
            // thrown inside makeGUI is only logged, and startup continues.
            SwingUtilities.invokeAndWait(this::makeGUI);
        } catch (InterruptedException | InvocationTargetException exc) {
            log.error(exc, exc);
        }
        

     
        Global.getInstance().setChessvger(this);
    }
    
    private void makeGUI() {
    	try {
    		 setTitle("ChessVGer");
    		 setIconImage(new ImageIcon(ClassLoader.getSystemResource("images/monlogo.png")).getImage());
    		 final Chessvger cv = this;
    		 
    		 String current = Global.getInstance().getProperty("language.current");
    		 // An empty "language.current" means no language has been chosen yet, so the user is
    		 // prompted for one.
    		 if (StringUtils.isEmpty(current)) {
    			 String ln = Global.getInstance().getProperty("language.list");
    			 // Only asked while no language is stored. Choices come from "language.list" split
    			 // on '#', with "fr" preselected. Cancel (null) keeps it unset: asked again next start.
    			 String s = (String)JOptionPane.showInputDialog(
    	                    this,
    	                    "Choisir votre langage:\nChoose your language:",TranslationUtil.getInstance().getTranslation("dialog.choixlangage"),
    	                    JOptionPane.PLAIN_MESSAGE,
    	                    CVSwingUtil.ICONTEST,
    	                    ln.split("#"),
    	                    "fr");

    			  if (s != null) Global.getInstance().setProperty("language.current", s);
    			 
    		 }
    		 TranslationUtil.getInstance();
    		
	        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	        // Takes 30 pixels off the screen height, so a 1920x1080 screen gives a 1920x1050
	        // frame. setLocationRelativeTo(null) then centres it, overriding setLocation(0, 0).
	        screenSize.height-=30;
	        setSize(screenSize);
	        setLocation(0, 0);
	        setLocationRelativeTo(null);
	        // This is only the initial close behaviour; windowClosing replaces it on every close
	        // attempt.
	        setDefaultCloseOperation(EXIT_ON_CLOSE);
	    
	        mainOngletPanel = new MainOngletPanel(this);
	        
	        setLayout(new BorderLayout());
	        add(mainOngletPanel, BorderLayout.CENTER);
			  
	        statusBar = new StatusBar();
	        
	        add(statusBar, BorderLayout.SOUTH);
	        
	        JMenuBar menuBar;
	        JMenu menuOptions, menuAbout;
	        JMenuItem menuItem, menuItemOptionsGeneral, menuItemOptionsFide, menuItemOptionsEngine;
	        //Create the menu bar.
	        menuBar = new JMenuBar();

	        //Build the first menu.
	        menuOptions = new JMenu(TranslationUtil.getInstance().getTranslation("button.options"));
	        menuOptions.setMnemonic(KeyEvent.VK_O);

	        //a group of JMenuItems
	        menuItemOptionsGeneral = new JMenuItem(TranslationUtil.getInstance().getTranslation("onglet.general"));
	        menuItemOptionsGeneral.setMnemonic(KeyEvent.VK_G);
	        // Each click creates a new dialog, owned by and centred on the main frame.
	        ActionListener alOptions = new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					OptionGeneralDialog dlg = new OptionGeneralDialog(cv, TranslationUtil.getInstance().getTranslation("onglet.general"));
			        dlg.setLocationRelativeTo(cv);
			        dlg.setVisible(true);
					
				}
			}; 
			menuItemOptionsGeneral.addActionListener(alOptions);
			
			menuItemOptionsFide = new JMenuItem(TranslationUtil.getInstance().getTranslation("onglet.fide"));
			menuItemOptionsFide.setMnemonic(KeyEvent.VK_F);
	        ActionListener alOptionsFide = new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					OptionFideDialog dlg = new OptionFideDialog(cv, TranslationUtil.getInstance().getTranslation("onglet.fide"));
			        dlg.setLocationRelativeTo(cv);
			        dlg.setVisible(true);
					
				}
			}; 
			menuItemOptionsFide.addActionListener(alOptionsFide);
			
			menuItemOptionsEngine = new JMenuItem(TranslationUtil.getInstance().getTranslation("onglet.engine"));
			menuItemOptionsEngine.setMnemonic(KeyEvent.VK_E);
	        ActionListener alOptionsEngine = new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					OptionEngineDialog dlg = new OptionEngineDialog(cv, TranslationUtil.getInstance().getTranslation("onglet.engine"));
			        dlg.setLocationRelativeTo(cv);
			        dlg.setVisible(true);
					
				}
			}; 
			menuItemOptionsEngine.addActionListener(alOptionsEngine);
	       
		    menuOptions.add(menuItemOptionsGeneral);
		    menuOptions.add(menuItemOptionsFide);
		    menuOptions.add(menuItemOptionsEngine);

	        //Build the About menu.
	        menuAbout = new JMenu("?");
	        // The About menu opens with mnemonic I, not a letter of its "?" title.
	        menuAbout.setMnemonic(KeyEvent.VK_I);

	        //a group of JMenuItems
	        menuItem = new JMenuItem(TranslationUtil.getInstance().getTranslation("button.about"));
	        menuItem.setMnemonic(KeyEvent.VK_A);
	        ActionListener alAbout = new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					AboutDialog dlg = new AboutDialog(cv, TranslationUtil.getInstance().getTranslation("button.about"));
			        dlg.setLocationRelativeTo(cv);
			        dlg.setVisible(true);
					
				}
			};
	    
	        menuItem.addActionListener(alAbout);
	        menuAbout.add(menuItem);
	       
	       	menuBar.add(menuOptions);
	       	menuBar.add(menuAbout);
	       	setJMenuBar(menuBar);
	        
	      // Splash display time in milliseconds. An invalid value throws NumberFormatException,
	      // which is caught below; by then the menus are already installed, so only the splash
	      // handling is skipped.
	      int wait = Integer.parseInt(Global.getInstance().getProperty("splashwait"));

	      final SplashScreen splash = SplashScreen.getSplashScreen();
	      // Without a splash image, getSplashScreen returns null and the method returns early,
	      // leaving the window fully built.
	      if (splash == null) {
	          log.error("SplashScreen.getSplashScreen() returned null");
	          return;
	      }
	      Graphics2D g = splash.createGraphics();
	      if (g == null) {
	          log.error("splash is null");
	          return;
	      }
	       
	          splash.update();
	      // This sleep runs on the event thread inside invokeAndWait, so startup and setVisible
	      // wait the full delay while the splash stays up.
	      Thread.sleep(wait);
	      splash.close();
	       
    	} catch (HeadlessException | NumberFormatException | InterruptedException e) {
			// Failures are only logged; the constructor continues and the frame is still shown.
			log.error(e, e);
		}
	
    }

	public MainOngletPanel getMainOngletPanel() {
		return mainOngletPanel;
	}

	public void setMainOngletPanel(MainOngletPanel mainOngletPanel) {
		this.mainOngletPanel = mainOngletPanel;
	}
	
}
