/*
 * Analysis panel that shows the game's moves in a two-column table beside a variation tree, with
 * mark lists and a comment box above reference and engine panels. Picking a cell by mouse or arrow
 * key goes through surCell, which moves the board to that half-move and refreshes the game panel.
 * surCell then reloads the variation tree, comment and marks for the move, keeping its id in
 * currentMoveId so the two validate buttons write back to that ItemGameTree. Selecting a tree node
 * replays the main line up to the branch, then the variation's moves, on the game position.
 */
package com.bramevo.chessvger.swing;

import com.bramevo.chessvger.metier.board.BoardManager;
import com.bramevo.chessvger.metier.coup.TableCoupModelElement;
import com.bramevo.chessvger.metier.engine.EnginesPanel;
import com.bramevo.chessvger.metier.game.ItemGameTree;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.model.GameMoveTableModel;
import com.bramevo.chessvger.swing.model.VarDefaultTreeCellRenderer;
import com.bramevo.chessvger.swing.panel.GamePanel;
import com.bramevo.chessvger.util.PgnUtil;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

/**
 * Panel d'analyse de partie Il faut distinguer la reference et la partie Pour une partie SANS variante, la reference
 * est la partie...
 * 
 * Ce panel est une vue du modele
 */
@Log4j2
public class JoliNouveauGameAnalysePanel extends JPanel implements ActionListener {

	/**
	 * Objet pour gérer l'affichage principal
	 */
	private final GamePanel				gamePanel;

	/**
	 * Appreciation and evaluation lists from PgnUtil. They stay disabled until a move is opened;
	 * updateAppreciation then sets them from that move's marks.
	 */
	private final JComboBox					jcbAppre		= new JComboBox(PgnUtil.MARKS_APPRECIATION);

	private final JComboBox					jcbEval			= new JComboBox(PgnUtil.MARKS_EVALUATION);

	/**
	 * ON N AURA QU UNE SEULE AREA POUR LE COMMENTAIRES ET ON L'AFFILIERA au composant courant (move)
	 */
	private final JTextArea					commentaire		= new JTextArea(5, 20);

	private JTable							tableCoups;

	private GameMoveTableModel				model;

	/**
	 * When false, rafraichit disables the reference panel instead of refreshing it.
	 */
	private boolean							refreshReference	= true;

	private JolieNouveauInfoGameBrowserPanel	infoGameBrowserPanel;

	private EnginesPanel					enginesPanel;

	/**
	 * Column of the last opened move, 1 for white and 2 for black. The Left and Right handlers use
	 * it to decide when to wrap to another row.
	 */
	private int								currentCol			= 0;
	/**
	 * on garde l'id pour préciser la ligne courante
	 */
	private int								currentMoveId		= 0;

	/**
	 * Variation tree. Its root holds a translated label, and updateVariante rebuilds the root's
	 * children from the chosen move.
	 */
	private JTree							tree;

	/**
	 * gp must already hold a game tree, because makeTable builds the table model from it while the
	 * GUI is built here.
	 */
	public JoliNouveauGameAnalysePanel(GamePanel gp) {
		super();
		this.gamePanel = gp;
		makeGUI();
	}

