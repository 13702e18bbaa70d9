/*
 * Counts the results of a list of games into a StatGame, taking the total from the list size.
 */
package com.bramevo.chessvger.metier.game;

import com.bramevo.chessvger.swing.stat.StatGame;

import java.util.List;

/**
 * Result counts of a list of games.
 */
public class GameStatManager {

	/**
	 * @return the number of games, of 1-0, of draws and of 0-1; unfinished games count only in the
	 *         number of games
	 */
	public StatGame getStatGame(List<CommonGame> list) {
		StatGame s = new StatGame();
		s.setNbgames(list.size());
		for (CommonGame g : list) {
			// Result code 0 counts as 1-0, 1 as a draw and 2 as 0-1. For example, codes 0, 0, 2, 5
			// give 4 games, 2 white wins, 0 draws and 1 black win.
			switch (g.getResult()) {
				case 0:
					s.setNbblanc(s.getNbblanc() + 1);
					break;
				case 1:
					s.setNbnul(s.getNbnul() + 1);
					break;
				case 2:
					s.setNbnoir(s.getNbnoir() + 1);
					break;
				default:
					break;
			}
		}
		return s;
	}
}
