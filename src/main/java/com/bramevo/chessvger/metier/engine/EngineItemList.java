/*
 * Pairs an engine id with its description for a combo box, which shows toString, so the user sees
 * the description and the code reads the id.
 */
package com.bramevo.chessvger.metier.engine;

import lombok.Getter;

/**
 * Élément de liste déroulante des moteurs : l'id du moteur, affiché par sa description.
 */
@Getter
public class EngineItemList {

	private final int id;
	private final String description;

	public EngineItemList(int id, String description) {
		this.id = id;
		this.description = description;
	}

	@Override
	public String toString() {
		return description;
	}
}
