/*
 * Swing form that edits the criteria of a game search and converts them to and from a Filter. The
 * constructor builds every widget through makeGUI, then attaches listeners, so typed text,
 * checkbox clicks and title changes call the owning dialog's updateSubSelect(0).
 * remplirLesChampsAPartirDuFiltre loads a Filter into the widgets and
 * remplirLeFiltreAPartirDuChamp writes them back. verifChamps flags numeric fields that hold no
 * number, and reset restores the defaults. The three result checkboxes are stored in the filter as
 * one integer, adding 1, 10 and 100.
 */
package com.bramevo.chessvger.swing.search;

import com.bramevo.chessvger.metier.filter.Filter;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.util.Constants;
import com.bramevo.chessvger.util.StringUtility;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.StringUtils;

/**
 * Ecran de saisie pour la recherche de partie
 */
public class SearchGamePanel extends JPanel {

	/**
	 * Owning dialog. Every listener built in addChangeListener calls it, so it must be set before
	 * makeGUI runs, and the constructor does this first.
	 */
	private final SearchDialog searchDialog;

	private JTextField jtfEvent;
	private JTextField jtfSite;
	private JComboBox jcbDate;
	private JTextField jtDate1;
	private JTextField jtDate2;
	private JTextField jtfRound;
	private JTextField jtfBlanc;
	private JComboBox jcbWhiteTitle;
	private JTextField jtfWhiteElo;
	private JTextField jtfWhiteFideID;
	private JTextField jtfNoir;
	private JTextField jtfBlackElo;
	private JComboBox jcbBlackTitle;
	private JTextField jtfBlackFideID;
	private JTextField jtfEco1;
	private JTextField jtfEco2;
	private JCheckBox jcbRechercheApprox;
	private JCheckBox jcb1_0;
	private JCheckBox jcb_1_2;
	private JCheckBox jcb_0_1;
	private JCheckBox campIndifferent;
	private JCheckBox jcbDateNull;
	private JComboBox jcCoups;
	private JComboBox jcEco;
	private JTextField jtNombreCoups1;
	private JTextField jtNombreCoups2;
	private JFormattedTextField jtSince;

	/**
	 * makeGUI creates all fields and registers the listeners, so every other public method relies
	 * on the constructor having completed. Calling addChangeListener again would attach a second
	 * set of listeners and notify the dialog twice per change.
	 */
	public SearchGamePanel(SearchDialog dialog) {
		searchDialog = dialog;

		makeGUI();
	}