	/**
	 * Créée la table sur laquelle s'affichent les coups
	 */
	private void makeTable() {
		// pour afficher
		setModel(new GameMoveTableModel(gamePanel.getOneGameTree()));
		// Single selection with both row and column selection allowed makes a click select one
		// cell, whose row and column surCell maps to a half-move.
		setTableCoups(new JTable(getModel()));
		getTableCoups().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableCoups().setColumnSelectionAllowed(true);
		getTableCoups().setRowSelectionAllowed(true);
		// Reads the table's selection on press and converts view indices to model indices before
		// opening the cell.
		getTableCoups().addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent me) {
				JTable jtable = (JTable) me.getSource();
				int row = jtable.convertRowIndexToModel(jtable.getSelectedRow());
				int col = jtable.convertColumnIndexToModel(jtable.getSelectedColumn());
				log.info("mousePressed ");
				surCell(row, col);
			}
		});
		// la colonne 0 (numéro du coup) n'est pas sélectionnable
		getTableCoups().getColumnModel().setSelectionModel(new DefaultListSelectionModel() {

			// Rejects any interval that starts or ends at column 0, so a click or key that would
			// reach the move number leaves the column selection unchanged.
			private boolean isSelectable(int index0, int index1) {
				if (index0 == 0) {
					return false;
				}
				if (index1 == 0) {
					return false;
				}
				return true;
			}

			@Override
			public void setSelectionInterval(int index0, int index1) {
				if (isSelectable(index0, index1)) {
					super.setSelectionInterval(index0, index1);
				}
			}

			@Override
			public void addSelectionInterval(int index0, int index1) {
				if (isSelectable(index0, index1)) {
					super.addSelectionInterval(index0, index1);
				}
			}
		});
		// Only the two move columns get the panel renderer; column 0 keeps the default one.
		getTableCoups().getColumnModel().getColumn(1).setCellRenderer(new JoliCellRenderer());
		getTableCoups().getColumnModel().getColumn(2).setCellRenderer(new JoliCellRenderer());

		// Heights are computed after the renderers are installed, since the heights come from
		// them.
		updateRowHeights();
		getTableCoups().requestFocus();
	}

	/**
	 * Sets each row to the tallest preferred height among its cells' renderers, never less than
	 * the table's default row height.
	 */
	private void updateRowHeights() {
		for (int row = 0; row < getTableCoups().getRowCount(); row++) {
			int rowHeight = getTableCoups().getRowHeight();

			for (int column = 0; column < getTableCoups().getColumnCount(); column++) {
				Component comp =
				    getTableCoups().prepareRenderer(getTableCoups().getCellRenderer(row, column), row,
				        column);
				rowHeight = Math.max(rowHeight, comp.getPreferredSize().height);
			}

			getTableCoups().setRowHeight(row, rowHeight);
		}
	}

	private void makeGUI() {
		setLayout(new BorderLayout(5, 5));
		makeTable();

		// The upper half of the centre holds the move table beside the variation side; the lower
		// half holds the reference and engine panels.
		JPanel milieu = new JPanel(new GridLayout(2, 1));
		JPanel milieuh = new JPanel(new GridLayout(1, 2));

		milieuh.add(makeLeft());
		milieuh.add(makeRight());

		milieu.add(milieuh);

		milieu.add(makePanelBottom());

		add(milieu, BorderLayout.CENTER);
		addRaccourcisClavier();
	}

	private void addRaccourcisClavier() {
		// Arrow keys fire on release (last argument true) and whenever the window has focus. By
		// the time actionPerformed runs, the table has handled the key press and its selection
		// reflects it.
		KeyStroke up = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, true);

		getTableCoups().registerKeyboardAction(this, "Up", up, JComponent.WHEN_IN_FOCUSED_WINDOW);

		KeyStroke down = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true);

		getTableCoups().registerKeyboardAction(this, "Down", down, JComponent.WHEN_IN_FOCUSED_WINDOW);

		KeyStroke rg = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0, true);
		getTableCoups().registerKeyboardAction(this, "Right", rg, JComponent.WHEN_IN_FOCUSED_WINDOW);

		KeyStroke lt = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0, true);
		getTableCoups().registerKeyboardAction(this, "Left", lt, JComponent.WHEN_IN_FOCUSED_WINDOW);

	}

	private void surCell(int row, int cell) {
		log.info(">>>>>>>>>>>>>>>----------------------------------sur cell " + row + "#" + cell);
		// Only a cell that holds a move opens it: not a move number with no move column selected
		// (-1), nor the empty black cell after white's last move, where the model gives "##ERROR".
		if (cell < 1 || !(getModel().getValueAt(row, cell) instanceof TableCoupModelElement)) {
			return;
		}
		// Maps a cell to a half-move index, with white in column 1 and black in column 2. Row 0
		// column 1 gives 0, row 0 column 2 gives 1, and row 3 column 1 gives 6.
		int numerocoup = row * 2 + cell - 1;
		if (numerocoup < 0) {
			numerocoup = 0;
		}

		// on va récupérer le tableCOUP
		TableCoupModelElement tcc = (TableCoupModelElement) getModel().getValueAt(row, cell);
		log.info(numerocoup + "//tcc=" + tcc.getMove());
		// Kept so the comment and mark buttons later update this move.
		currentMoveId = tcc.getId();
		// Moves the board to half-move numerocoup before the panels are refreshed.
		gamePanel.getIp().getBdp().gountil(numerocoup);
		gamePanel.rafraichit();
		// rafraichit reloads the model, which clears the selection the arrow keys start from.
		getTableCoups().changeSelection(row, cell, false, false);
		// Remembered so Left and Right know whether to wrap rows.
		currentCol = cell;
		log.info("--->>>-------------------------------sur cell " + row + "#" + cell);
		updateCell(tcc);
		log.info("---------sssssss-------------------------sur cell " + row + "#" + cell);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		log.info("ACTION PERFORMED");
		// Both values come from the table's selection after the key press.
		int row = getTableCoups().getSelectedRow();
		int col = getTableCoups().getSelectedColumn();
		// With no move cell selected, only Right has a move to go to (white's first).
		if ((row < 0 || col < 1) && e.getActionCommand().compareTo("Right") != 0) {
			return;
		}
		if (e.getActionCommand().compareTo("Up") == 0) {
			surCell(row, col);
		} else if (e.getActionCommand().compareTo("Down") == 0) {
			surCell(row, col);
		} else if (e.getActionCommand().compareTo("Left") == 0) {

			// From a white move, Left goes to black's move on the previous row; on row 0 there is
			// none, so nothing happens. From a black move the table's selection is used as it is.
			if (currentCol == 1) {
				col = 2;
				row--;

				if (row < 0) {
					return;
				}
				getTableCoups().setRowSelectionInterval(row, row);
				getTableCoups().setColumnSelectionInterval(col, col);
			}
			currentCol = col;

			surCell(row, col);
		} else if (e.getActionCommand().compareTo("Right") == 0) {
			log.info(currentCol + " fleche droite " + row + "#" + col);

			// From a black move, Right goes to white's move on the next row, so row 3 column 2
			// becomes row 4 column 1, which is half-move 8. Past the last row nothing happens.
			if (currentCol == 2) {
				col = 1;
				row++;
				if (row == getTableCoups().getModel().getRowCount()) {
					return;
				}
				getTableCoups().setRowSelectionInterval(row, row);
				getTableCoups().setColumnSelectionInterval(col, col);

			}
			if (row < 0) {
				row = 0;
			}
			// With no move column chosen on the first row, Right selects and opens white's first
			// move.
			if (row == 0 && col <= 0) {
				col = 1;
				row = 0;
				getTableCoups().setRowSelectionInterval(row, row);
				getTableCoups().setColumnSelectionInterval(1, 1);
			}
			currentCol = col;
			surCell(row, col);

			getTableCoups().requestFocus();
		}

	}

	/**
	 * Panel gauche : liste des coups
	 */
	private JPanel makeLeft() {
		JPanel jp = new JPanel(new BorderLayout(5, 5));
		jp.add(new JScrollPane(getTableCoups()), BorderLayout.CENTER);

		return jp;
	}

	private JPanel makeRight() {
		JPanel jp = new JPanel(new BorderLayout(5, 5));
		jp.add(makeRightVariantes(), BorderLayout.CENTER);
		return jp;
	}

	/**
	 * Panel bas avec les références et les moteurs
	 */
	private JPanel makePanelBottom() {
		JPanel jp = new JPanel(new GridLayout(2, 1));
		jp.add(makeReference());
		enginesPanel = new EnginesPanel(gamePanel);
		jp.add(enginesPanel);
		return jp;
	}

	/**
	 * Zone avec les infos de la partie courante
	 */
	private JPanel makeReference() {
		JPanel jp = new JPanel(new BorderLayout(5, 5));

		Border border = BorderFactory.createTitledBorder(TranslationUtil.getTranslation("label.panel.reference"));
		jp.setBorder(border);
		infoGameBrowserPanel = new JolieNouveauInfoGameBrowserPanel(gamePanel);

		jp.add(infoGameBrowserPanel);
		return jp;
	}

	private JPanel makeCommentArea() {
		JPanel jp = new JPanel(new BorderLayout(5, 5));

		Border border = BorderFactory.createTitledBorder(TranslationUtil.getTranslation("label.panel.commentaire"));
		jp.setBorder(border);
		jp.add(commentaire);

		JButton jb = new JButton(CVSwingUtil.ICONVALIDER);
		jb.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Flags the game as modified, then stores the text as the comment of the move
				// whose id is currentMoveId. The text area is disabled until a move has been
				// opened.
				gamePanel.modificationSurLaPartieEffectuee();
				gamePanel.getOneGameTree().findById(currentMoveId).setComment(commentaire.getText());
			}

		});
		jp.add(jb, BorderLayout.LINE_END);

		return jp;
	}

	/**
	 * Zone avec les notations
	 */
	private JPanel makeAppreciation() {
		JPanel jp = new JPanel(new GridLayout(1, 2, 5, 5));

		Border border =
		    BorderFactory.createTitledBorder(TranslationUtil.getTranslation("label.panel.appreciation"));
		jp.setBorder(border);
		jp.add(jcbAppre);
		jp.add(jcbEval);

		JButton jb = new JButton(CVSwingUtil.ICONVALIDER);
		jb.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Flags the game as modified, then writes both selected marks to the move whose id
				// is currentMoveId.
				gamePanel.modificationSurLaPartieEffectuee();
				String sa = (String) jcbAppre.getSelectedItem();
				String se = (String) jcbEval.getSelectedItem();
				ItemGameTree item = gamePanel.getOneGameTree().findById(currentMoveId);
				item.updateMark(sa, se);
			}
		});
		jp.add(jb, BorderLayout.LINE_END);

		return jp;
	}

	private void manageVariante() {
		// on a cliqué sur les variantes, nous allons poser une options en fonction des coups contenus

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();
		log.info("manageVariane " + node);
		if (node == null) {
			// rien n'était sélectionné
			return;
		}
		// Moves along the selected node's path, excluding the root, from the branch point down to
		// the node.
		List<String> coupsVariation = new ArrayList<String>();

		TreeNode p[] = node.getPath();
		for (TreeNode tn : p) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) tn;
			if (n.isRoot()) {
				continue;
			}
			ItemGameTree mv = (ItemGameTree) n.getUserObject();
			coupsVariation.add(mv.getCurrentMove());
		}
		// on rejoue la ligne principale jusqu'au départ de la variante
		List<String> completeList = gamePanel.getOneGameTree().extractListMove();

		int num = 0;

		// Replays from the start position. With the root selected it plays the whole main line and
		// no variation moves. Otherwise it plays as many main-line half-moves as the path's first
		// move gives by getNumeroCoup, then each variation move with its dots removed.
		gamePanel.getPosition().reset();
		int maxCoupMain = completeList.size();
		if (p.length > 1) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) p[1];
			ItemGameTree depart = (ItemGameTree) n.getUserObject();

			maxCoupMain = depart.getNumeroCoup();
		}

		for (String s : completeList) {
			if (num == maxCoupMain) {
				break;
			}
			BoardManager.play(gamePanel.getPosition(), s);
			// on va s'arrêter à la dernière comparaison

			num++;
		}
		// on joue les coups de la variante
		for (String si : coupsVariation) {
			String s = StringUtils.remove(si, ".");
			BoardManager.play(gamePanel.getPosition(), s);
		}

		log.info("position : " + gamePanel.getPosition());

		gamePanel.getIp().rafraichit();
		rafraichit();
		// The root shows the end of the main line: it has no move cell.
		if (p.length == 1) {
			return;
		}
		// Cell of the main-line half-move at index maxCoupMain, so 5 gives row 2, column 2. The
		// tree is then rebuilt from that move.
		int row = maxCoupMain / 2;
		int cell = maxCoupMain % 2 + 1;
		TableCoupModelElement tcc = (TableCoupModelElement) getModel().getValueAt(row, cell);

		log.info("Row " + row + " " + cell + " " + tcc);
		updateVariante(tcc);

	}

	/**
	 * Renseigne à nouveau la table
	 */
	public void rafraichit() {
		log.info(">>>Joli rafraichit");
		// Reloads the table from the game tree and resizes rows to the new content. The reference
		// panel is refreshed or disabled according to refreshReference, then the engines panel and
		// the tree follow.
		getModel().update(gamePanel.getOneGameTree());
		updateRowHeights();
		if (refreshReference) {
			infoGameBrowserPanel.rafraichit();
		} else {
			infoGameBrowserPanel.setEnabled(false);
		}
		enginesPanel.rafraichit();
		CVSwingUtil.expandTree(getTree(), true);
		log.info("<<<<Joli rafraichit");
	}

	private JPanel makeRightVariantes() {
		JPanel jp = new JPanel(new BorderLayout(5, 5));
		final DefaultMutableTreeNode root =
		    new DefaultMutableTreeNode(TranslationUtil.getTranslation("label.tree.racine.variantes"));
		setTree(new JTree(root));
		getTree().setCellRenderer(new VarDefaultTreeCellRenderer());
		jp.add(getTree());
		// Each change of selection replays the selected line through manageVariante.
		getTree().addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				manageVariante();
			}
		});

		jp.add(makeAppreciation(), BorderLayout.PAGE_START);
		jp.add(makeCommentArea(), BorderLayout.PAGE_END);

		// On disable dès le début puisque pas de position courante
		jcbAppre.setEnabled(false);
		jcbEval.setEnabled(false);
		commentaire.setEnabled(false);
		return jp;
	}

	/**
	 * Au moment où l'utilisateur va cliquer sur une case on va adapter l'arbre des variantes
	 * 
	 * @param tcc
	 */
	public void updateVariante(TableCoupModelElement tcc) {
		log.info("updateVariante " + tcc);
		// on va retrouver le move via l'id
		ItemGameTree itg = gamePanel.getOneGameTree().findById(tcc.getId());
		DefaultTreeModel dm = (DefaultTreeModel) getTree().getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getTree().getModel().getRoot();
		root.removeAllChildren();

		itg.buildTree(root);

		dm.reload(root);
	}

	/**
	 * Enables the comment area and loads the stored comment of the move with tcc's id.
	 */
	private void updateComment(TableCoupModelElement tcc) {
		ItemGameTree itg = gamePanel.getOneGameTree().findById(tcc.getId());
		commentaire.setEnabled(true);
		commentaire.setText(itg.getComment());
		commentaire.invalidate();
	}

	private void updateAppreciation(TableCoupModelElement tcc) {
		jcbAppre.setEnabled(true);
		jcbEval.setEnabled(true);
		// A null or empty mark selects the first entry of the list.
		if (!StringUtils.isEmpty(tcc.getMarkAppreciation())) {
			jcbAppre.setSelectedItem(tcc.getMarkAppreciation());
		} else {
			jcbAppre.setSelectedIndex(0);
		}
		if (!StringUtils.isEmpty(tcc.getMarkEvaluation())) {
			jcbEval.setSelectedItem(tcc.getMarkEvaluation());
		} else {
			jcbEval.setSelectedIndex(0);
		}
	}

	private void updateCell(TableCoupModelElement tcc) {
		// Rebuilds the tree, then loads the comment, then the marks, all for the same move.
		updateVariante(tcc);
		updateComment(tcc);
		updateAppreciation(tcc);
	}

	public int getCurrentMoveId() {
		return currentMoveId;
	}

	public void setCurrentMoveId(int currentMoveId) {
		this.currentMoveId = currentMoveId;
	}

	public boolean isRefreshReference() {
		return refreshReference;
	}

	public void setRefreshReference(boolean refreshReference) {
		this.refreshReference = refreshReference;
	}

	public JTable getTableCoups() {
		return tableCoups;
	}

	public void setTableCoups(JTable tableCoups) {
		this.tableCoups = tableCoups;
	}

	public GameMoveTableModel getModel() {
		return model;
	}

	public void setModel(GameMoveTableModel model) {
		this.model = model;
	}

	public JTree getTree() {
		return tree;
	}

	public void setTree(JTree tree) {
		this.tree = tree;
	}

}
