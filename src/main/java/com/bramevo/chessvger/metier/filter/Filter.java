/*
 * Holds every search criterion of the game list as plain fields with "unset" defaults, so a filter
 * can be serialized as a saved filter and read back as is. Of the three cas flags, only
 * casOtherCriteria is read by CommonGameManager.search, which always checks the game-information
 * fields. Each instance gets an id from the shared clock-based counter at construction.
 */
package com.bramevo.chessvger.metier.filter;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

import lombok.Getter;
import lombok.Setter;

/**
 * Search criteria of the game list, also stored as a saved filter. A criterion applies only when
 * set: "" for texts, 0 for numbers, '-' for the y/n choices and below 0 for the piece counts. A new
 * Filter searches the general criteria only, and so lists every game.
 */
@Getter
@Setter
public class Filter implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Last id handed out; ids follow the clock so they stay unique from one session to the next. */
	private static final AtomicLong LAST_ID = new AtomicLong();

	private long id;
	private String nomFiltre = "";
	private boolean system;

	private boolean casGeneral = true;
	private boolean casPosition;
	private boolean casOtherCriteria;

	// position
	private long zobrist;

	// material, -1 = any
	private int nbpionblanc = -1;
	private int nbpionnoir = -1;
	private int nbcavalierblanc = -1;
	private int nbcavaliernoir = -1;
	private int nbfoublanc = -1;
	private int nbfounoir = -1;
	private int nbtourblanc = -1;
	private int nbtournoir = -1;
	private int nbdameblanc = -1;
	private int nbdamenoir = -1;

	// game information
	private String event = "";
	private String site = "";
	private String round = "";
	private String date1 = "";
	private String date2 = "";
	/** index into Constants.INTERVAL_SELECTOR: 0 before, 1 equal, 2 after, 3 between */
	private int selectedModeDate = 1;
	private boolean includeDateNull;
	private String white = "";
	private String black = "";
	private boolean modeApproximatif;
	private boolean campIndifferent;
	private int whiteElo;
	private int blackElo;
	private String whiteTitle = "";
	private String blackTitle = "";
	private long whiteFideID;
	private long blackFideId;
	private String eco1 = "";
	private String eco2 = "";
	/**
	 * The ECO and move-count modes use the same index scheme as the date mode, and all three start
	 * at 1, equal.
	 */
	private int selectedModeEco = 1;
	private int nbcoup1;
	private int nbcoup2;
	private int selectedModeCoups = 1;
	/** decimal mask: 1 = 1-0, 10 = 1/2-1/2, 100 = 0-1, 0 = any */
	private int result;
	private int nbJourSinceUpdate;

	// other criteria
	private char favori = '-';
	private char theorique = '-';
	private char interet = '-';
	private boolean petitRoqueBlanc;
	private boolean petitRoqueNoir;
	private boolean grandRoqueBlanc;
	private boolean grandRoqueNoir;
	private boolean bxf7;
	private boolean bxh6;
	private boolean bxf2;
	private boolean bxh3;
	private boolean doublecheck;
	private boolean ep;
	private boolean foudecouleuropposee;
	private boolean pat;
	private boolean pionsdoubles;
	private boolean pionstrples;

	public Filter() {
		// Takes the larger of last+1 and the clock, so ids never repeat: two filters made in the
		// same millisecond t get t and t+1, and a later one jumps back to the clock; updateAndGet
		// keeps this true across threads.
		id = LAST_ID.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
	}

	/**
	 * A named filter made by the program: the only one is the weekly system filter, so it keeps
	 * the games updated during the last 7 days.
	 */
	public Filter(String nomFiltre) {
		this();
		this.nomFiltre = nomFiltre;
		// Seven days limits the search to games updated within the last week; every other
		// criterion stays unset.
		this.nbJourSinceUpdate = 7;
	}

	/**
	 * The name, shown by the list of saved filters.
	 */
	@Override
	public String toString() {
		return nomFiltre;
	}
}
