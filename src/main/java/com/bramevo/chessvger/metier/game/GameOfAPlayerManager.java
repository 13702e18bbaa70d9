/*
 * Keeps a persistent map from player id to game ids, stored as "_gop.cvd" in the database folder,
 * and resolves those ids back to games through the database's where-map and first-move buckets.
 * ajoute fills the map, and finish and clear pass straight through to the underlying PositionMap.
 */
package com.bramevo.chessvger.metier.game;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.database.DatabaseManager;
import com.bramevo.chessvger.metier.position.PositionMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The games of each player of one database: player id to the ids of the games played.
 */
public class GameOfAPlayerManager {

	private final PositionMap map;

	public GameOfAPlayerManager(DataBase db) {
		map = new PositionMap(DataBase.getFolder(db.getDbName()) + db.getDbName() + "_gop.cvd");
	}

	/**
	 * Records that the player played the game; a repeat changes nothing. Player id 0 (no player)
	 * is not recorded.
	 */
	public void ajoute(long playerId, long gameId) {
		if (playerId != 0) {
			map.add(playerId, gameId);
		}
	}

	public int countGameOfAPlayer(long playerId) {
		return map.get(playerId).size();
	}

	/**
	 * The games of the player still in the database.
	 */
	public List<CommonGame> listGameOfAPlayer(DataBase db, long playerId) {
		DatabaseManager dm = GlobalManager.getInstance().get(db.getDbName());
		List<CommonGame> res = new ArrayList<>();
		for (long id : map.get(playerId)) {
			// Each id is resolved in two steps: the where-map gives the first move of its bucket,
			// then that bucket gives the game. An id whose bucket or game is gone is skipped, so
			// the list can be shorter than countGameOfAPlayer.
			CommonGameManager cgm = dm.getGlobalGameManager().get(dm.getGameWhereMapManager().get(id));
			CommonGame g = cgm == null ? null : cgm.get(id);
			if (g != null) {
				res.add(g);
			}
		}
		return res;
	}

	public void finish() {
		map.finish();
	}

	public void clear() {
		map.clear();
	}
}
