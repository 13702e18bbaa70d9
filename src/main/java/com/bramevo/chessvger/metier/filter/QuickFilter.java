/*
 * Bundles the opening browser's quick criteria around a fixed position; only the position is set
 * at construction, the Elo and year floors start at 0 and memory at false.
 */
package com.bramevo.chessvger.metier.filter;

import com.bramevo.chessvger.metier.board.Position;

import lombok.Getter;
import lombok.Setter;

/**
 * The quick filter of the opening browser: the current position, a minimum Elo and year (0 = no
 * limit), and whether the browser works on the games selected in memory.
 */
@Getter
@Setter
public class QuickFilter {

	private final Position position;
	private boolean memory;
	private int eloMin;
	private int yearMin;

	public QuickFilter(Position position) {
		this.position = position;
	}
}
