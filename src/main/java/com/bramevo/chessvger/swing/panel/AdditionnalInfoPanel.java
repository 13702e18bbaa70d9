/*
 * Builds a Swing panel showing a game's free-text commentary above a form for source, commentator,
 * interest rating and two flags, all pre-filled from the CommonGame given at construction. Every
 * edit to a text field, the combo box or a checkbox calls the parent GamePanel's
 * modificationSurLaPartieEffectuee so the parent knows the game changed. The panel never writes
 * back by itself; populateGame copies the current widget values into whichever game it receives.
 * The constructor runs makeGUI, which creates every widget that populateGame later reads.
 */
package com.bramevo.chessvger.swing.panel;

import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.util.Constants;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class AdditionnalInfoPanel extends JPanel implements ItemListener {
	private final GamePanel gamePanel;
	private final CommonGame game;
	private JTextArea jtaCommentaire;
	private JTextField jtfSource;
	private JTextField jtfCommentateur;
	/**
	 * Raw type; items come from Constants.INTERET and populateGame casts the selection to String.
	 */
	private JComboBox listeInteret;
	private JCheckBox jtTheorique;
	private JCheckBox jtFavori;

	public AdditionnalInfoPanel(final GamePanel parent, final CommonGame game) {
		this.gamePanel = parent;
		this.game = game;
		makeGUI();
	}

	/**
	 * If the selected item is not an integer, or nothing is selected (parseInt throws
	 * NumberFormatException on null too), interest is stored as -1, the same value that makes
	 * loading select index 0.
	 */
	public void populateGame(CommonGame g) {
		g.setCommentairePartie(this.jtaCommentaire.getText());
		g.setSource(this.jtfSource.getText());
		g.setCommentateurPrincipal(this.jtfCommentateur.getText());
		try {
			g.setInteret(Integer.parseInt((String) this.listeInteret.getSelectedItem()));
		} catch (NumberFormatException e) {
			g.setInteret(-1);
		}
		g.setTheorique(this.jtTheorique.isSelected());
		g.setFavori(this.jtFavori.isSelected());
	}

	private void makeGUI() {
		// Two equal-height rows: the commentary area on top, the bottom form below.
		this.setLayout(new GridLayout(2, 1));
		DocumentListener listener;
		// One listener is shared by all three text documents; insertions, removals and attribute
		// changes all count as modifications.
		listener = new DocumentListener() {
			@Override
			public void insertUpdate(final DocumentEvent e) {
				gamePanel.modificationSurLaPartieEffectuee();
			}

			@Override
			public void removeUpdate(final DocumentEvent e) {
				gamePanel.modificationSurLaPartieEffectuee();
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
				gamePanel.modificationSurLaPartieEffectuee();
			}
		};

		JPanel jpCmpt;
		JLabel jl;
		JPanel jpData;

		JScrollPane jp;
		// commentaire
		jpCmpt = new JPanel(new BorderLayout());
		jl = new JLabel(TranslationUtil.getInstance().getTranslation("label.commentairegame"));
		jpCmpt.add(jl, BorderLayout.NORTH);
		this.jtaCommentaire = new JTextArea(game.getCommentairePartie(), 40, 60);
		// The listener is attached after the text is set in the constructor, so loading the
		// existing commentary does not report a modification.
		this.jtaCommentaire.getDocument().addDocumentListener(listener);

		jp = new JScrollPane(this.jtaCommentaire);
		jpCmpt.add(jp, BorderLayout.CENTER);

		this.add(jpCmpt);

		jpData = makeBottomForm(listener);
		this.add(jpData);
	}

	private JPanel makeBottomForm(DocumentListener listener) {
		GridBagConstraints c;
		JLabel jl;
		JPanel main;
		JPanel jpData;
		ActionListener al = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				gamePanel.modificationSurLaPartieEffectuee();
			}
		};


		main = new JPanel(new BorderLayout());

		jpData = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		// A single constraints object is reused for every cell; GridBagLayout keeps its own copy
		// on each add, so changing it afterwards is harmless.
		c.insets = CVSwingUtil.buildInsets();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.BOTH;

		// SOURCE
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		jl = new JLabel(TranslationUtil.getInstance().getTranslation("label.source"));
		jpData.add(jl, c);

		this.jtfSource = new JTextField(game.getSource(), 60);
		this.jtfSource.getDocument().addDocumentListener(listener);
		c.gridx = 1;
		c.gridy = 0;
		jpData.add(this.jtfSource, c);

		// commentateur
		jl = new JLabel(TranslationUtil.getInstance().getTranslation("label.commentateur"));
		c.gridx = 0;
		c.gridy = 1;
		jpData.add(jl, c);

		this.jtfCommentateur = new JTextField(game.getCommentateurPrincipal(), 60);
		// The preferred width ends up 40 columns, replacing the 60 given to the constructor.
		this.jtfCommentateur.setColumns(40);
		this.jtfCommentateur.getDocument().addDocumentListener(listener);
		c.gridx = 1;
		c.gridy = 1;
		jpData.add(this.jtfCommentateur, c);



		// interet
		jl = new JLabel(TranslationUtil.getInstance().getTranslation("label.interet"));
		c.gridx = 0;
		// Row 2 holds nothing, so GridBagLayout places this row directly below the commentator.
		c.gridy = 3;
		jpData.add(jl, c);

		listeInteret = new JComboBox<>(Constants.INTERET);
		// A value absent from a non-editable combo list leaves the selection unchanged; e.g.
		// interest 3 selects "3" only if Constants.INTERET contains it, and -1 is then forced to
		// the first entry.
		listeInteret.setSelectedItem(String.valueOf(game.getInteret()));
		if (game.getInteret() == -1)
			listeInteret.setSelectedIndex(0);

		// Registered after the initial selection so loading does not count as a modification.
		listeInteret.addItemListener(this);
		c.gridx = 1;
		c.gridy = 3;
		jpData.add(listeInteret, c);

		// les autres
		c.gridx = 0;
		c.gridy = 4;

		this.jtTheorique = new JCheckBox(TranslationUtil.getInstance().getTranslation("label.theorie"), game.isTheorique());
		this.jtTheorique.addActionListener(al);
		jpData.add(this.jtTheorique, c);

		c.gridx = 1;
		c.gridy = 4;

		this.jtFavori = new JCheckBox(TranslationUtil.getInstance().getTranslation("label.favori"), game.isFavori());
		this.jtFavori.addActionListener(al);
		jpData.add(this.jtFavori, c);

		final Border border = BorderFactory.createEtchedBorder();

		jpData.setBorder(BorderFactory.createTitledBorder(border, TranslationUtil.getInstance().getTranslation("label.filtresupp"),
				TitledBorder.CENTER, TitledBorder.TOP));
		main.add(jpData);
		return main;
	}
	@Override
	public void itemStateChanged(ItemEvent e) {
		gamePanel.modificationSurLaPartieEffectuee();
	}
}
