/*
 * Mutable holder for four values (pv and profondeur as strings, eval as a float, ligne as text)
 * with getters and setters, plus a toString that joins them into one readable line.
 */
package com.bramevo.chessvger.metier.engine;

public class LigneEvaluee {
	private String pv;
	private float eval;
	private String ligne;
	private String profondeur;
	@Override
	public String toString() {
		// Example: pv "1", profondeur "20", eval 0.35, ligne "e4 e5" gives "cpu 1:  prof 20
		// (0.35): e4 e5", with two spaces after the colon because both appends add one; null
		// fields print as "null".
		final StringBuilder sb = new StringBuilder();
		sb.append("cpu ").append(pv).append(": ");
		sb.append(" prof ").append(profondeur).append(" (");
		sb.append(eval);
		sb.append("): ");
		sb.append(ligne);
		return sb.toString();
	}
	public String getPv() {
		return pv;
	}
	public void setPv(String pv) {
		this.pv = pv;
	}
	public float getEval() {
		return eval;
	}
	public void setEval(float eval) {
		this.eval = eval;
	}
	public String getLigne() {
		return ligne;
	}
	public void setLigne(String ligne) {
		this.ligne = ligne;
	}
	public String getProfondeur() {
		return profondeur;
	}
	public void setProfondeur(String profondeur) {
		this.profondeur = profondeur;
	}
}
