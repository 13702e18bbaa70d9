/*
 * Lists the saved search filters held by the global filter manager and lets the user create, edit,
 * delete or run them inside a SearchDialog. Selecting an entry makes it the current filter and
 * enables Search, plus Edit and Delete for non-system filters. New starts an empty filter, and
 * Edit copies a stored filter into the dialog's criteria fields. Both unlock the name field and
 * Save, which fills the current filter from those fields, stores it and reloads the list. Search
 * and Delete act on the list's selected entry rather than on the current filter.
 */
package com.bramevo.chessvger.swing.search;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.filter.Filter;
import com.bramevo.chessvger.metier.filter.FilterComboModel;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

@Log4j2
public class FilterPanel extends JPanel {

	/**
	 * Owning dialog: it holds the criteria fields that filters are read from and written to, and
	 * it runs the search.
	 */
	private final SearchDialog appelant;

	private JList<Filter> listeFiltre;
	/**
	 * Set by list selection, by newFilter and by loadFilter. saveFilter stores the fields into
	 * this object.
	 */
	private Filter currentFilter;
	/**
	 * Model behind listeFiltre, reloaded from the filter manager after each save or delete so the
	 * list matches the stored set.
	 */
	private FilterComboModel cfModel;

	private JButton jbSave;
	private JButton jbDel;

	/**
	 * Edit and Delete are enabled only while a non-system filter is selected.
	 */
	private JButton jbMod;

	private JButton jbCancel;

	private JTextField nom;

	/**
	 * Runs the selected filter; it stays disabled until the first selection event.
	 */
	private JButton jbSearch;

	public FilterPanel(SearchDialog appelant) {
		this.appelant = appelant;
		makeGUI();
	}

	/**
	 * Write mode unlocks the name field, Save and Cancel. It is entered only from newFilter or
	 * when loading a non-system filter, so currentFilter has just been set whenever Save becomes
	 * usable.
	 */
	private void modeEcriture() {
		jbSave.setEnabled(true);
		jbCancel.setEnabled(true);
		nom.setEnabled(true);
		nom.setEditable(true);
	}

	/**
	 * Read mode locks the name field, Save and Cancel; Edit and Delete are set separately by the
	 * selection listener.
	 */
	private void modeLecture() {
		jbSave.setEnabled(false);
		jbCancel.setEnabled(false);
		nom.setEnabled(false);
		nom.setEditable(false);
	}

