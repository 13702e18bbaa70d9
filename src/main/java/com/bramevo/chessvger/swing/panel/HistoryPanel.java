/*
 * Shows one database's game history in a sortable table and opens a double-clicked game as a tab
 * in the owning OneDBPanel. makeGUI loads the history list from the GlobalManager entry for the
 * database name and builds the table model from it. refresh reloads the same list into that
 * existing model, so it relies on the constructor having already run makeGUI. On a double-click,
 * openGame either selects the tab of an open GamePanel whose game has the same id, or creates a
 * GamePanel, records it in the open-games list and appends it as a new tab.
 */
package com.bramevo.chessvger.swing.panel;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.model.GameListeTableModel;
import com.bramevo.chessvger.swing.model.TableGameCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.log4j.Log4j2;

@Log4j2
@Getter
@Setter
public class HistoryPanel extends JPanel {
	private GameListeTableModel model;
	private Chessvger chessvger;
	private JTable table;
	private OneDBPanel oneDBPanel;
	private DataBase database;
	
	public HistoryPanel(Chessvger parent,DataBase database,OneDBPanel oneDbPanel) {
		this.chessvger=parent;
		this.database=database;
		this.oneDBPanel=oneDbPanel;
		makeGUI();
	}
	/**
	 * Receives a model row index, and -1 (a double-click with nothing selected) is read as the
	 * first row of the model's data.
	 */
	private void openGame(int row) {
		log.info("open game "+row+"#"+getModel().getData().size());
		if(row==-1) {
			row=0;
		}
		CommonGame game=getModel().getData().get(row);
		log.info(game);
		// Starts as the tab count, so a new game tab is appended after every existing tab; e.g.
		// four fixed tabs plus two open games give 6, the index of the new tab.
		int idx=getOneDBPanel().getJTabbedPane().getTabCount();

		log.info("idf+"+idx);

		// look for a tab already showing this game
		boolean dejaOuvert=false;
		// Starts at 3 and is incremented before each test, so the first open game maps to tab 4.
		// This assumes the open games sit in consecutive tabs after the first four.
		int nuonglet=3;
		for(GamePanel gp:oneDBPanel.getListGamePanel().getListOpenedGames()) {
			nuonglet++;
			// Games are matched by id rather than by instance, so a game object freshly read from
			// the history list still finds its already open panel.
			if(gp.getGame().getId()==game.getId()) {
				dejaOuvert=true;
				break;
			} 
		}
		
		// For example, a match on the second open game leaves nuonglet at 5, and that tab is
		// selected.
		if(dejaOuvert) {
			idx=nuonglet;
		} else {
			GamePanel panel;
			
			panel=new GamePanel(getChessvger(),getDatabase(),new Position(),game,getOneDBPanel());
			// The panel goes into the open-games list so that a later double-click on the same
			// game finds it in the loop above instead of opening a second tab.
			oneDBPanel.getListGamePanel().getListOpenedGames().add(panel);
			getOneDBPanel().getJTabbedPane().addTab(game.getTitle(),panel,idx);
		}
	
		getOneDBPanel().getJTabbedPane().setSelectedIndex(idx);
	}
	public void refresh() {
		List<CommonGame> lc=GlobalManager.getInstance().get(database.getDbName()).getHistoryManager().listHistory();
		getModel().updateListe(lc);
	}
	
	
	private void makeGUI() {
		List<CommonGame> lc=GlobalManager.getInstance().get(database.getDbName()).getHistoryManager().listHistory();
		setModel(new GameListeTableModel(database,lc));
		setTable(new JTable(getModel()));						
		JScrollPane pane = new JScrollPane(getTable());
		setLayout(new BorderLayout(5,5));
		
		JPanel mid=new JPanel(new BorderLayout(5,5));
		mid.add(pane,BorderLayout.CENTER);
		add(mid,BorderLayout.CENTER);

		// Registered for Object.class, so it is used for every column that has no more specific
		// renderer for its class.
		TableCellRenderer renderer = new TableGameCellRenderer();		
		getTable().setDefaultRenderer(Object.class,renderer);
		
		JTableHeader header = getTable().getTableHeader();
		header.setReorderingAllowed(true);
		
		getTable().setAutoCreateRowSorter(true);
		getTable().setIntercellSpacing(new Dimension(2, 2));
		getTable().setRowHeight(32);	
		
		
		getTable().addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				JTable jtable = (JTable)me.getSource();
				// The view row is converted to a model row because the auto row sorter can reorder
				// the view; -1 (no row selected) is passed on as is to openGame.
				int row = jtable.getSelectedRow();
				if (row >= 0)
					row = jtable.convertRowIndexToModel(row);
				if (me.getClickCount() == 2) {
					log.info("mp");
					openGame(row);
				}
			}
		});			
		
		// makeGUI runs from the constructor before any layout, so getWidth() is 0 here and each
		// column gets the 20 pixel floor from Math.max.
		int w=getWidth()/getTable().getColumnModel().getColumnCount();
		w=Math.max(w, 20);
		for (int i = 0; i < getTable().getColumnModel().getColumnCount(); i++) {
			getTable().getColumnModel().getColumn(i).setWidth(w);
		}
	}


}
