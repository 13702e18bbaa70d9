/*
 * A row of the players table: a player and its number of games in the database.
 */
package com.bramevo.chessvger.swing.common;

import com.bramevo.chessvger.metier.player.CommonPlayer;

import lombok.Getter;
import lombok.Setter;

/**
 * A row of the players table: a player and its number of games in the database.
 */
@Getter
@Setter
public class JoueurView {

	private CommonPlayer joueur;
	private int nbgames;

}