	/**
	 * Every button must exist before setSelectedIndex(0) near the end, because that selection
	 * fires the listener, which touches jbSearch, jbMod and jbDel, and through modeLecture also
	 * jbSave and jbCancel.
	 */
	private void makeGUI() {

		setLayout(new FlowLayout(FlowLayout.CENTER));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel jp = new JPanel(new BorderLayout(5, 5));

		jp.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		cfModel = new FilterComboModel();
		cfModel.updateList(GlobalManager.getInstance().getFilterManager().values());

		JPanel haut = new JPanel(new GridLayout(1, 4));

		JLabel nomduFiltre = new JLabel(TranslationUtil.getInstance().getTranslation("label.nomfiltre"));
		nom = new JTextField("");

		haut.add(nomduFiltre);
		haut.add(nom);

		jbSave = new JButton(CVSwingUtil.ICONSAVE);
		jbSave.setToolTipText(TranslationUtil.getInstance().getTranslation("label.saveFilter"));
		jbSave.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				saveFilter();
			}
		});
		haut.add(jbSave);

		jbCancel = new JButton(CVSwingUtil.ICONRESET);
		jbCancel.setToolTipText(TranslationUtil.getInstance().getTranslation("label.annuler"));
		jbCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel drops the typed name and locks editing, but leaves currentFilter as it
				// was.
				nom.setText("");
				modeLecture();
			}
		});
		haut.add(jbCancel);

		// Create a list with that model

		listeFiltre = new JList<>(cfModel);

		jp.add(haut, BorderLayout.PAGE_START);

		// Any time the list selection changes, figure out what the
		// current item is and update the buttons based on
		// that

		listeFiltre.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				currentFilter = listeFiltre.getSelectedValue();
				log.info("current Filter " + currentFilter);

				jbSearch.setEnabled(true);
				// A new or edited filter is given up, so Save cannot write into the entry chosen now.
				modeLecture();

				// A cleared selection leaves nothing to edit or delete.
				if (currentFilter != null) {
					// System filters can be run but not edited or deleted.
					if (currentFilter.isSystem()) {
						jbMod.setEnabled(false);
						jbDel.setEnabled(false);
					} else {
						jbMod.setEnabled(true);
						jbDel.setEnabled(true);
					}
				} else {
					jbMod.setEnabled(false);
					jbDel.setEnabled(false);
				}
			}
		});

		// Attach the list to the panel

		jp.add(listeFiltre, BorderLayout.CENTER);

		JPanel jpB = new JPanel(new GridLayout(1, 4));
		jpB.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JButton jbNew = new JButton(CVSwingUtil.ICONNEW);
		jbNew.setToolTipText(TranslationUtil.getInstance().getTranslation("label.filtre.nouveau"));
		jbNew.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				newFilter();
			}
		});
		jpB.add(jbNew);

		jbMod = new JButton(CVSwingUtil.ICONEDIT);
		jbMod.setToolTipText(TranslationUtil.getInstance().getTranslation("label.filtre.modifier"));
		jbMod.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Loads currentFilter, which is the object last set by a selection, by New or by
				// an earlier load.
				loadFilter(currentFilter);
			}
		});
		jpB.add(jbMod);

		jbDel = new JButton(CVSwingUtil.ICONTRASH);
		jbDel.setToolTipText(TranslationUtil.getInstance().getTranslation("label.delFilter"));
		jbDel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				deleteFilter(listeFiltre.getSelectedValue());
			}
		});
		jpB.add(jbDel);

		// Preferred size of the list area: 120 pixels wide and 200 high.
		Dimension d = new Dimension(120, 200);
		jp.setPreferredSize(d);

		JPanel interieur = new JPanel(new BorderLayout());
		JLabel usageFiltre = new JLabel(TranslationUtil.getInstance().getTranslation("label.filtre.usage"));
		interieur.add(usageFiltre, BorderLayout.PAGE_START);

		interieur.add(jp, BorderLayout.CENTER);

		jbSearch = new JButton(CVSwingUtil.ICONSEARCH);
		jbSearch.setToolTipText(TranslationUtil.getInstance().getTranslation("label.searchavecfilter"));
		jbSearch.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				runFilter();
			}
		});
		jbSearch.setEnabled(false);

		JPanel droite = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		droite.add(jbSearch);

		interieur.add(droite, BorderLayout.LINE_END);

		interieur.add(jpB, BorderLayout.PAGE_END);

		// The first selection below re-enables these if the first filter is not a system filter.
		jbMod.setEnabled(false);
		jbDel.setEnabled(false);

		this.add(interieur);

		// Selecting the first filter fires the listener above, which enables Search and sets Edit
		// and Delete for that filter.
		listeFiltre.setSelectedIndex(0);

		modeLecture();
	}

	private void newFilter() {
		nom.setText("");
		currentFilter = new Filter();
		modeEcriture();
	}

	/**
	 * Runs the selected entry exactly as stored; with no selection (index -1) nothing happens. The
	 * dialog then searches and closes itself.
	 */
	private void runFilter() {
		if (listeFiltre.getSelectedIndex() != -1) {
			appelant.cherche(listeFiltre.getSelectedValue());
		}
	}

	/**
	 * Removes f from the filter manager and reloads the model. It is called with the selected
	 * value, and the index check skips the work when nothing is selected.
	 */
	private void deleteFilter(Filter f) {
		if (listeFiltre.getSelectedIndex() != -1) {
			log.info("delete filter");
			GlobalManager.getInstance().getFilterManager().del(f);
			cfModel.updateList(GlobalManager.getInstance().getFilterManager().values());
			listeFiltre.invalidate();
		}

	}

	private void saveFilter() {
		// A null or empty name is refused with an error border, and write mode stays on. A name of
		// only spaces, such as "  ", is not empty and is accepted.
		if (StringUtils.isEmpty(nom.getText())) {
			nom.setBorder(CVSwingUtil.createErrorBorder());
		} else {
			nom.setBorder(null);
			// After New this is a fresh Filter; after Edit it is the filter that was loaded.
			Filter f = currentFilter;

			f.setNomFiltre(nom.getText());

			// The dialog writes its criteria fields into f, including which criteria groups are
			// ticked.
			appelant.remplirLeFiltreAPartirDuChamp(f);

			GlobalManager.getInstance().getFilterManager().add(f);

			nom.setText("");

			cfModel.updateList(GlobalManager.getInstance().getFilterManager().values());
			log.info("ok j'ai sauve et reloade " + f);

			// Reselecting the saved filter fires the selection listener, which makes it current
			// again and sets Edit and Delete for it.
			listeFiltre.setSelectedValue(f, true);
			listeFiltre.invalidate();

			modeLecture();
		}
	}

	/**
	 * Copies f into the dialog's criteria fields and makes it current. A system filter opens
	 * read-only; any other filter opens for editing under its own name. f must not be null, since
	 * its name is read.
	 */
	private void loadFilter(Filter f) {
		log.info("load filter " + f);

		appelant.remplirLesChampsAPartirDuFiltre(f);

		currentFilter = f;

		nom.setText(f.getNomFiltre());

		if (f.isSystem()) {
			modeLecture();
		} else {
			modeEcriture();
		}
	}

	public Filter getCurrentFilter() {
		return currentFilter;
	}

	public void setCurrentFilter(Filter currentFilter) {
		this.currentFilter = currentFilter;
	}

}
