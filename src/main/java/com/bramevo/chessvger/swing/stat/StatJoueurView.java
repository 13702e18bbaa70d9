package com.bramevo.chessvger.swing.stat;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Statistics of a player in one database, from the player's side: the three counts of each pie
 * are wins (stat01, first slice), draws (stat10, middle slice) and losses (stat12, last slice), as
 * InfoPlayerStatPanel passes them in that order.
 */
@Getter
@Setter
public class StatJoueurView {

	private int stat01blanc;
	private int stat10blanc;
	private int stat12blanc;

	private int stat01noir;
	private int stat10noir;
	private int stat12noir;

	private int stat01global;
	private int stat10global;
	private int stat12global;

	/** openings played as White, by ECO code, most played first */
	private List<StatOpening> openingWhite = new ArrayList<>();
	/** openings played as Black, by ECO code, most played first */
	private List<StatOpening> openingBlack = new ArrayList<>();

	/** wins minus losses over the last 5 games: positive rising, negative falling */
	private int tendance;

	@Override
	public String toString() {
		return "blanc=" + stat01blanc + "/" + stat10blanc + "/" + stat12blanc + " noir=" + stat01noir + "/" + stat10noir + "/"
				+ stat12noir + " global=" + stat01global + "/" + stat10global + "/" + stat12global + " tendance=" + tendance;
	}
}
