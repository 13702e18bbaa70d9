package com.bramevo.chessvger.util;

/**
 * Low level clef generation from a full session. The session is the running of the application
 *
 */
public class SessionKeyGenerator {

	private static SessionKeyGenerator instance;

	private int index = 0;

	public static SessionKeyGenerator getInstance() {
		if (instance == null) {
			instance = new SessionKeyGenerator();
		}
		return instance;
	}

	/**
	 * The first call returns 1, and after reset numbering restarts at 1.
	 */
	public int next() {
		index ++;
		return index;
	}

	public void reset() {
		index = 0;
	}
}
