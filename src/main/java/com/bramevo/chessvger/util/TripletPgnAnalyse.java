/*
 * Mutable span in move text: debut and fin start at the same offset, the step methods widen or
 * shift it, and whatILookFor records a hit; Lombok adds the getters and setters.
 */
package com.bramevo.chessvger.util;

import lombok.Getter;
import lombok.Setter;

/**
 * Bounds (start, end) of a move or a comment in the move text, and whether one was found there.
 *
 */
@Getter
@Setter
public class TripletPgnAnalyse {

	private int debut;
	private int fin;
	private boolean whatILookFor;

	/**
	 * @param pos the position in the text: start and end both begin there, nothing found yet
	 */
	public TripletPgnAnalyse(int pos) {
		debut = pos;
		fin = pos;
		whatILookFor = false;
	}

	public void decrDebut() {
		debut--;
	}

	public void incrDebut() {
		debut++;
	}

	public void incrFin() {
		fin++;
	}
}
