/*
 * Holds counts of white wins, draws, black wins and games, each set separately; nothing here ties
 * nbgames to the sum of the other three.
 */
package com.bramevo.chessvger.swing.stat;

public class StatGame {

	private int nbgames;
	private int nbblanc;
	private int nbnul;
	private int nbnoir;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// Prints white, draw, black, then games, for example statGame=3,1,2,6.
		sb.append("statGame=" + nbblanc + "," + nbnul + "," + nbnoir + "," + nbgames);
		return sb.toString();
	}

	public int getNbgames() {
		return nbgames;
	}

	public void setNbgames(int nbgames) {
		this.nbgames = nbgames;
	}

	public int getNbblanc() {
		return nbblanc;
	}

	public void setNbblanc(int nbblanc) {
		this.nbblanc = nbblanc;
	}

	public int getNbnul() {
		return nbnul;
	}

	public void setNbnul(int nbnul) {
		this.nbnul = nbnul;
	}

	public int getNbnoir() {
		return nbnoir;
	}

	public void setNbnoir(int nbnoir) {
		this.nbnoir = nbnoir;
	}

}
