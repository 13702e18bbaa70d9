/*
 * Modal search dialog with tabs for the game, position and other criteria panels and a
 * FilterPanel, plus a panel below that chooses which criteria groups apply. Searching from the
 * fields validates only the chosen groups, copies all fields into a new Filter and hands it to the
 * database panel. Running a saved filter from FilterPanel skips validation. Both paths close the
 * dialog. The two remplir methods are how FilterPanel moves data between a Filter and the criteria
 * fields.
 */
package com.bramevo.chessvger.swing.search;

import com.bramevo.chessvger.metier.filter.Filter;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.dialog.ShowWaitDialog;
import com.bramevo.chessvger.swing.panel.OneDBPanel;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class SearchDialog extends JDialog implements ActionListener {

	/**
	 * Main window: it is the parent of the validation message box and is passed to the position
	 * and other-criteria panels.
	 */
	private final Chessvger chessvger;
	/**
	 * Panel that receives the finished filter and runs the search.
	 */
	private final OneDBPanel oneDBPanel;

	private SearchGamePanel searchGamePanel;
	private SearchPositionPanel searchPositionPanel;
	private SearchOtherCriteriaPanel searchOtherCriteriaPanel;
	private FilterPanel filterPanel;

	private JTabbedPane jTabbedPane;

	/**
	 * Chooses which criteria groups apply; makeGUI creates it after the tabs.
	 */
	private SubSelectCriteriaPanel subSelect;

	public SearchDialog(Chessvger chessvger, OneDBPanel myPanel, JFrame parent, String title, String message) {

		super(parent, title, true);

		this.chessvger = chessvger;
		this.oneDBPanel = myPanel;

		makeGUI();
	}

	/**
	 * Ticks the group for a criteria tab: 0 is general, 1 is position, and any other value, such
	 * as 2 or -1, is other criteria. Checkboxes are only set here, never cleared, so earlier ticks
	 * stay.
	 */
	public void updateSubSelect(int lequel) {
		switch (lequel) {
			case 0:
				subSelect.getJcbGeneral().setSelected(true);
				break;

			case 1:
				subSelect.getJcbPosition().setSelected(true);
				break;

			default:
				subSelect.getJcbOther().setSelected(true);
				break;
		}
	}

	/**
	 * Clears the three criteria panels and the group choice; saved filters and the filter tab are
	 * untouched.
	 */
	private void reset() {
		searchGamePanel.reset();
		searchPositionPanel.reset();
		searchOtherCriteriaPanel.reset();
		subSelect.reset();
	}

	/**
	 * The group choice is written first, then each panel's fields.
	 */
	protected void remplirLeFiltreAPartirDuChamp(Filter f) {

		subSelect.remplirLeFiltreAPartirDuChamp(f);
		searchGamePanel.remplirLeFiltreAPartirDuChamp(f);
		searchPositionPanel.remplirLeFiltreAPartirDuChamp(f);
		searchOtherCriteriaPanel.remplirLeFiltreAPartirDuChamp(f);

	}

	protected void remplirLesChampsAPartirDuFiltre(Filter f) {

		searchGamePanel.remplirLesChampsAPartirDuFiltre(f);
		searchPositionPanel.remplirLesChampsAPartirDuFiltre(f);
		searchOtherCriteriaPanel.remplirLesChampsAPartirDuFiltre(f);
		// Last, since filling a panel ticks its group as a user's edit does.
		subSelect.remplirLesChampsAPartirDuFiltre(f);

	}

	/**
	 * Places the tabs in a 14-by-10 cell area at row 0 and the group chooser at row 14. Cancel,
	 * Reset and Search sit in row 16, at columns 0, 4 and 6.
	 */
	private void makeGUI() {
		setLayout(new GridBagLayout());

		filterPanel = new FilterPanel(this);

		int indicex;
		int indicey;

		GridBagConstraints c = new GridBagConstraints();

		this.jTabbedPane = new JTabbedPane();

		searchGamePanel = new SearchGamePanel(this);
		searchPositionPanel = new SearchPositionPanel(chessvger, this);
		searchOtherCriteriaPanel = new SearchOtherCriteriaPanel(chessvger, this);

		JPanel h = CVSwingUtil.makePanelTopAndLeft(searchGamePanel);
		jTabbedPane.add(TranslationUtil.getInstance().getTranslation("label.informationGame"), h);

		jTabbedPane.add(TranslationUtil.getInstance().getTranslation("label.informationposition"), searchPositionPanel);

		JPanel h2 = CVSwingUtil.makePanelTopAndLeft(searchOtherCriteriaPanel);
		jTabbedPane.add(TranslationUtil.getInstance().getTranslation("onglet.search.divers"), h2);

		jTabbedPane.add(TranslationUtil.getInstance().getTranslation("label.titleFilter"), filterPanel);

		c.gridwidth = 14;
		c.gridheight = 10;

		c.weighty = 0.8;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.BOTH;

		indicex = 0;
		indicey = 0;

		c.gridx = indicex++;
		c.gridy = indicey;

		add(jTabbedPane, c);

		// The lower rows get weight 0.1 against 0.8 for the tabs, so most extra height goes to the
		// tabs.
		c.weighty = 0.1;

		setSubSelect(new SubSelectCriteriaPanel(this));

		indicey = 14;
		c.gridx = 0;
		c.gridy = indicey;
		c.gridwidth = 10;
		c.gridheight = 2;
		c.anchor = GridBagConstraints.CENTER;

		add(getSubSelect(), c);

		JButton jbCancel = new JButton(TranslationUtil.getInstance().getTranslation("label.cancel"), CVSwingUtil.ICONSTOP);
		jbCancel.setToolTipText(TranslationUtil.getInstance().getTranslation("label.cancel"));

		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridx = 0;
		indicey++;
		indicey++;
		c.gridy = indicey;

		add(jbCancel, c);

		// Shared by the Cancel button and the Escape key on the root pane; it closes the dialog
		// without searching.
		ActionListener al = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
				setVisible(false);
			}
		};

		jbCancel.addActionListener(al);

		getRootPane().registerKeyboardAction(al, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		JButton jbReset = new JButton(TranslationUtil.getInstance().getTranslation("label.reset"), CVSwingUtil.ICONRESET);
		jbReset.setToolTipText(TranslationUtil.getInstance().getTranslation("label.reset"));

		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridx = 4;
		c.gridy = indicey;

		add(jbReset, c);

		jbReset.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				reset();
			}
		});

		JButton jbSearch = new JButton(TranslationUtil.getInstance().getTranslation("label.search"), CVSwingUtil.ICONSEARCH);
		jbSearch.setToolTipText(TranslationUtil.getInstance().getTranslation("label.search"));

		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridx = 6;

		c.gridy = indicey;

		add(jbSearch, c);

		// A button click runs cherche through ShowWaitDialog's monAction hook.
		jbSearch.setAction(new ShowWaitDialog(TranslationUtil.getInstance().getTranslation("button.valider"), CVSwingUtil.ICONVALIDER) {
			@Override
			public void monAction() {
				SearchDialog.this.cherche();
			}
		});

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		KeyStroke entree = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);

		// Enter sends the command "search" to actionPerformed, which calls cherche directly rather
		// than through the ShowWaitDialog action.
		jbSearch.registerKeyboardAction(this, "search", entree, JComponent.WHEN_IN_FOCUSED_WINDOW);

		KeyStroke annule = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);

		jbCancel.registerKeyboardAction(this, "annule", annule, JComponent.WHEN_IN_FOCUSED_WINDOW);

		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "search");

		pack();

	}

	/**
	 * Checks only the groups flagged in f and returns true when none is flagged. Because of &&,
	 * the later panels are skipped once one fails: if the game panel fails, the position panel's
	 * verifChamps is never called.
	 */
	private boolean verifChamps(Filter f) {

		boolean res = true;

		if (f.isCasGeneral()) {
			res = searchGamePanel.verifChamps();
		}

		if (f.isCasPosition()) {
			res = res && searchPositionPanel.verifChamps();
		}

		if (f.isCasOtherCriteria()) {
			res = res && searchOtherCriteriaPanel.verifChamps();
		}

		return res;
	}

	/**
	 * On failed validation the dialog stays open and shows a message.
	 */
	public void cherche() {
		// The fields are searched through a fresh filter, so no saved filter is overwritten.
		Filter f = new Filter();
		// Only the group flags are needed before validation, because verifChamps reads them. The
		// full fill waits until the fields have passed.
		subSelect.remplirLeFiltreAPartirDuChamp(f);
		if (verifChamps(f)) {
			remplirLeFiltreAPartirDuChamp(f);
			oneDBPanel.search(f);
			dispose();
		} else {
			JOptionPane.showMessageDialog(chessvger, TranslationUtil.getInstance().getTranslation("label.verif"));
		}
	}

	/**
	 * Runs a saved filter as it is stored.
	 */
	public void cherche(Filter f) {
		oneDBPanel.search(f);
		dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// compareTo == 0 is plain string equality; any other command is ignored.
		if (e.getActionCommand().compareTo("search") == 0) {
			cherche();
		} else if (e.getActionCommand().compareTo("cancel") == 0) {
			dispose();
		}
	}

	public SubSelectCriteriaPanel getSubSelect() {
		return subSelect;
	}

	public void setSubSelect(SubSelectCriteriaPanel subSelect) {
		this.subSelect = subSelect;
	}

	public FilterPanel getFilterPanel() {
		return filterPanel;
	}

	public void setFilterPanel(FilterPanel filterPanel) {
		this.filterPanel = filterPanel;
	}

}
