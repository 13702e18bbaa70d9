/*
 * Builds the panel from a game with an interest of 3 and a source, writes it into another game and
 * checks both values come back. An interest of -1 must also come back unchanged.
 */
package com.bramevo.chessvger.swing.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bramevo.chessvger.metier.game.CommonGame;

import org.junit.jupiter.api.Test;

/**
 * The game tab's additional information: what a reopened game shows is what a save writes back.
 */
class AdditionnalInfoPanelTest {

	@Test
	void interestOfAReopenedGameIsKeptBySave() {
		CommonGame g = new CommonGame();
		g.setInteret(3);
		g.setSource("club bulletin");
		CommonGame saved = new CommonGame();
		// No owner is passed; populateGame copies the panel's values into saved.
		new AdditionnalInfoPanel(null, g).populateGame(saved);
		assertEquals(3, saved.getInteret());
		assertEquals("club bulletin", saved.getSource());

		g.setInteret(-1);
		new AdditionnalInfoPanel(null, g).populateGame(saved);
		assertEquals(-1, saved.getInteret());
	}
}
