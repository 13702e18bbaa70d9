/*
 * Holds one player's identity and FIDE data as text fields, all "" by default, so a player built
 * from an id and a name alone still has no null fields. Instances are serialised inside the player
 * store's map.
 */
package com.bramevo.chessvger.metier.player;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A player of the global store. The id is the FIDE id, or a synthetic id (at least 10^10) for a
 * player without one. The other fields are the columns of the FIDE list, as text.
 */
@Getter
@Setter
public class CommonPlayer implements Serializable {

	/**
	 * The stored map holds serialised CommonPlayer objects. If this value changes, reading an
	 * older store fails, and the manager then starts with an empty store.
	 */
	private static final long serialVersionUID = 1L;

	private long idnumber;
	private String name = "";
	/** Federation. */
	private String fex = "";
	private String sex = "";
	private String tit = "";
	private String wtit = "";
	private String otit = "";
	private String foa = "";
	/** Standard rating, games and K factor. */
	private String ssrtng = "";
	private String sgm = "";
	private String sk = "";
	/** Rapid rating, games and K factor. */
	private String rrtng = "";
	private String rgm = "";
	private String rk = "";
	/** Blitz rating, games and K factor. */
	private String brtng = "";
	private String bgm = "";
	private String bk = "";
	/** Birth year. */
	private String bday = "";
	private String flag = "";

	public CommonPlayer(long idnumber, String name) {
		this.idnumber = idnumber;
		this.name = name;
	}

	@Override
	public String toString() {
		// Only the name is returned, so lists and log lines show the player's name and not the id.
		return name;
	}
}
