/*
 * Value object for one row of the ECO table. moves is compared token by token against a game's
 * main line, and toString shows the code, then the name.
 */
package com.bramevo.chessvger.metier.opening;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * An opening of the ECO table: its code, its name and the SAN line that defines it.
 */
@Getter
@Setter
public class Opening implements Serializable {

	private static final long serialVersionUID = 1L;

	private String eco;
	private String name;
	/** Space-separated SAN moves, without move numbers. */
	private String moves;

	public Opening(String eco, String name, String moves) {
		this.eco = eco;
		this.name = name;
		this.moves = moves;
	}

	@Override
	public String toString() {
		return eco + " " + name;
	}
}
