/*
 * Shows three check boxes in one bordered row that choose which groups of search criteria apply:
 * game information, position and other criteria. Their states are copied from a Filter's three
 * case flags, and the other fill method copies them back. The two fill methods therefore mirror
 * each other over these flags.
 */
package com.bramevo.chessvger.swing.search;

import com.bramevo.chessvger.metier.filter.Filter;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class SubSelectCriteriaPanel extends JPanel {

	private final SearchDialog searchDialog;
	private JCheckBox jcbGeneral;
	private JCheckBox jcbPosition;
	private JCheckBox jcbOtherCriteria;

	public SubSelectCriteriaPanel(SearchDialog searchDialog) {
		this.searchDialog = searchDialog;
		makeGUI();
	}

	// Remplir les champs à partir du filtre
	public void remplirLesChampsAPartirDuFiltre(Filter f) {
		log.info(" le filtre est " + f);
		// f must not be null; the log line accepts null, but the first getter call does not.
		getJcbGeneral().setSelected(f.isCasGeneral());
		getJcbPosition().setSelected(f.isCasPosition());
		getJcbOther().setSelected(f.isCasOtherCriteria());
	}

	public void reset() {
		// Clearing all three differs from the initial state set in makeGUI, where the
		// game-information box starts selected.
		jcbGeneral.setSelected(false);
		jcbPosition.setSelected(false);
		jcbOtherCriteria.setSelected(false);
	}

	// Remplir le filtre à partir des champs.
	public void remplirLeFiltreAPartirDuChamp(Filter filter) {
		filter.setCasGeneral(getJcbGeneral().isSelected());
		filter.setCasPosition(getJcbPosition().isSelected());
		filter.setCasOtherCriteria(getJcbOther().isSelected());
	}

	private void makeGUI() {
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		// LINE_START keeps each box against the leading edge of its cell.
		c.anchor = GridBagConstraints.LINE_START;

		// Each add takes the next column from indicex, giving columns 0, 1 and 2 on row 0.
		int indicex = 0;

		// Le panel
		c.gridx = indicex++;
		c.gridy = 0;
		setBorder(BorderFactory.createLineBorder(Color.black));

		setJcbGeneral(new JCheckBox(TranslationUtil.getInstance().getTranslation("label.informationGame")));
		add(getJcbGeneral(), c);
		getJcbGeneral().setSelected(true);

		c.gridx = indicex++;
		c.gridy = 0;
		setJcbPosition(new JCheckBox(TranslationUtil.getInstance().getTranslation("label.informationposition")));
		add(getJcbPosition(), c);
		getJcbPosition().setSelected(false);

		setJcbOther(new JCheckBox(TranslationUtil.getInstance().getTranslation("onglet.search.divers")));
		c.gridx = indicex++;
		c.gridy = 0;
		add(getJcbOther(), c);
		getJcbOther().setSelected(false);

	}

	public JCheckBox getJcbGeneral() {
		return jcbGeneral;
	}

	public void setJcbGeneral(JCheckBox jcbGeneral) {
		this.jcbGeneral = jcbGeneral;
	}

	public JCheckBox getJcbPosition() {
		return jcbPosition;
	}

	public void setJcbPosition(JCheckBox jcbPosition) {
		this.jcbPosition = jcbPosition;
	}

	public void setJcbOther(JCheckBox jcbOtherCriteria) {
		this.jcbOtherCriteria = jcbOtherCriteria;
	}

	public JCheckBox getJcbOther() {
		return jcbOtherCriteria;
	}

}
