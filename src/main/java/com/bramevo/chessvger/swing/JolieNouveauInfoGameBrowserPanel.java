/*
 * Shows a table of database browse statistics for the game panel's position, under a header with a
 * reference database combo and a checkbox. Rows come from the game panel's database into a
 * BrowserTableModel, first at construction and again through metAJour when rafraichit runs or a
 * row is double-clicked. A double click sends that row's move to the game panel as if it were
 * played, then reloads the rows for the new position.
 */
package com.bramevo.chessvger.swing;

import com.bramevo.chessvger.metier.board.BoardManager;
import com.bramevo.chessvger.metier.database.DBInfo;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.model.BrowseStatRenderer;
import com.bramevo.chessvger.swing.model.BrowserTableModel;
import com.bramevo.chessvger.swing.model.GameCountAndSeeRenderer;
import com.bramevo.chessvger.swing.panel.GamePanel;
import com.bramevo.chessvger.swing.panel.WithGamePanel;
import com.bramevo.chessvger.swing.stat.StatBrowserView;
import com.bramevo.chessvger.util.Global;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellRenderer;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class JolieNouveauInfoGameBrowserPanel extends WithGamePanel {

	private final GamePanel gamePanel;
	private BrowserTableModel model;
	/** table reference */
	private JTable table;
	/** scroll panel */
	private JScrollPane pane;

	/**
	 * The gamePanel field must be set before makeGUI, which reads the database from it to build
	 * the first rows.
	 */
	public JolieNouveauInfoGameBrowserPanel(GamePanel gamePanel) {
		super(gamePanel.getChessvger(), gamePanel.getPosition(), gamePanel.getGame());
		this.gamePanel = gamePanel;
		setIp(gamePanel.getIp());
		makeGUI();
	}

	@Override
	public void reinit() {
		log.info("reinit ");
	}

	public void rafraichit() {
		// rafraichit table
		log.info("rafraichit InfoGameBrowserPanel ");
		metAJour();
	}

	@Override
	public void recoitCoup(String move) {
		log.info("recoitCoup " + move);
	}

	/**
	 * Plays the move in the game as a board move does, then reloads the table so it lists the
	 * replies from the new position.
	 */
	private void joue(String move) {
		log.info("joue " + move);
		gamePanel.recoitCoup(move);
		log.info("joue " + getPosition());
		metAJour();
	}

	/**
	 * Fetches rows for the current position's move list, copies them into a fresh list and passes
	 * them to the existing model's update, so the JTable keeps the same model object.
	 */
	private void metAJour() {

		log.info("update ");

		List<StatBrowserView> l = new ArrayList<>();

		l.addAll(gamePanel.getDatabase().getBrowseData(getPosition().getListeMoves()));

		// update
		getModel().update(l);
	}

	private JPanel addButtons() {

		JPanel jp = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = CVSwingUtil.buildInsets();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.VERTICAL;

		int indicex = 0;
		int indicey = 0;

		// label
		JLabel jlbrref = new JLabel(TranslationUtil.getInstance().getTranslation("label.referenceb"));
		c.gridx = indicex++;
		c.gridy = indicey;
		jp.add(jlbrref, c);

		// combo boite reference
		List<DBInfo> l = Global.getInstance().loadDBInfo();
		int itemIndex = 0;

		// The array is sized from the loaded list, so the combo shows one name per DBInfo in list
		// order, and an empty list gives an empty combo.
		String[] items = new String[l.size()];

		for (DBInfo i : l) {
			items[itemIndex++] = i.getName();
		}

		JComboBox jcBd = new JComboBox(items);
		c.gridx = indicex++;
		c.gridy = indicey;
		jp.add(jcBd, c);

		// checkbox update ref
		JCheckBox jcRef = new JCheckBox(TranslationUtil.getInstance().getTranslation("label.mettreajourref"));
		c.gridx = indicex++;
		c.gridy = indicey;
		jp.add(jcRef, c);
		// The box is ticked before its listener is attached, so this initial state is not pushed
		// to the analyse panel.
		jcRef.setSelected(true);
		// A checkbox ChangeListener fires on any button-model change, such as a press or a
		// rollover, not only on ticking; each call sends the current tick state to
		// setRefreshReference again.
		jcRef.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (jcRef.isSelected()) {
					gamePanel.getAnalysePanel().setRefreshReference(true);
				} else {
					gamePanel.getAnalysePanel().setRefreshReference(false);
				}
			}
		});

		return jp;
	}

	private void makeGUI() {

		setLayout(new BorderLayout());

		add(addButtons(), BorderLayout.PAGE_START);

		// data
		setModel(new BrowserTableModel(gamePanel.getDatabase().getBrowseData(getPosition().getListeMoves())));

		// setModel must run before this line, or the table would be built on a null model.
		table = new JTable(getModel());

		// click listener
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent me) {
				JTable jtable = (JTable) me.getSource();
				// The view row is mapped to a model row so that the getDatas lookup stays correct
				// if the view is reordered; only a press with click count 2 plays the move.
				int row = jtable.convertRowIndexToModel(jtable.getSelectedRow());
				if (me.getClickCount() == 2) {
					StatBrowserView brw = getModel().getDatas().get(row);
					joue(brw.getCoup());
				}
			}
		});

		// style table
		table.setRowHeight(CVSwingUtil.HAUTEUR_BOUTON);

		pane = new JScrollPane(table);

		// renderer
		TableCellRenderer renderer = new BrowseStatRenderer();
		// Renderers are bound by column index, so columns 2 and 1 depend on the column order that
		// BrowserTableModel defines.
		table.getColumnModel().getColumn(2).setCellRenderer(renderer);

		TableCellRenderer gameCountRenderer = new GameCountAndSeeRenderer();
		table.getColumnModel().getColumn(1).setCellRenderer(gameCountRenderer);

		add(pane, BorderLayout.CENTER);

	}

	public BrowserTableModel getModel() {
		return model;
	}

	public void setModel(BrowserTableModel model) {
		this.model = model;
	}
}
