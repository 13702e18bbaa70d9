/*
 * Holds the loaded first-move buckets of one database in a concurrent map, so several
 * GameManagerRun threads can call charge at the same time. Every bucket shares the database's
 * where-map and player map. charge writes each loaded game's id into the where-map, and that is
 * how other code finds a game's bucket from its id. update, finish and clear are applied to every
 * registered bucket in turn.
 */
package com.bramevo.chessvger.metier.game;

import com.bramevo.chessvger.metier.database.DataBase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game buckets of one database, one CommonGameManager per first move, loaded by the
 * GameManagerRun threads.
 */
public class GlobalGameManager {

	private final DataBase db;
	private final GameWhereMapManager gwm;
	private final GameOfAPlayerManager gop;
	private final Map<String, CommonGameManager> managers = new ConcurrentHashMap<>();

	public GlobalGameManager(DataBase db, GameWhereMapManager gwm, GameOfAPlayerManager gop) {
		this.db = db;
		this.gwm = gwm;
		this.gop = gop;
	}

	/**
	 * Loads the bucket of one first move from the folder and registers it (empty when its file is
	 * missing or unreadable). The where-map is refilled from the loaded games.
	 */
	public CommonGameManager charge(String firstMove, String folder) {
		CommonGameManager cgm = new CommonGameManager(db.getDbName(), firstMove, folder, gwm, gop);
		for (CommonGame g : cgm.getGames()) {
			gwm.add(g.getId(), firstMove);
		}
		// A second charge for the same first move replaces the earlier bucket.
		managers.put(firstMove, cgm);
		return cgm;
	}

	/**
	 * @return the bucket of that first move, null when there is none (or for null)
	 */
	public CommonGameManager get(String firstMove) {
		return firstMove == null ? null : managers.get(firstMove);
	}

	public int size() {
		return managers.size();
	}

	public void update() {
		managers.values().forEach(CommonGameManager::update);
	}

	public void finish() {
		managers.values().forEach(CommonGameManager::finish);
	}

	public void clear() {
		managers.values().forEach(CommonGameManager::clear);
	}
}
