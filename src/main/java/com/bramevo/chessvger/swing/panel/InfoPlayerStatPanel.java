/*
 * Shows a player's statistics: win, draw and loss pie charts for white, black and all games,
 * tables of openings played with each colour, and a trend chart. makeGUI builds every component
 * once, on a six-row grid: a title, the white label, the white table with its pie, the black
 * label, the black table with its pie, and finally the overall pie next to the trend chart.
 * updateStat runs the database query on the calling thread and pushes the results into these
 * components on the event thread. The components are kept in fields so that each update redraws
 * the same instances.
 */
package com.bramevo.chessvger.swing.panel;

import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.player.CommonPlayer;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.stat.ComposantGraphiquePieJoueur;
import com.bramevo.chessvger.swing.stat.StatJoueurView;
import com.bramevo.chessvger.swing.stat.StatOpening;
import com.bramevo.chessvger.swing.stat.TendanceGraphique;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class InfoPlayerStatPanel extends JPanel {
	private final DataBase database;
	private final Chessvger cvdb;
	private ComposantGraphiquePieJoueur cgNoir;
	private ComposantGraphiquePieJoueur cgBlanc;
	private ComposantGraphiquePieJoueur cgNGeneral;
	private DefaultTableModel modelBlanc;
	private DefaultTableModel modelNoir;
	private TendanceGraphique tg;
	
	
	public InfoPlayerStatPanel(Chessvger cvdb,DataBase db) {
		this.cvdb=cvdb;
		this.database=db;
		makeGUI();
	}
	
	private void makeGUI() {
		setLayout(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTH;
		final Insets insets=CVSwingUtil.buildInsets();
		c.insets=insets;
		int width=CVSwingUtil.STAT_COTE;
		int height=200;
		Dimension djs=new Dimension(400,height);

		int indicey=0;
		c.ipadx=5;
		c.ipady=5;
		c.gridx=0;c.gridy=indicey++;
		JLabel jlStatPlayer=new JLabel(TranslationUtil.getInstance().getTranslation("label.statPlayer"));
		add(jlStatPlayer,c);

		JLabel jlOuvertureb=new JLabel(TranslationUtil.getInstance().getTranslation("label.ouvertureblanc"));
		c.gridx=0;c.gridy=indicey++;
		
		add(jlOuvertureb,c);

		Object[] columnNames = { 
				TranslationUtil.getInstance().getTranslation("stat.label.eco"),
				TranslationUtil.getInstance().getTranslation("stat.label.name"),
				TranslationUtil.getInstance().getTranslation("stat.label.nbgames")};
       // Both models share the three translated column names (ECO code, opening name, number of
       // games) and start with no rows; updateStat refills them.
       modelBlanc= new DefaultTableModel(new Object[][]{}, columnNames);
       modelNoir= new DefaultTableModel(new Object[][]{}, columnNames);
       
		c.gridx=0;c.gridy=indicey;
		JTable jtableBlanc=new JTable(modelBlanc);
		JScrollPane jsBlanc = new JScrollPane(jtableBlanc);
		// GridBagLayout sizes the scroll pane from its preferred size, so the 400 by 200 preferred
		// dimension is what fixes the table area.
		jsBlanc.setSize(djs);
		jsBlanc.setPreferredSize(djs);
		add(jsBlanc,c);
		
		cgBlanc=new ComposantGraphiquePieJoueur(width,height,TranslationUtil.getInstance().getTranslation("legend.stat.blanc"));
		c.gridx=1;c.gridy=indicey++;
		add(cgBlanc,c);
		
		JLabel jlOuverturen=new JLabel(TranslationUtil.getInstance().getTranslation("label.ouverturenoir"));
		c.gridx=0;c.gridy=indicey++;
		add(jlOuverturen,c);

		c.gridx=0;c.gridy=indicey;
		JTable jtableNoir=new JTable(modelNoir);
		JScrollPane jsNoir = new JScrollPane(jtableNoir);
		jsNoir.setSize(djs);
		jsNoir.setPreferredSize(djs);
		add(jsNoir,c);
				
		cgNoir=new ComposantGraphiquePieJoueur(width,height,TranslationUtil.getInstance().getTranslation("legend.stat.noir"));
		c.gridx=1;c.gridy=indicey++;
		add(cgNoir,c);
		
		cgNGeneral=new ComposantGraphiquePieJoueur(width,height,TranslationUtil.getInstance().getTranslation("legend.stat.general"));
		c.gridx=0;c.gridy=indicey;
		add(cgNGeneral,c);

		// The "5" is fixed text inside the chart title; only the width and this title are passed
		// to TendanceGraphique.
		String suffixe="5 "+TranslationUtil.getInstance().getTranslation("label.tendance.nb.b");
		String titre=TranslationUtil.getInstance().getTranslation("label.tendance")+suffixe;
		tg=new TendanceGraphique(width,titre);
		c.gridx=1;c.gridy=indicey;
		add(tg,c);
		
		
	}
	
	/**
	 * Takes the player whose statistics are queried through this panel's database. On success it
	 * replaces every chart and both tables, and on failure it logs the exception and changes
	 * nothing.
	 */
	public void updateStat(CommonPlayer p) {
		log.info(">>>updateStat");
		try {
			// If this lookup throws, the exception is logged below and the charts and tables keep
			// their old values.
			StatJoueurView s=database.getStatJoueur(p);
			// The caller runs this on a worker: the query stays there, the charts and tables are
			// changed on the event thread.
			SwingUtilities.invokeLater(() -> {
		    cgBlanc.updateChart(s.getVictoiresBlanc(),s.getNulsBlanc(), s.getDefaitesBlanc());
		    cgNoir.updateChart(s.getVictoiresNoir(),s.getNulsNoir(), s.getDefaitesNoir());
		    cgNGeneral.updateChart(s.getVictoiresGlobal(),s.getNulsGlobal(), s.getDefaitesGlobal());
		    
		    
		    // Clearing the data vector directly fires no table event; addRow fires one insert per
		    // row, and fireTableDataChanged afterwards makes the table re-read the whole model,
		    // including the removed rows.
		    modelBlanc.getDataVector().clear();
		    for(StatOpening so:s.getOpeningWhite()) {
		    	Object[] o=new Object[3];
		    	o[0]=so.getEco().getEco();
		    	o[1]=so.getEco().getName();
		    	// The game count is stored as text, so the table shows it as a string.
		    	o[2]=String.valueOf(so.getNbgames());

		    	modelBlanc.addRow(o);
		    }
			modelBlanc.fireTableDataChanged();
			
		    modelNoir.getDataVector().clear();
		    for(StatOpening so:s.getOpeningBlack()) {
		    	Object[] o=new Object[3];
		    	o[0]=so.getEco().getEco();
		    	o[1]=so.getEco().getName();
		    	o[2]=String.valueOf(so.getNbgames());
		    	modelNoir.addRow(o);
		    }
			modelNoir.fireTableDataChanged();
		    
		    

		    
		    tg.update(s.getTendance());


			// Invalidating the charts and repainting the trend chart and this panel makes the
			// updated values visible without waiting for another layout pass.
			cgNGeneral.invalidate();
		    cgNoir.invalidate();
		    cgBlanc.invalidate();
		    tg.invalidate();
		    tg.repaint();
			repaint();
			});

		} catch(Exception e) {
			log.error(e,e);
		}
		log.info("<<<updateStat");
	}

}
