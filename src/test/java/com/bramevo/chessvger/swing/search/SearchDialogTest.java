/*
 * Builds search dialogs with no owner and works them as a user would. The first test fills the
 * fields from one filter, then from another, and reads them back into a blank filter. Every value
 * must round-trip, and nothing from the first filter may remain. The second test adds a personal
 * filter to the FilterManager reached through GlobalManager's instance and clicks panel buttons
 * found by their translated tooltips. Because that manager is shared, a finally block removes the
 * filter and restores the system filter's name.
 */
package com.bramevo.chessvger.swing.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.filter.Filter;
import com.bramevo.chessvger.metier.filter.FilterManager;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The search dialog: a saved filter shown by Edit is the one its fields save back, and the saved
 * filters' buttons act only on the filter chosen in the list.
 */
class SearchDialogTest {

	@Test
	void filterShownByEditIsSavedBackAsItWas() {
		SearchDialog dlg = new SearchDialog(null, null, null, "", "");
		Filter avant = new Filter();
		avant.setResult(1);
		avant.setNbdamenoir(3);
		// The first filter sets a black queen count of 3, so a field left over from it would show
		// in the read-back.
		dlg.remplirLesChampsAPartirDuFiltre(avant);

		Filter f = new Filter();
		f.setCasGeneral(false);
		f.setCasOtherCriteria(true);
		f.setSelectedModeCoups(3);
		f.setSelectedModeEco(0);
		f.setEco1("C60");
		f.setResult(100);
		f.setFavori('n');
		f.setTheorique('y');
		f.setInteret('4');
		f.setNbpionblanc(8);
		// f sets no black queen count, so the read-back must give -1 for it, not the 3 shown
		// before.
		dlg.remplirLesChampsAPartirDuFiltre(f);
		Filter relu = new Filter();
		dlg.remplirLeFiltreAPartirDuChamp(relu);
		dlg.dispose();

		// Compares all eleven values as one list, so a failure shows every mismatch at once.
		assertEquals(List.of(false, true, 3, 0, "C60", 100, 'n', 'y', '4', -1, 8),
				List.of(relu.isCasGeneral(), relu.isCasOtherCriteria(), relu.getSelectedModeCoups(), relu.getSelectedModeEco(),
						relu.getEco1(), relu.getResult(), relu.getFavori(), relu.getTheorique(), relu.getInteret(),
						relu.getNbdamenoir(), relu.getNbpionblanc()));
	}

	@Test
	void newThenAnotherFilterChosenSavesNothingAndEditNeedsASelection() {
		FilterManager fm = GlobalManager.getInstance().getFilterManager();
		Filter perso = new Filter();
		perso.setNomFiltre("tst search perso");
		fm.add(perso);
		// Takes the first system filter as the one the user switches to; if there is none, get()
		// throws.
		Filter hebdo = fm.values().stream().filter(Filter::isSystem).findFirst().get();
		String nomHebdo = hebdo.getNomFiltre();
		SearchDialog dlg = new SearchDialog(null, null, null, "", "");
		FilterPanel fp = dlg.getFilterPanel();
		JList<?> liste = find(fp, JList.class, l -> true);
		try {
			// Chooses the personal filter and presses New, then switches to the system filter
			// before typing a name and saving; the save must not rename the system filter.
			liste.setSelectedValue(perso, false);
			bouton(fp, "label.filtre.nouveau").doClick();
			liste.setSelectedValue(hebdo, false);
			find(fp, JTextField.class, t -> true).setText("tst search renamed");
			bouton(fp, "label.saveFilter").doClick();
			assertEquals(nomHebdo, hebdo.getNomFiltre());

			// the delete clears the selection: nothing is left to edit
			liste.setSelectedValue(perso, false);
			// Whether or not this step runs, the finally block still removes perso from the
			// manager.
			bouton(fp, "label.delFilter").doClick();
			assertEquals(-1, liste.getSelectedIndex());
			assertFalse(bouton(fp, "label.filtre.modifier").isEnabled());
		} finally {
			fm.del(perso);
			hebdo.setNomFiltre(nomHebdo);
			dlg.dispose();
		}
	}

	/**
	 * Finds the button whose tooltip equals the translation of the given key, so the lookup
	 * follows the current language; it returns null if no button matches.
	 */
	private static JButton bouton(Container c, String clef) {
		return find(c, JButton.class, b -> TranslationUtil.getInstance().getTranslation(clef).equals(b.getToolTipText()));
	}

	/**
	 * Searches the component tree depth first, testing each child before its own children. It
	 * returns the first match in that order, or null when nothing matches.
	 */
	private static <T> T find(Container c, Class<T> type, Predicate<T> ok) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && ok.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T t = find((Container) child, type, ok);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
