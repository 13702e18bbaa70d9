/*
 * Persistent map from game id to the first move whose bucket holds the game, kept as "_where.cvd"
 * in the database folder.
 */
package com.bramevo.chessvger.metier.game;

import com.bramevo.chessvger.common.ADBCommonKeyLong;
import com.bramevo.chessvger.metier.database.DataBase;

/**
 * Where each game of one database is stored: game id to the first-move key of its bucket.
 */
public class GameWhereMapManager extends ADBCommonKeyLong<String> {

	public GameWhereMapManager(String dbName) {
		super(DataBase.getFolder(dbName) + dbName + "_where.cvd");
	}
}
