/*
 * Holds one row of the database list, with name, description, game count and tab state; toString
 * gives the list text, e.g. "main - my games (1200)".
 */
package com.bramevo.chessvger.metier.database;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * What the database list shows of one database. The open flag and the tab index describe the
 * database tab, -1 meaning no open tab.
 */
@Getter
@Setter
public class DBInfo {

	private String name;
	private String description;
	private long nbgames;
	private int tabIndex = -1;
	@Getter(AccessLevel.NONE)
	@Setter(AccessLevel.NONE)
	private boolean open;

	public DBInfo() {
	}

	/**
	 * The open flag has its Lombok accessors turned off, so it is read and set only under these
	 * names.
	 */
	public boolean isIsOpen() {
		return open;
	}

	public void setIsOpen(boolean open) {
		this.open = open;
	}

	@Override
	public String toString() {
		return name + " - " + description + " (" + nbgames + ")";
	}
}
