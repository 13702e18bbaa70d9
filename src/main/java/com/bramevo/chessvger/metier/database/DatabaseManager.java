/*
 * Groups one DataBase with all the managers that hold its positions, material, browse stats, games
 * per first move, player stats, game locations, player game lists and history. Construction
 * registers this object in GlobalManager under the database name before it builds the managers. It
 * then loads each first-move bucket on its own thread and blocks until every load ends. finish()
 * and clear() pass the call on to the database and the managers.
 */
package com.bramevo.chessvger.metier.database;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.board.MaterialManager;
import com.bramevo.chessvger.metier.board.PositionManager;
import com.bramevo.chessvger.metier.game.GameManagerRun;
import com.bramevo.chessvger.metier.game.GameOfAPlayerManager;
import com.bramevo.chessvger.metier.game.GameStatManager;
import com.bramevo.chessvger.metier.game.GameWhereMapManager;
import com.bramevo.chessvger.metier.game.GlobalGameManager;
import com.bramevo.chessvger.metier.history.HistoryManager;
import com.bramevo.chessvger.metier.player.PlayerStatManager;
import com.bramevo.chessvger.metier.stat.GlobalBrowserStatManager;
import com.bramevo.chessvger.util.Constants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.log4j.Log4j2;

@Log4j2
@Getter
@Setter
public class DatabaseManager {

	private DataBase database;
	private PositionManager positionManager;
	private MaterialManager materialManager;
	private GlobalBrowserStatManager globalBrowserStatManager;
	private GlobalGameManager globalGameManager;
	private PlayerStatManager playerStatManager;
	private GameStatManager gameStatManager;
	private GameWhereMapManager gameWhereMapManager;
	private GameOfAPlayerManager gameOfAPlayerManager;
	private HistoryManager historyManager;

	/**
	 * Creates a new database with the given description.
	 */
	public DatabaseManager(String dbName, String description) {
		this.database = new DataBase(dbName, description);
		init(dbName);
	}

	/**
	 * Opens an existing database.
	 */
	public DatabaseManager(String dbName) {
		this.database = new DataBase(dbName);
		init(dbName);
	}

	private void init(String dbName) {
		// Registering first means GlobalManager.get(dbName) returns this object while the managers
		// and loaders below are being built.
		GlobalManager.getInstance().add(dbName, this);
		positionManager = new PositionManager(DataBase.getFolder(dbName) + dbName);
		materialManager = new MaterialManager(dbName);
		globalBrowserStatManager = new GlobalBrowserStatManager(database);
		gameOfAPlayerManager = new GameOfAPlayerManager(database);
		playerStatManager = new PlayerStatManager(DataBase.getFolder(dbName) + dbName + "_pstat_");
		gameStatManager = new GameStatManager();
		historyManager= new HistoryManager(dbName);

		// Built before globalGameManager, which receives it.
		gameWhereMapManager = new GameWhereMapManager(dbName);
		globalGameManager = new GlobalGameManager(database, gameWhereMapManager, gameOfAPlayerManager);

		// Loads the games of each first move in parallel
		ExecutorService taskExecutor = Executors.newFixedThreadPool(Constants.ALL_FIRST_MOVE.length);
		for (String move : Constants.ALL_FIRST_MOVE) {
			GameManagerRun runEntity = new GameManagerRun(dbName, move, database, DataBase.getFolder(dbName), this);
			taskExecutor.execute(runEntity);
		}
		taskExecutor.shutdown();
		try {
			// Waits with no practical limit, so the constructor returns only when every bucket has
			// loaded or the wait is interrupted.
			taskExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
		}
		catch (InterruptedException ex) {
			log.error(ex, ex);
		}
	}

	/**
	 * The DataBase is finished first, so its config and key generator are saved before the
	 * managers close.
	 */
	public void finish() {
		log.info("DATABASE MANAGER FINSUH >----------" + database.getDbName());
		getDatabase().finish();
		globalGameManager.finish();
		globalBrowserStatManager.finish();
		positionManager.finish();
		materialManager.finish();
		gameOfAPlayerManager.finish();
		gameWhereMapManager.finish();
		getHistoryManager().finish();

		log.info("DATABASE MANAGER FINSUH <----------");
	}

	/**
	 * The DataBase config and key generator are left as they are, so a rebuild through optimiser
	 * keeps issuing new ids.
	 */
	public void clear() {
		log.info("Databasemanager.clear");
		globalGameManager.clear();
		globalBrowserStatManager.clear();
		positionManager.clear();
		materialManager.clear();
		gameOfAPlayerManager.clear();
		gameWhereMapManager.clear();
		historyManager.clear();
	}
}
