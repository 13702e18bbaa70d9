/*
 * Builds the column of search options beside the board: side-to-move radio buttons, four castling
 * check boxes, a FEN entry field and a row of board buttons. The parent registers one listener on
 * the seven radio buttons and check boxes through addChangeListener. That call must come after
 * construction, because makeGUI creates those fields. The board buttons act directly on the
 * parent's board panel, so the parent must create that board before constructing this column.
 */
package com.bramevo.chessvger.swing.search;

import com.bramevo.chessvger.metier.filter.Filter;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.search.dnd.BoardDndSearchPanel;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class SearchPositionPanelBoutons extends JPanel {

	private final SearchPositionPanel searchPositionPanel;

	private JRadioButton jcTraitBlanc;
	private JRadioButton jcTraitNoir;
	private JRadioButton jcTraitInconnu;

	private JCheckBox jcPetitRoqueBlanc;
	private JCheckBox jcGrandRoqueBlanc;
	private JCheckBox jcPetitRoqueNoir;
	private JCheckBox jcGrandRoqueNoir;

	private JTextField jtfFEN;

	public SearchPositionPanelBoutons(SearchPositionPanel parent) {
		this.searchPositionPanel = parent;

		makeGUI();
	}

	public void makeFromCriteria(Filter f) {

	}

	/**
	 * Registers the same listener on the three side-to-move buttons and the four castling boxes.
	 * The FEN field and the board buttons are not included, so using them does not reach it.
	 */
	public void addChangeListener(ActionListener al) {
		jcTraitBlanc.addActionListener(al);
		jcTraitNoir.addActionListener(al);
		jcTraitInconnu.addActionListener(al);

		jcPetitRoqueBlanc.addActionListener(al);
		jcGrandRoqueBlanc.addActionListener(al);
		jcPetitRoqueNoir.addActionListener(al);
		jcGrandRoqueNoir.addActionListener(al);
	}

	private void makeGUI() {

		// Four rows, filled in order: side to move, castling, FEN, then the board buttons.
		setLayout(new GridLayout(4, 1, 5, 5));

		// Panneau du trait
		JPanel trait = new JPanel(new GridLayout(4, 1, 5, 5));

		// The trait panel's four rows hold this label and the three radio buttons.
		JLabel joueurAuTrait = new JLabel(TranslationUtil.getInstance().getTranslation("label.joueurautrait"));
		trait.add(joueurAuTrait);

		jcTraitBlanc = new JRadioButton(TranslationUtil.getInstance().getTranslation("label.joueurautrait.blanc"));
		trait.add(jcTraitBlanc);
		jcTraitNoir = new JRadioButton(TranslationUtil.getInstance().getTranslation("label.joueurautrait.noir"));
		trait.add(jcTraitNoir);
		jcTraitInconnu = new JRadioButton(TranslationUtil.getInstance().getTranslation("label.joueurautrait.inco"));
		trait.add(jcTraitInconnu);
		// Unknown is the default, and the ButtonGroup below keeps only one of the three selected
		// at a time.
		jcTraitInconnu.setSelected(true);
		ButtonGroup groupTrait = new ButtonGroup();
		groupTrait.add(jcTraitBlanc);
		groupTrait.add(jcTraitNoir);
		groupTrait.add(jcTraitInconnu);

		add(trait);

		// Panneau du roque
		JPanel roque = new JPanel(new GridLayout(4, 2, 5, 5));
		JLabel roques = new JLabel(TranslationUtil.getInstance().getTranslation("label.roque.blanc"));
		roque.add(roques);
		// This empty label fills the second cell so each colour's two check boxes share the next
		// row of the 4x2 grid. Row 1 holds the white label, row 2 white short and long, row 3 the
		// black label and row 4 black short and long.
		roque.add(new JLabel());

		jcPetitRoqueBlanc = new JCheckBox(TranslationUtil.getInstance().getTranslation("label.petitroque"));
		roque.add(jcPetitRoqueBlanc);
		jcGrandRoqueBlanc = new JCheckBox(TranslationUtil.getInstance().getTranslation("label.grandroque"));
		roque.add(jcGrandRoqueBlanc);
		JLabel roquen = new JLabel(TranslationUtil.getInstance().getTranslation("label.roque.noir"));
		roque.add(roquen);
		roque.add(new JLabel());
		jcPetitRoqueNoir = new JCheckBox(TranslationUtil.getInstance().getTranslation("label.petitroque"));
		roque.add(jcPetitRoqueNoir);
		jcGrandRoqueNoir = new JCheckBox(TranslationUtil.getInstance().getTranslation("label.grandroque"));
		roque.add(jcGrandRoqueNoir);

		add(roque);

		// Two rows: the text field above its button.
		JPanel fen = new JPanel(new GridLayout(2, 1, 5, 5));
		jtfFEN = new JTextField(20);
		fen.add(jtfFEN);
		JButton jbFen = new JButton(TranslationUtil.getInstance().getTranslation("tip.fen"));
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The button only logs the field's text; nothing here parses it or changes the
				// board.
				log.info("position FEN" + SearchPositionPanelBoutons.this.jtfFEN.getText());
			}
		};
		jbFen.addActionListener(al);
		fen.add(jbFen);

		add(fen);

		// Reads the board from the parent, which is why SearchPositionPanel creates its board
		// before this panel.
		JPanel bu = addButtons(searchPositionPanel.getBoardDndPanel());

		add(bu);
	}

	/**
	 * The listeners capture boardDndPanel, so they act on the board panel given at construction
	 * even if the parent later replaces it with setBoardDndPanel.
	 */
	private JPanel addButtons(BoardDndSearchPanel boardDndPanel) {
		// With the row count fixed at one, GridLayout places the three buttons side by side in a
		// single row whatever column count is given.
		JPanel jpButt = new JPanel(new GridLayout(1, 5, 5, 5));
		jpButt.setBorder(new EtchedBorder(EtchedBorder.RAISED));

		JButton jbClearBoard = new JButton(CVSwingUtil.ICONRESET);
		jbClearBoard.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.clearboard"));
		jpButt.add(jbClearBoard);
		jbClearBoard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boardDndPanel.clear();
			}
		});

		JButton jbFull = new JButton(CVSwingUtil.ICONNEW);
		jbFull.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.newboard"));
		jpButt.add(jbFull);
		jbFull.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boardDndPanel.reset();
			}
		});

		JButton jbVerif = new JButton(CVSwingUtil.ICONTEST);
		jbVerif.setToolTipText(TranslationUtil.getInstance().getTranslation("tip.verifboard"));
		jpButt.add(jbVerif);
		jbVerif.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The boolean that verify returns is not used by this button.
				boardDndPanel.verify();
			}
		});

		return CVSwingUtil.makePanelMidleAndCenter(jpButt);
	}
}
