/*
 * Runnable that loads one first-move bucket of a database through the GlobalGameManager of its
 * DatabaseManager, then logs how many games the bucket holds. Any exception is caught and logged
 * with the database name and move, so one failing bucket does not end the thread.
 */
package com.bramevo.chessvger.metier.game;

import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.database.DatabaseManager;

import lombok.extern.log4j.Log4j2;

/**
 * Loads the games of one first move of a database into its GlobalGameManager.
 */
@Log4j2
public class GameManagerRun implements Runnable {

	private final String dbName;
	private final String firstMove;
	private final DataBase database;
	private final String folder;
	private final DatabaseManager dm;

	public GameManagerRun(String dbName, String firstMove, DataBase database, String folder, DatabaseManager dm) {
		this.dbName = dbName;
		this.firstMove = firstMove;
		this.database = database;
		this.folder = folder;
		this.dm = dm;
	}

	@Override
	public void run() {
		try {
			// charge also registers the bucket and refills the where-map; the returned manager is
			// used here only for its count.
			CommonGameManager cgm = dm.getGlobalGameManager().charge(firstMove, folder);
			log.debug(database.getDbName() + " " + firstMove + " : " + cgm.nbgames());
		}
		catch (Exception e) {
			log.error(dbName + " " + firstMove, e);
		}
	}
}
