/*
 * Pairs an opening with its game count, printed as the opening, the count and the translated games
 * label, and ordered so the most played openings sort first.
 */
package com.bramevo.chessvger.swing.stat;

import com.bramevo.chessvger.metier.opening.Opening;
import com.bramevo.chessvger.util.TranslationUtil;

public class StatOpening implements Comparable<StatOpening> {

	private Opening eco;
	private int nbgames;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(eco).append(": ").append(getNbgames()).append(" ").append(TranslationUtil.getInstance().getTranslation("label.games"));
		return sb.toString();
	}

	@Override
	public int compareTo(StatOpening o) {
		// Descending by count: 12 games against 5 gives 5 - 12 = -7, so the 12-game opening comes
		// first.
		return o.getNbgames() - getNbgames();
	}

	public int getNbgames() {
		return nbgames;
	}

	public void setNbgames(int nbgames) {
		this.nbgames = nbgames;
	}

	public Opening getEco() {
		return eco;
	}

	public void setEco(Opening eco) {
		this.eco = eco;
	}

}
