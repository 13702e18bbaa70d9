/*
 * Fixed lists shared by the application: the first-move buckets, the search comparison symbols,
 * the FIDE titles, the interest levels and the property key of the known databases.
 */
package com.bramevo.chessvger.util;

/**
 * Constantes de l'application
 *
 */
public final class Constants {

	/**
	 * The 20 legal first moves in SAN, as Position writes them. Each one is a game bucket (one
	 * store per move, file-name safe) and the list length is the size of the thread pools.
	 */
	public static final String[] ALL_FIRST_MOVE = { "a3", "a4", "b3", "b4", "c3", "c4", "d3", "d4", "e3", "e4", "f3",
			"f4", "g3", "g4", "h3", "h4", "Na3", "Nc3", "Nf3", "Nh3" };

	/**
	 * Comparison modes of the search fields: index 0 less than, 1 equal (the default), 2 greater
	 * than, 3 between the two fields (only then is the second field shown).
	 */
	public static final String[] INTERVAL_SELECTOR = { "<", "=", ">", "<>" };

	/** FIDE titles; index 0 is "no title". */
	public static final String[] FIDE_TITLE = { "", "GM", "IM", "FM", "CM", "WGM", "WIM", "WFM", "WCM" };

	/** Interest of a game: "-" (none, read back as -1) then 1 to 5. */
	public static final String[] INTERET = { "-", "1", "2", "3", "4", "5" };

	/** Property key of the '#' list of known databases. */
	public static final String LISTBD = "databases.known";

	/**
	 * No instances; only the static fields are used.
	 */
	private Constants() {
	}
}
