/*
 * Shows every column the games list can have in a modal table, with a visibility toggle and up and
 * down buttons on each row. The rows are rebuilt from the database's column builder each time the
 * dialog is shown. Clicks go to a PersoModel created at that moment. Validate checks the model,
 * writes its list back into the builder, then refreshes the games table and the history table of
 * the same database panel. Close, Escape and a successful validate hide the dialog through the
 * overridden setVisible(false), which rebuilds nothing.
 */
package com.bramevo.chessvger.metier.perso;

import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.panel.HistoryPanel;
import com.bramevo.chessvger.swing.panel.ListGamesPanel;
import com.bramevo.chessvger.swing.panel.OneDBPanel;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

import lombok.extern.log4j.Log4j2;

/**
 * Choice of the visible columns of the games list and of their order. Validate applies the
 * choice through the database's PersonnalisationListeColonneBuilder and refreshes the tables.
 */
@Log4j2
public class PersoListeColonneDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final DataBase database;
	private final ListGamesPanel listGamesPanel;
	private final JTable table;
	private PersoModel model;

	/**
	 * @param chessvger fenetre principale
	 * @param database base dont on personnalise la liste
	 * @param listGamesPanel liste des parties a rafraichir
	 */
	public PersoListeColonneDialog(Chessvger chessvger, DataBase database, ListGamesPanel listGamesPanel) {
		// The last argument makes the dialog modal, so the main window is blocked while columns
		// are edited.
		super(chessvger, TranslationUtil.getInstance().getTranslation("label.favorite"), true);
		this.database = database;
		this.listGamesPanel = listGamesPanel;
		// Clicks are handled by the mouse listener, never by cell editors.
		this.table = new JTable() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		makeGUI();
	}

	private void makeGUI() {
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.setDefaultRenderer(String.class, new UpDownRenderer());
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				clic(table.rowAtPoint(e.getPoint()), table.columnAtPoint(e.getPoint()));
			}
		});
		JScrollPane pane = new JScrollPane(table);
		pane.setPreferredSize(new Dimension(440, 420));

		JButton jbFermer = new JButton(TranslationUtil.getInstance().getTranslation("button.fermer"), CVSwingUtil.ICONFERMER);
		jbFermer.setToolTipText(TranslationUtil.getInstance().getTranslation("button.fermer"));
		jbFermer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JButton jbValider = new JButton(TranslationUtil.getInstance().getTranslation("button.valider"), CVSwingUtil.ICONVALIDER);
		jbValider.setToolTipText(TranslationUtil.getInstance().getTranslation("button.valider"));
		jbValider.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				valider();
			}
		});
		// Enter in the dialog triggers Validate.
		getRootPane().setDefaultButton(jbValider);
		// Escape closes the dialog the same way as the Close button, without applying anything.
		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		JPanel jpbut = new JPanel(new FlowLayout());
		jpbut.add(jbFermer);
		jpbut.add(jbValider);

		JPanel interne = new JPanel(new BorderLayout(10, 10));
		interne.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		interne.add(pane, BorderLayout.CENTER);
		interne.add(jpbut, BorderLayout.PAGE_END);
		add(interne);
		pack();
	}

	/**
	 * Each showing starts again from the columns in use: edits left by a cancel are dropped.
	 */
	@Override
	public void setVisible(boolean b) {
		if (b) {
			PersonnalisationListeColonneBuilder builder = database.getPersoColonneBuilder();
			// Rebuilds the builder's full list from its current list, then shows it in the order in use.
			builder.updateCurrentList(builder.getCurrentList());
			List<String> ordre = new ArrayList<>();
			for (PersoItemList p : builder.getCurrentList())
				ordre.add(p.getCode());
			List<PersoItemList> maxi = builder.getMaximaList();
			// Columns in use come first, in their current order. The others follow, ranked by
			// ordre.size() plus their previous order. Example: with "date" and "white" in use,
			// "date" gets 0 and "white" gets 1, and an unused column of order 1 gets 3.
			maxi.sort(Comparator.comparingInt(
					p -> ordre.contains(p.getCode()) ? ordre.indexOf(p.getCode()) : ordre.size() + p.getOrder()));
			// Renumbers the sorted items 0, 1, 2 and so on, so that each item's order equals its
			// row in the table.
			for (int i = 0; i < maxi.size(); i++)
				maxi.get(i).setOrder(i);
			// The model is created again on every showing, so clic and valider always work on the
			// list built above.
			model = new PersoModel(database);
			table.setAutoCreateColumnsFromModel(true);
			table.setModel(model);
			// PersoModel.move fires structure changes: the columns built here (titles, widths) stay.
			table.setAutoCreateColumnsFromModel(false);
			String[] titres = {TranslationUtil.getInstance().getTranslation("label.colonne"),
					TranslationUtil.getInstance().getTranslation("label.visible"), "", ""};
			// Widths in pixels for the name, visible, up and down columns, in the same order as
			// titres.
			int[] largeurs = {200, 70, 75, 75};
			for (int i = 0; i < titres.length; i++) {
				table.getColumnModel().getColumn(i).setHeaderValue(titres[i]);
				table.getColumnModel().getColumn(i).setPreferredWidth(largeurs[i]);
			}
		}
		super.setVisible(b);
	}

	/**
	 * rowAtPoint and columnAtPoint return -1 for a click outside any cell, and such clicks are
	 * ignored.
	 */
	private void clic(int row, int col) {
		if (row < 0 || col < 0)
			return;
		switch (col) {
			case 1:
				// The row is redrawn and reselected after its visibility flips, so the mark
				// changes at once and the row stays highlighted.
				model.updateVisible(row);
				model.fireTableRowsUpdated(row, row);
				table.setRowSelectionInterval(row, row);
				break;
			case 2:
				model.move(row, true);
				// The selection follows the moved row. The top row has no row above it, so the
				// selection is left as it is.
				if (row > 0)
					table.setRowSelectionInterval(row - 1, row - 1);
				break;
			case 3:
				model.move(row, false);
				// The last row has no row below it, so the selection is only moved when the row is
				// not last.
				if (row < model.getRowCount() - 1)
					table.setRowSelectionInterval(row + 1, row + 1);
				break;
			default:
				break;
		}
	}

	private void valider() {
		// When the check fails, an error is shown and the dialog stays open, so the user's edits
		// are kept.
		if (!model.check()) {
			JOptionPane.showMessageDialog(this, TranslationUtil.getInstance().getTranslation("message.error.field"));
			return;
		}
		// Only after this line does the new choice reach the builder. The refreshes below read the
		// columns from it.
		database.getPersoColonneBuilder().updateCurrentList(model.getListe());
		listGamesPanel.getModel().updateCol();
		// The history table shows the same columns.
		OneDBPanel one = (OneDBPanel) SwingUtilities.getAncestorOfClass(OneDBPanel.class, listGamesPanel);
		if (one != null) {
			HistoryPanel hp = one.getHistoryPanel();
			if (hp != null && hp.getModel() != null)
				hp.getModel().updateCol();
		}
		log.info("colonnes " + database.getPersoColonneBuilder());
		// Hiding after the refresh is what closes the dialog after a successful validate.
		setVisible(false);
	}

	/**
	 * Columns 2 and 3 are drawn as up/down buttons, the name column as text.
	 */
	private static class UpDownRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		private final JButton up = new JButton("\u2191", CVSwingUtil.ICONUP);
		private final JButton down = new JButton("\u2193", CVSwingUtil.ICONDOWN);

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			if (column == 2)
				return up;
			if (column == 3)
				return down;
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}
}
