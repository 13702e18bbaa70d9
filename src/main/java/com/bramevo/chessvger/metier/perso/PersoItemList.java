/*
 * Holds one column setting of the games list and lets items be sorted by their order field. swap
 * moves a column between two positions while each position keeps its order number.
 */
package com.bramevo.chessvger.metier.perso;

import lombok.Getter;
import lombok.Setter;

/**
 * One column of the games list: its code (translation key), whether it is shown, and its order.
 */
@Getter
@Setter
public class PersoItemList implements Comparable<PersoItemList> {

	private String code;
	private boolean visible;
	private int order;

	/**
	 * @param code code de la colonne (cle de traduction); invisible, ordre 0
	 */
	public PersoItemList(String code) {
		// Only the code is set here: visible stays false and order stays 0 until the setters are
		// called.
		this.code = code;
	}

	/**
	 * Exchanges the column (code and visibility) of two items; each keeps its order, that is its
	 * position in the list.
	 */
	public static void swap(PersoItemList a, PersoItemList b) {
		// Code and visibility are saved before b's values overwrite a, then written into b; the
		// order fields are never touched.
		String c = a.getCode();
		boolean v = a.isVisible();
		a.setCode(b.getCode());
		a.setVisible(b.isVisible());
		b.setCode(c);
		b.setVisible(v);
	}

	@Override
	public int compareTo(PersoItemList o) {
		return Integer.compare(order, o.order);
	}

	@Override
	public String toString() {
		// Gives, for example, "date#1#3" for a visible column at position 3.
		return code + "#" + (visible ? 1 : 0) + "#" + order;
	}
}
