/*
 * Fills the FIDE panel from a player with a rapid K-factor of 20 and a blitz one of 40, and reads
 * each value back from the field after its translated label.
 */
package com.bramevo.chessvger.swing.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bramevo.chessvger.metier.player.CommonPlayer;
import com.bramevo.chessvger.util.TranslationUtil;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The FIDE data of a player: each value shows in the field of its own label.
 */
class InfoPlayerFidePanelTest {

	@Test
	void rapidAndBlitzKFactorsShowInTheirOwnFields() {
		CommonPlayer p = new CommonPlayer(1503014, "Carlsen, Magnus");
		p.setRk("20");
		p.setBk("40");
		InfoPlayerFidePanel panel = new InfoPlayerFidePanel(null);
		panel.updateFide(p);
		assertEquals("20", fieldOf(panel, "label.fide.rk"));
		assertEquals("40", fieldOf(panel, "label.fide.bk"));
	}

	private static String fieldOf(InfoPlayerFidePanel panel, String label) {
		String texte = TranslationUtil.getInstance().getTranslation(label);
		// Expects each label to be directly followed by its text field among the panel's own
		// components; the loop stops one short so i + 1 always exists, and a missing label gives
		// null.
		for (int i = 0; i < panel.getComponentCount() - 1; i++) {
			if (panel.getComponent(i) instanceof JLabel && texte.equals(((JLabel) panel.getComponent(i)).getText())) {
				return ((JTextField) panel.getComponent(i + 1)).getText();
			}
		}
		return null;
	}
}
