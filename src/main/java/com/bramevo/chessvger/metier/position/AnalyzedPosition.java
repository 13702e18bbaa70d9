/*
 * Holds one engine evaluation, immutable except for the best move, serialised into the common
 * store of analysed positions.
 */
package com.bramevo.chessvger.metier.position;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * An engine evaluation of one position, keyed by the int form of its Zobrist key.
 */
@Getter
public class AnalyzedPosition implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is an int, so two positions whose keys share the same int value share one entry.
	 */
	private final int positionKey;
	private final float eval;
	private final int timeMs;
	private final String engineName;
	@Setter
	private String meilleurCoup;

	public AnalyzedPosition(int positionKey, float eval, int timeMs, String engineName) {
		this.positionKey = positionKey;
		this.eval = eval;
		this.timeMs = timeMs;
		this.engineName = engineName;
	}
}
