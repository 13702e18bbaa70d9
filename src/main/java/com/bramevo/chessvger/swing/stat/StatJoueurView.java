/*
 * Holds a player's win, draw and loss counts as White, as Black and overall, the openings played
 * with each colour, and a trend over the last games. toString prints each triple as
 * wins/draws/losses.
 */
package com.bramevo.chessvger.swing.stat;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Statistics of a player in one database, from the player's side: the three counts of each pie
 * are wins (victoires, first slice), draws (nuls, middle slice) and losses (defaites, last slice),
 * as InfoPlayerStatPanel passes them in that order.
 */
@Getter
@Setter
public class StatJoueurView {

	/**
	 * The three counts for games played as White.
	 */
	private int victoiresBlanc;
	private int nulsBlanc;
	private int defaitesBlanc;

	private int victoiresNoir;
	private int nulsNoir;
	private int defaitesNoir;

	/**
	 * The overall counts, kept as their own fields rather than computed from the two colours.
	 */
	private int victoiresGlobal;
	private int nulsGlobal;
	private int defaitesGlobal;

	/** openings played as White, by ECO code, most played first */
	private List<StatOpening> openingWhite = new ArrayList<>();
	/** openings played as Black, by ECO code, most played first */
	private List<StatOpening> openingBlack = new ArrayList<>();

	/** wins minus losses over the last 5 games: positive rising, negative falling */
	private int tendance;

	@Override
	public String toString() {
		return "blanc=" + victoiresBlanc + "/" + nulsBlanc + "/" + defaitesBlanc + " noir=" + victoiresNoir + "/" + nulsNoir + "/"
				+ defaitesNoir + " global=" + victoiresGlobal + "/" + nulsGlobal + "/" + defaitesGlobal + " tendance=" + tendance;
	}
}
