/*
 * Per-move statistics entry: copies counts, level, last game date, best player and minimum Elo
 * from a StatBrowser, then adds the move string and a total for display.
 */
package com.bramevo.chessvger.swing.stat;

import com.bramevo.chessvger.metier.stat.StatBrowser;

public class StatBrowserView extends StatBrowser {

	private String coup;

	public StatBrowserView() {

	}

	public StatBrowserView(StatBrowser parent, String coup) {
		setId(parent.getId());
		setBlanc(parent.getBlanc());
		setNoir(parent.getNoir());
		setNul(parent.getNul());
		setLevel(parent.getLevel());
		setLastGameDate(parent.getLastGameDate());
		addMeilleurJoueur(parent.getMeilleurJoueur());
		setEloMin(parent.getEloMin());
		this.coup = coup;
	}

	@Override
	public String toString() {
		// For move e4 with 5 white wins, 2 draws and 3 black wins, the text starts with "e4:" and
		// ends with "=10".
		return coup + ":" + super.toString() + "=" + getTotal();
	}

	public int getTotal() {
		return getBlanc() + getNul() + getNoir();
	}

	public String getCoup() {
		return coup;
	}

	public void setCoup(String coup) {
		this.coup = coup;
	}

}