	/**
	 * remplir les champs a partir du filtre
	 * @param filter should not be null
	 */
	public void remplirLesChampsAPartirDuFiltre(Filter filter) {
		// Listeners are already registered here, so each setText and each combo selection below
		// can call searchDialog.updateSubSelect(0). Numeric criteria pass through String.valueOf,
		// so a filter holding 0 shows "0" rather than an empty field, and verifChamps accepts that
		// as a number.
		jtfEvent.setText(filter.getEvent());
		jtfSite.setText(filter.getSite());
		jtDate1.setText(filter.getDate1());
		jtDate2.setText(filter.getDate2());
		jtfRound.setText(filter.getRound());
		jtfBlanc.setText(filter.getWhite());
		// Selecting an index fires jcbDate's own listener, so jtDate2 and its label become visible
		// only when the loaded mode is index 3. An index outside the combo's range makes JComboBox
		// throw IllegalArgumentException.
		jcbDate.setSelectedIndex(filter.getSelectedModeDate());
		// On a non-editable combo, setSelectedItem leaves the current selection unchanged when the
		// title is not one of its items.
		jcbWhiteTitle.setSelectedItem(filter.getWhiteTitle());
		jtfWhiteElo.setText(String.valueOf(filter.getWhiteElo()));
		jtfWhiteFideID.setText(String.valueOf(filter.getWhiteFideID()));
		jtfNoir.setText(filter.getBlack());
		jtfBlackElo.setText(String.valueOf(filter.getBlackElo()));
		jcbBlackTitle.setSelectedItem(filter.getBlackTitle());
		jtfBlackFideID.setText(String.valueOf(filter.getBlackFideId()));
		jtfEco1.setText(filter.getEco1());
		jtfEco2.setText(filter.getEco2());
		jcbRechercheApprox.setSelected(filter.isModeApproximatif());

		// resultat code : 1 pour 1-0, 10 pour 1/2-1/2, 100 pour 0-1
		jcb1_0.setSelected(filter.getResult() % 10 == 1);
		// This reads the tens digit. 110 gives 11 % 10 = 1, so 1/2-1/2 is ticked, while 101 gives
		// 0, so it is not. Each box is set both ways, so a box ticked for an earlier filter is
		// cleared when this one does not have it.
		jcb_1_2.setSelected((filter.getResult() / 10) % 10 == 1);
		// The hundreds test uses >= 100, so 100, 101, 110 and 111 all tick 0-1, while 11 does not.
		jcb_0_1.setSelected(filter.getResult() >= 100);

		campIndifferent.setSelected(filter.isCampIndifferent());
		jcbDateNull.setSelected(filter.isIncludeDateNull());
		// As with jcbDate, these selections trigger the visibility listeners built in makeCoups
		// and makeEco, showing the second bound only for index 3.
		jcCoups.setSelectedIndex(filter.getSelectedModeCoups());
		jcEco.setSelectedIndex(filter.getSelectedModeEco());
		jtNombreCoups1.setText(String.valueOf(filter.getNbcoup1()));
		jtNombreCoups2.setText(String.valueOf(filter.getNbcoup2()));
		jtSince.setText(String.valueOf(filter.getNbJourSinceUpdate()));

	}

