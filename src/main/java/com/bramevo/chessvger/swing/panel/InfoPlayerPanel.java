/*
 * Groups a player's reference record and statistics under two tabs, the record tab first. makeGUI
 * creates the FIDE and statistics panels from the constructor, and update depends on both already
 * existing. update starts a SwingWorker that looks up the player's id number in the common player
 * manager, then fills or blanks the FIDE form and asks the statistics panel to recompute.
 */
package com.bramevo.chessvger.swing.panel;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.player.CommonPlayer;
import com.bramevo.chessvger.metier.player.CommonPlayerManager;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.common.JoueurView;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class InfoPlayerPanel extends JPanel {
	
	private final Chessvger cvdb;
	private final DataBase database;

	
	private InfoPlayerStatPanel jpStat;
	private InfoPlayerFidePanel jpFIDE;
	
	public InfoPlayerPanel(Chessvger parent,DataBase database) {
		super(new BorderLayout());
		cvdb=parent;
		this.database=database;
		makeGUI();
	}
	
	public void update(JoueurView player) {
		// The lookup and statistics run in a SwingWorker so the database queries do not block the
		// event thread; the fields, tables and charts are changed on the event thread.
		SwingWorker<Void,String> sw= new SwingWorker<Void,String>() {
			protected Void doInBackground() {
				try {
				// An id number of 0 is treated as "no id": no lookup is made and the FIDE form is
				// blanked, but the statistics are still refreshed because updateStat runs after
				// either branch.
				if(0 != player.getJoueur().getIdnumber()) {
					log.info(player.getJoueur().getIdnumber());
					CommonPlayerManager gm=GlobalManager.getInstance().getCommonPlayerManager();
					
					CommonPlayer lfp=gm.findById(player.getJoueur().getIdnumber());
					log.info("mise a jour panel:"+lfp);
					if(lfp==null) {
						SwingUtilities.invokeLater(jpFIDE::resetFide);
					} else {
						SwingUtilities.invokeLater(() -> jpFIDE.updateFide(lfp));
					}
				} else {
					SwingUtilities.invokeLater(jpFIDE::resetFide);
				}
				jpStat.updateStat(player.getJoueur());
				}catch(Exception e) {
					log.error(e,e);
				}
				return(null);
			}
		};
		sw.execute();
		
	}

	
	private void makeGUI() {
		JTabbedPane jtab=new JTabbedPane();
		jpFIDE=new InfoPlayerFidePanel(cvdb);
		jpStat=new InfoPlayerStatPanel(cvdb,database);
		
		// Each child panel is wrapped by makePanelTopAndLeft before it becomes a tab.
		JPanel jpFideTopLeft=CVSwingUtil.makePanelTopAndLeft(jpFIDE);

		JPanel jpStatTopLeft=CVSwingUtil.makePanelTopAndLeft(jpStat);

		jtab.add(jpFideTopLeft, TranslationUtil.getInstance().getTranslation("label.joueur.info"));
		jtab.add(jpStatTopLeft, TranslationUtil.getInstance().getTranslation("label.joueur.stat"));
		
		add(jtab);
	}


}
