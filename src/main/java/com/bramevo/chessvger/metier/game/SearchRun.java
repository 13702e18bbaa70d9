/*
 * Runnable that finds one first-move bucket of a database through GlobalManager and runs the
 * filter's search on it. The caller reads the list with getResultat once the thread has ended.
 */
package com.bramevo.chessvger.metier.game;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.filter.Filter;

import java.util.List;

import lombok.Getter;
import lombok.extern.log4j.Log4j2;

/**
 * Searches the bucket of one first move with the general criteria of a filter.
 */
@Log4j2
public class SearchRun implements Runnable {

	private final DataBase db;
	private final Filter filter;
	private final String firstMove;

	/** The games found; null when the run found nothing to search. */
	@Getter
	private List<CommonGame> resultat;

	public SearchRun(DataBase db, Filter filter, String firstMove) {
		this.db = db;
		this.filter = filter;
		this.firstMove = firstMove;
	}

	@Override
	public void run() {
		try {
			CommonGameManager cgm = GlobalManager.getInstance().get(db.getDbName()).getGlobalGameManager().get(firstMove);
			// With no bucket for that first move, or when the search throws, resultat stays null.
			if (cgm != null) {
				resultat = cgm.search(filter);
			}
		}
		catch (Exception e) {
			log.error(firstMove, e);
		}
	}
}