	/**
	 * Ajout des listeners sur les champs
	 */
	public void addChangeListener() {
		// One listener instance serves all text fields. Typing "2400" in an Elo field notifies the
		// dialog four times, and replacing non-empty text fires a remove followed by an insert.
		DocumentListener changeListener = new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				searchDialog.updateSubSelect(0);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				searchDialog.updateSubSelect(0);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				searchDialog.updateSubSelect(0);
			}
		};
		// Shared by the checkboxes and the two title combos. The mode combos jcbDate, jcCoups and
		// jcEco are not registered here, so switching a mode alone does not notify the dialog.
		ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchDialog.updateSubSelect(0);
			}
		};

		jcbRechercheApprox.addActionListener(actionListener);
		jcbDateNull.addActionListener(actionListener);
		jtfEvent.getDocument().addDocumentListener(changeListener);
		jtfSite.getDocument().addDocumentListener(changeListener);
		jtDate1.getDocument().addDocumentListener(changeListener);
		jtDate2.getDocument().addDocumentListener(changeListener);
		jtfRound.getDocument().addDocumentListener(changeListener);
		jtfBlanc.getDocument().addDocumentListener(changeListener);
		jtfWhiteElo.getDocument().addDocumentListener(changeListener);
		jtfWhiteFideID.getDocument().addDocumentListener(changeListener);
		jtfNoir.getDocument().addDocumentListener(changeListener);
		jtfBlackElo.getDocument().addDocumentListener(changeListener);
		jtfBlackFideID.getDocument().addDocumentListener(changeListener);
		jcbBlackTitle.addActionListener(actionListener);
		jcbWhiteTitle.addActionListener(actionListener);
		jtfEco1.getDocument().addDocumentListener(changeListener);
		jtfEco2.getDocument().addDocumentListener(changeListener);
		jcb1_0.addActionListener(actionListener);
		jcb_1_2.addActionListener(actionListener);
		jcb_0_1.addActionListener(actionListener);
		campIndifferent.addActionListener(actionListener);
		jtSince.getDocument().addDocumentListener(changeListener);
		jtNombreCoups1.getDocument().addDocumentListener(changeListener);
		jtNombreCoups2.getDocument().addDocumentListener(changeListener);

	}

	/**
	 * Restores the state the builders create: index 1 for the three mode combos and index 0 for
	 * both title combos. Because the listeners stay attached, each change here also notifies the
	 * dialog.
	 */
	public void reset() {
		jcbDateNull.setSelected(false);
		jtfEvent.setText("");
		jtfSite.setText("");
		// Index 1 fires the date mode listener, which hides jtDate2 and its label again.
		jcbDate.setSelectedIndex(1);
		jtDate1.setText("");
		jtDate2.setText("");
		jtfRound.setText("");
		jtfBlanc.setText("");
		jtfWhiteElo.setText("");
		jtfWhiteFideID.setText("");
		jtfNoir.setText("");
		jtfBlackElo.setText("");
		jtfBlackFideID.setText("");
		jcbBlackTitle.setSelectedIndex(0);
		jcbWhiteTitle.setSelectedIndex(0);
		jtfEco1.setText("");
		jtfEco2.setText("");
		jcb1_0.setSelected(false);
		jcb_1_2.setSelected(false);
		jcb_0_1.setSelected(false);
		campIndifferent.setSelected(false);
		jcCoups.setSelectedIndex(1);
		jcEco.setSelectedIndex(1);
		jtNombreCoups1.setText("");
		jtNombreCoups2.setText("");
		// Cleared to "" while makeBottom starts it at "0". remplirLeFiltreAPartirDuChamp turns
		// both into 0.
		jtSince.setText("");
		jcbRechercheApprox.setSelected(false);

		// Removes the error borders that verifChamps may have set on the nine numeric fields it
		// checks.
		jtDate1.setBorder(null);
		jtDate2.setBorder(null);
		jtfWhiteElo.setBorder(null);
		jtfWhiteFideID.setBorder(null);
		jtfBlackElo.setBorder(null);
		jtfBlackFideID.setBorder(null);
		jtNombreCoups1.setBorder(null);
		jtNombreCoups2.setBorder(null);
		jtSince.setBorder(null);

		// Marks the panel's layout invalid after the border and visibility changes.
		invalidate();

	}

	/**
	 * Tests every numeric field instead of stopping at the first failure, so all bad fields are
	 * marked at once, and returns false if any one failed. Borders are only added here, so a
	 * corrected field keeps its mark until reset runs. Hidden fields such as jtDate2 are checked
	 * as well.
	 */
	public boolean verifChamps() {
		// One border object is shared by every field flagged in this call.
		Border border = CVSwingUtil.createErrorBorder();
		boolean result = true;

		if (!StringUtility.isNumberOrEmpty(jtDate1.getText())) {
			jtDate1.setBorder(border);
			result = false;
		}

		if (!StringUtility.isNumberOrEmpty(jtDate2.getText())) {
			jtDate2.setBorder(border);
			result = false;
		}

		if (!StringUtility.isNumberOrEmpty(jtfWhiteElo.getText())) {
			jtfWhiteElo.setBorder(border);
			result = false;
		}

		if (!StringUtility.isNumberOrEmpty(jtfWhiteFideID.getText())) {
			jtfWhiteFideID.setBorder(border);
			result = false;
		}

		if (!StringUtility.isNumberOrEmpty(jtfBlackElo.getText())) {
			jtfBlackElo.setBorder(border);
			result = false;
		}

		if (!StringUtility.isNumberOrEmpty(jtfBlackFideID.getText())) {
			jtfBlackFideID.setBorder(border);
			result = false;
		}

		if (!StringUtility.isNumberOrEmpty(jtNombreCoups1.getText())) {
			jtNombreCoups1.setBorder(border);
			result = false;
		}

		if (!StringUtility.isNumberOrEmpty(jtNombreCoups2.getText())) {
			jtNombreCoups2.setBorder(border);
			result = false;

		}

		if (!StringUtility.isNumberOrEmpty(jtSince.getText())) {
			jtSince.setBorder(border);
			result = false;

		}
		return result;
	}

	/**
	 * remplir le filtre a partir des champs
	 * @param filter doit etre fourni
	 */
	public void remplirLeFiltreAPartirDuChamp(Filter filter) {
		filter.setEvent(jtfEvent.getText());
		filter.setSite(jtfSite.getText());
		filter.setEvent(jtfEvent.getText());
		filter.setDate1(jtDate1.getText());
		filter.setDate2(jtDate2.getText());
		filter.setSelectedModeDate(jcbDate.getSelectedIndex());
		filter.setModeApproximatif(jcbRechercheApprox.isSelected());
		filter.setSelectedModeCoups(jcCoups.getSelectedIndex());
		filter.setSelectedModeEco(jcEco.getSelectedIndex());

		// Empty text gives 0. Any other text goes straight to Integer.parseInt, so a value such as
		// "3x" throws NumberFormatException out of this method.
		if (StringUtils.isEmpty(jtSince.getText())) {
			filter.setNbJourSinceUpdate(0);
		} else
			filter.setNbJourSinceUpdate(Integer.parseInt(jtSince.getText()));
		filter.setRound(jtfRound.getText());

		filter.setWhite(jtfBlanc.getText());
		filter.setBlack(jtfNoir.getText());
		filter.setCampIndifferent(campIndifferent.isSelected());

		// Empty and unparsable text both become 0: "12a" gives 0 and "40" gives 40. The same rule
		// holds for the second bound and for both Elo fields below.
		if (StringUtils.isEmpty(jtNombreCoups1.getText())) {
			filter.setNbcoup1(0);
		} else
			try {
				filter.setNbcoup1(Integer.parseInt(jtNombreCoups1.getText()));
			} catch (Exception e) {
				filter.setNbcoup1(0);
			}

		if (StringUtils.isEmpty(jtNombreCoups2.getText())) {
			filter.setNbcoup2(0);
		} else
			try {
				filter.setNbcoup2(Integer.parseInt(jtNombreCoups2.getText()));
			} catch (Exception e) {
				filter.setNbcoup2(0);
			}

		if (StringUtils.isEmpty(jtfWhiteElo.getText())) {
			filter.setWhiteElo(0);
		} else
			try {
				filter.setWhiteElo(Integer.parseInt(jtfWhiteElo.getText()));
			} catch (Exception e) {
				filter.setWhiteElo(0);
			}
		if (StringUtils.isEmpty(jtfBlackElo.getText())) {
			filter.setBlackElo(0);
		} else
			try {
				filter.setBlackElo(Integer.parseInt(jtfBlackElo.getText()));
			} catch (Exception e) {
				filter.setBlackElo(0);
			}

		// Stores the displayed title string. getSelectedItem returns null when nothing is
		// selected, so this line needs a selected item in each title combo.
		filter.setWhiteTitle(jcbWhiteTitle.getSelectedItem().toString());
		filter.setBlackTitle(jcbBlackTitle.getSelectedItem().toString());

		// FIDE IDs are parsed as long, and empty or unparsable text is stored as 0L.
		if (StringUtils.isEmpty(jtfWhiteFideID.getText())) {
			filter.setWhiteFideID(0L);
		} else
			try {
				filter.setWhiteFideID(Long.parseLong(jtfWhiteFideID.getText()));
			} catch (Exception e) {
				filter.setWhiteFideID(0L);
			}

		if (StringUtils.isEmpty(jtfBlackFideID.getText())) {
			filter.setBlackFideId(0L);

		} else
			try {
				filter.setBlackFideId(Long.parseLong(jtfBlackFideID.getText()));
			} catch (Exception e) {
				filter.setBlackFideId(0L);
			}

		// Starting from 0 keeps a result from an earlier call out of the sum. Ticking 1-0 and 0-1
		// gives 1 + 100 = 101, which remplirLesChampsAPartirDuFiltre decodes back to the same two
		// boxes.
		filter.setResult(0);
		if (jcb1_0.isSelected()) {
			filter.setResult(1);
		}

		if (jcb_1_2.isSelected()) {
			filter.setResult(filter.getResult() + 10);
		}

		if (jcb_0_1.isSelected()) {
			filter.setResult(filter.getResult() + 100);
		}

		filter.setEco1(jtfEco1.getText());
		filter.setEco2(jtfEco2.getText());
		// jcbDateNull is the checkbox placed beside the date range in makePanelDate.
		filter.setIncludeDateNull(jcbDateNull.isSelected());

	}

	/*******************************************************************************************************************************
	 * 
	 * 
	 * PRIVATE METHODES
	 * 
	 * 
	 ******************************************************************************************************************************/

	private JPanel makeEco() {
		// Builds the ECO row: a mode combo from Constants.INTERVAL_SELECTOR and a first code
		// field, plus a label and a second code field that show only for index 3.
		JPanel main = new JPanel(new BorderLayout());

		JPanel ecoPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = CVSwingUtil.buildInsets();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.VERTICAL;

		c.gridx = 0;
		c.gridy = 0;

		jcEco = new JComboBox(Constants.INTERVAL_SELECTOR);
		ecoPanel.add(jcEco, c);
		// The index is set before the listener is attached, so no event fires yet. The setVisible
		// calls below set the matching initial visibility by hand.
		jcEco.setSelectedIndex(1);

		jtfEco1 = new JTextField(6);
		c.gridx = 1;
		c.gridy = 0;
		ecoPanel.add(jtfEco1, c);

		final JLabel jlLabelA = new JLabel(TranslationUtil.getInstance().getTranslation("label.a"));
		c.gridx = 2;
		c.gridy = 0;
		ecoPanel.add(jlLabelA, c);

		jtfEco2 = new JTextField(6);
		c.gridx = 3;
		c.gridy = 0;
		ecoPanel.add(jtfEco2, c);

		jtfEco2.setVisible(false);
		jlLabelA.setVisible(false);

		// Index 3 is the only mode that shows the upper bound, and any other index hides it.
		// Hidden text stays in the field and is still copied into the filter.
		jcEco.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (SearchGamePanel.this.jcEco.getSelectedIndex() == 3) {
					jlLabelA.setVisible(true);
					SearchGamePanel.this.jtfEco2.setVisible(true);
				} else {
					jlLabelA.setVisible(false);
					SearchGamePanel.this.jtfEco2.setVisible(false);
				}
			}
		});

		main.add(ecoPanel);

		return main;
	}

	/**
	 * Same layout as makeEco, for the move count. jtNombreCoups2 and its label show only when
	 * jcCoups is at index 3.
	 */
	private JPanel makeCoups() {
		JPanel main = new JPanel(new BorderLayout());

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = CVSwingUtil.buildInsets();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.VERTICAL;

		c.gridx = 0;
		c.gridy = 0;

		jcCoups = new JComboBox(Constants.INTERVAL_SELECTOR);
		panel.add(jcCoups, c);
		jcCoups.setSelectedIndex(1);

		c.gridx = 1;
		c.gridy = 0;
		jtNombreCoups1 = new JTextField(6);

		panel.add(jtNombreCoups1, c);

		final JLabel jlA2 = new JLabel(TranslationUtil.getInstance().getTranslation("label.a"));
		c.gridx = 2;
		c.gridy = 0;
		panel.add(jlA2, c);
		jlA2.setVisible(false);

		jtNombreCoups2 = new JTextField(6);
		// Created hidden because jcCoups starts at index 1, not index 3.
		jtNombreCoups2.setVisible(false);
		c.gridx = 3;
		c.gridy = 0;

		panel.add(jtNombreCoups2, c);

		jcCoups.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (SearchGamePanel.this.jcCoups.getSelectedIndex() == 3) {
					jlA2.setVisible(true);
					SearchGamePanel.this.jtNombreCoups2.setVisible(true);
				} else {
					jlA2.setVisible(false);
					SearchGamePanel.this.jtNombreCoups2.setVisible(false);
				}
			}
		});

		main.add(panel);
		return main;
	}

	/**
	 * Stacks four label-and-control rows: ECO, move count, result checkboxes, and days since last
	 * update, with the unit label after the field in column 2.
	 */
	private JPanel makeBottom() {

		JPanel main = new JPanel(new BorderLayout());
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = CVSwingUtil.buildInsets();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.VERTICAL;

		c.gridx = 0;
		c.gridy = 0;

		JLabel jlEco = new JLabel(TranslationUtil.getInstance().getTranslation("label.eco"));
		c.gridx = 0;
		c.gridy = 0;
		panel.add(jlEco, c);
		c.gridx = 1;
		c.gridy = 0;

		panel.add(makeEco(), c);

		JLabel jlNombreCoup = new JLabel(TranslationUtil.getInstance().getTranslation("label.nombredecoups"));
		c.gridx = 0;
		c.gridy = 1;
		panel.add(jlNombreCoup, c);
		c.gridx = 1;
		c.gridy = 1;

		panel.add(makeCoups(), c);

		JLabel jlResult = new JLabel(TranslationUtil.getInstance().getTranslation("label.result"));
		c.gridx = 0;
		c.gridy = 2;

		panel.add(jlResult, c);
		c.gridx = 1;
		c.gridy = 2;

		panel.add(makeResult(), c);

		JLabel jlUpdate = new JLabel(TranslationUtil.getInstance().getTranslation("label.lastupdate"));
		c.gridx = 0;
		c.gridy = 3;
		panel.add(jlUpdate, c);
		c.gridx = 1;
		c.gridy = 3;
		// Integer-formatted field. Its initial "0" is set before makeGUI calls addChangeListener,
		// so it does not notify the dialog.
		jtSince = new JFormattedTextField(NumberFormat.getIntegerInstance());
		jtSince.setText("0");
		jtSince.setColumns(4);
		panel.add(jtSince, c);

		JLabel jlUpdate2 = new JLabel(TranslationUtil.getInstance().getTranslation("label.nombredejour"));
		c.gridx = 2;
		c.gridy = 3;
		panel.add(jlUpdate2, c);

		main.add(panel);
		return main;
	}

	/**
	 * The panel keeps JPanel's default FlowLayout, placing the three result boxes side by side.
	 */
	private JPanel makeResult() {
		JPanel panel = new JPanel();
		jcb1_0 = new JCheckBox("1-0");
		panel.add(jcb1_0);
		jcb_1_2 = new JCheckBox("1/2-1/2");
		panel.add(jcb_1_2);
		jcb_0_1 = new JCheckBox("0-1");
		panel.add(jcb_0_1);

		return panel;
	}

	/**
	 * Builds the rows for event, site, date range and round, each with its label in column 0 and
	 * its control in column 1.
	 */
	private JPanel makeTop() {
		JPanel main = new JPanel(new BorderLayout());
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = CVSwingUtil.buildInsets();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.VERTICAL;

		c.insets = CVSwingUtil.buildInsets();
		c.gridx = 0;
		c.gridy = 0;
		JLabel jlEvent = new JLabel(TranslationUtil.getInstance().getTranslation("label.event"));
		panel.add(jlEvent, c);

		this.jtfEvent = new JTextField(30);
		c.gridx = 1;
		c.gridy = 0;
		panel.add(this.jtfEvent, c);
		jtfEvent.setToolTipText(TranslationUtil.getInstance().getTranslation("label.event.tooltip"));

		c.gridx = 0;
		c.gridy = 1;

		JLabel jlsite = new JLabel(TranslationUtil.getInstance().getTranslation("label.site"));
		panel.add(jlsite, c);

		c.gridx = 1;
		c.gridy = 1;

		jtfSite = new JTextField(30);
		panel.add(jtfSite, c);

		c.gridx = 0;
		c.gridy = 2;
		JLabel jlDate = new JLabel(TranslationUtil.getInstance().getTranslation("label.datepartie"));
		panel.add(jlDate, c);

		c.gridx = 1;
		c.gridy = 2;

		panel.add(makePanelDate(), c);

		c.gridx = 0;
		c.gridy = 3;
		JLabel jlRound = new JLabel(TranslationUtil.getInstance().getTranslation("label.round"));
		panel.add(jlRound, c);
		jtfRound = new JTextField(30);
		c.gridx = 1;
		c.gridy = 3;
		panel.add(jtfRound, c);

		main.add(panel);
		return main;
	}

	/**
	 * Date row: a mode combo, a first field, then a label and a second field shown only at index
	 * 3, plus jcbDateNull in column 4, which stays visible in every mode.
	 */
	private JPanel makePanelDate() {
		JPanel main = new JPanel(new BorderLayout());
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.insets = CVSwingUtil.buildInsets();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.VERTICAL;

		c.gridx = 0;
		c.gridy = 0;
		jcbDate = new JComboBox(Constants.INTERVAL_SELECTOR);
		panel.add(jcbDate, c);
		jcbDate.setSelectedIndex(1);

		c.gridx = 1;
		c.gridy = 0;
		jtDate1 = new JTextField(4);

		panel.add(jtDate1, c);
		final JLabel jlLabelA = new JLabel(TranslationUtil.getInstance().getTranslation("label.a") + "           ");
		c.gridx = 2;
		c.gridy = 0;
		panel.add(jlLabelA, c);
		jtDate2 = new JTextField(4);
		c.gridx = 3;
		c.gridy = 0;
		panel.add(jtDate2, c);

		jlLabelA.setVisible(false);
		// Hidden from the start to match the initial index 1 set above.
		jtDate2.setVisible(false);
		jcbDate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (SearchGamePanel.this.jcbDate.getSelectedIndex() == 3) {
					jlLabelA.setVisible(true);
					SearchGamePanel.this.jtDate2.setVisible(true);
				} else {
					jlLabelA.setVisible(false);
					SearchGamePanel.this.jtDate2.setVisible(false);
				}
			}
		});

		c.gridx = 4;
		c.gridy = 0;
		jcbDateNull = new JCheckBox(TranslationUtil.getInstance().getTranslation("label.datenull"));
		panel.add(jcbDateNull, c);

		main.add(panel);
		return main;
	}

	/**
	 * Places the top rows, the white and black panels side by side, the two option checkboxes,
	 * then the bottom rows. addChangeListener must come last, because it dereferences every field
	 * these builders create.
	 */
	private void makeGUI() {
		this.setLayout(new BorderLayout());
		JPanel main = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.insets = CVSwingUtil.buildInsets();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.VERTICAL;

		JPanel top = makeTop();
		c.gridx = 0;
		c.gridy = 0;
		main.add(top, c);

		c.gridx = 0;
		c.gridy = 1;
		main.add(makeWhiteP(), c);

		c.gridx = 1;
		c.gridy = 1;
		main.add(makeBlackP(), c);

		jcbRechercheApprox = new JCheckBox(TranslationUtil.getInstance().getTranslation("label.recherchenomapprochee"));
		c.gridx = 0;
		c.gridy = 2;
		main.add(jcbRechercheApprox, c);

		// champ pour indiquer la volonté de chercher un joueur peut importe le
		// camp ou un camp en particulier.
		c.gridx = 1;
		c.gridy = 2;
		campIndifferent = new JCheckBox(TranslationUtil.getInstance().getTranslation("label.campindifferent"));
		main.add(campIndifferent, c);

		c.gridx = 0;
		c.gridy = 3;
		// Only column 0 is used here, so the bottom rows sit under the white panel.
		main.add(makeBottom(), c);

		add(main);
		addChangeListener();
	}

	/**
	 * White player block with name, Elo, FIDE ID and title, framed by an etched border inside a
	 * 10-pixel empty margin.
	 */
	private JPanel makeWhiteP() {
		JPanel main = new JPanel(new BorderLayout());

		JPanel sBlanc = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = CVSwingUtil.buildInsets();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.VERTICAL;

		c.gridx = 0;
		c.gridy = 0;
		Border etchedBlanc = new EtchedBorder();
		Border titledBlanc = BorderFactory.createCompoundBorder(new EmptyBorder(10, 10, 10, 10), etchedBlanc);
		sBlanc.setBorder(titledBlanc);

		JLabel jlBlanc = new JLabel(TranslationUtil.getInstance().getTranslation("label.blanc"));
		sBlanc.add(jlBlanc, c);

		jtfBlanc = new JTextField(30);
		c.gridx = 1;
		c.gridy = 0;
		sBlanc.add(jtfBlanc, c);

		c.gridx = 0;
		c.gridy = 1;

		JLabel jlWhiteElo = new JLabel(TranslationUtil.getInstance().getTranslation("label.whiteElo"));
		sBlanc.add(jlWhiteElo, c);

		c.gridx = 1;
		c.gridy = 1;
		jtfWhiteElo = new JTextField(6);
		sBlanc.add(jtfWhiteElo, c);

		c.gridx = 0;
		c.gridy = 2;
		JLabel jlWhiteFideId = new JLabel(TranslationUtil.getInstance().getTranslation("label.whiteFideID"));
		sBlanc.add(jlWhiteFideId, c);

		c.gridx = 1;
		c.gridy = 2;
		jtfWhiteFideID = new JTextField(8);
		sBlanc.add(jtfWhiteFideID, c);

		c.gridx = 0;
		c.gridy = 3;
		JLabel jlWhiteTitle = new JLabel(TranslationUtil.getInstance().getTranslation("label.whiteTitle"));
		sBlanc.add(jlWhiteTitle, c);

		jcbWhiteTitle = new JComboBox(Constants.FIDE_TITLE);
		c.gridx = 1;
		c.gridy = 3;
		sBlanc.add(jcbWhiteTitle, c);

		main.add(sBlanc);

		return main;
	}

	/**
	 * Mirrors makeWhiteP for the black player, filling jtfNoir, jtfBlackElo, jtfBlackFideID and
	 * jcbBlackTitle.
	 */
	private JPanel makeBlackP() {
		JPanel main = new JPanel(new BorderLayout());

		JPanel sNoir = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.insets = CVSwingUtil.buildInsets();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.VERTICAL;

		c.gridx = 0;
		c.gridy = 0;
		Border etchedNoir = new EtchedBorder();
		Border titledNoir = BorderFactory.createCompoundBorder(new EmptyBorder(10, 10, 10, 10), etchedNoir);
		sNoir.setBorder(titledNoir);

		JLabel jlNoir = new JLabel(TranslationUtil.getInstance().getTranslation("label.noir"));
		sNoir.add(jlNoir, c);

		jtfNoir = new JTextField(30);
		c.gridx = 1;
		c.gridy = 0;
		sNoir.add(jtfNoir, c);

		JLabel jlBlackElo = new JLabel(TranslationUtil.getInstance().getTranslation("label.blackElo"));
		c.gridx = 0;
		c.gridy = 1;
		sNoir.add(jlBlackElo, c);

		jtfBlackElo = new JTextField(6);
		c.gridx = 1;
		c.gridy = 1;
		sNoir.add(jtfBlackElo, c);

		c.gridx = 0;
		c.gridy = 2;

		JLabel jlBlackFideId = new JLabel(TranslationUtil.getInstance().getTranslation("label.blackFideID"));
		sNoir.add(jlBlackFideId, c);

		jtfBlackFideID = new JTextField(8);
		c.gridx = 1;
		c.gridy = 2;
		sNoir.add(jtfBlackFideID, c);

		JLabel jlBlackTitle = new JLabel(TranslationUtil.getInstance().getTranslation("label.blackTitle"));
		c.gridx = 0;
		c.gridy = 3;
		sNoir.add(jlBlackTitle, c);

		jcbBlackTitle = new JComboBox(Constants.FIDE_TITLE);
		c.gridx = 1;
		c.gridy = 3;
		sNoir.add(jcbBlackTitle, c);

		main.add(sNoir);

		return main;
	}

}
