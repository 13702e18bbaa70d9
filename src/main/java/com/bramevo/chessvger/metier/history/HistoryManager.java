/*
 * Persists the consultation history of one database, keyed by game id, in its "_history.cvd" file
 * through ADBCommonKeyLong. listHistory turns the stored records into games through the where-map
 * and the first-move buckets.
 */
package com.bramevo.chessvger.metier.history;

import com.bramevo.chessvger.common.ADBCommonKeyLong;
import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.database.DatabaseManager;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.metier.game.CommonGameManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The games opened in one database: game id to its last consultation.
 */
public class HistoryManager extends ADBCommonKeyLong<History> {

	private final String dbName;

	public HistoryManager(String dbName) {
		super(DataBase.getFolder(dbName) + dbName + "_history.cvd");
		this.dbName = dbName;
	}

	/**
	 * The games opened, most recent first. Ids no longer in the database are skipped.
	 */
	public List<CommonGame> listHistory() {
		List<History> lh = list();
		// Reversing the order on dateConsultation puts the largest epoch value, the latest
		// opening, first.
		lh.sort(Comparator.comparingLong(History::getDateConsultation).reversed());
		DatabaseManager dm = GlobalManager.getInstance().get(dbName);
		List<CommonGame> res = new ArrayList<>();
		for (History h : lh) {
			String firstMove = dm.getGameWhereMapManager().get(h.getIdGame());
			CommonGameManager cgm = dm.getGlobalGameManager().get(firstMove);
			// A missing bucket, or a game no longer in it, gives null; that entry is skipped.
			CommonGame g = cgm == null ? null : cgm.get(h.getIdGame());
			if (g != null) {
				res.add(g);
			}
		}
		return res;
	}
}
