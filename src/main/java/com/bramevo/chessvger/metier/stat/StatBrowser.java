/*
 * Accumulates, for one move of the opening tree, the result counts, the most recent known date and
 * the rating range of the players who made it. Each counted game goes through add, once per game.
 */
package com.bramevo.chessvger.metier.stat;

import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.util.DateUtils;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Statistics of one move of the opening tree: results of the games that played it, date of the most
 * recent one, best-rated and lowest-rated known player who played it.
 */
@Getter
@Setter
public class StatBrowser implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	/** games won by White (1-0) */
	private int blanc;
	/** draws */
	private int nul;
	/** games won by Black (0-1) */
	private int noir;
	/** ply number of the move, 1 for the first move */
	private int level;
	/** PGN date yyyy.MM.dd of the most recent game, null if none is known */
	private String lastGameDate;
	/** name of the best-rated player who played the move */
	private String meilleurJoueur;
	/** Elo of meilleurJoueur, 0 if none is known */
	private int meilleurElo;
	/** lowest known Elo of the players who played the move; Integer.MAX_VALUE means none */
	private int eloMin = Integer.MAX_VALUE;

	public StatBrowser() {
	}

	public StatBrowser(int level) {
		this.level = level;
	}

	/** Takes the name as best player (copy of another statistic). */
	public void addMeilleurJoueur(String joueur) {
		this.meilleurJoueur = joueur;
	}

	/**
	 * Counts one game that played this move.
	 *
	 * @param g the game
	 * @param parLesBlancs true when the move was played by White
	 */
	public void add(CommonGame g, boolean parLesBlancs) {
		// Results 0, 1 and 2 count a White win, a draw and a Black win. Any other value counts no
		// result, but the date and Elo are still recorded.
		switch (g.getResult()) {
			case 0:
				blanc++;
				break;
			case 1:
				nul++;
				break;
			case 2:
				noir++;
				break;
			default:
				break;
		}
		String date = g.getDate();
		int year = DateUtils.getYear(date);
		// A game of unknown year never updates lastGameDate.
		if (year > 0) {
			// getYear(null) is 0, so the first game with a known year always sets the date.
			int lastYear = DateUtils.getYear(lastGameDate);
			// '?' sorts after the digits, so the year is compared first.
			if (year > lastYear || (year == lastYear && date.compareTo(lastGameDate) > 0)) {
				// For example, 2019.05.?? replaces 2019.03.01, because the years are equal and '5'
				// sorts after '3'.
				lastGameDate = date;
			}
		}
		// Only the rating of the side that made the move is used.
		int elo = parLesBlancs ? g.getWhiteElo() : g.getBlackElo();
		// A rating of 0 or below is ignored, so eloMin stays at Integer.MAX_VALUE and meilleurElo
		// stays 0 while no rating is known. The strict > keeps the first player on a tie.
		if (elo > 0) {
			eloMin = Math.min(eloMin, elo);
			if (elo > meilleurElo) {
				meilleurElo = elo;
				meilleurJoueur = parLesBlancs ? g.getNomBlanc() : g.getNomNoir();
			}
		}
	}

	@Override
	public String toString() {
		return blanc + "/" + nul + "/" + noir;
	}
}
