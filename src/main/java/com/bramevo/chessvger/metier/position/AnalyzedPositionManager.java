/*
 * Stores analysed positions in the common file, each keyed by its own position key.
 */
package com.bramevo.chessvger.metier.position;

import com.bramevo.chessvger.common.ADBCommonKeyLong;

/**
 * The engine evaluations of every database, one per position key (a new one replaces the old).
 */
public class AnalyzedPositionManager extends ADBCommonKeyLong<AnalyzedPosition> {

	public AnalyzedPositionManager() {
		super("data/common/apPositionMap.map");
	}

	public void add(AnalyzedPosition ap) {
		// The int key is widened to the long key of the common store.
		add(ap.getPositionKey(), ap);
	}
}
