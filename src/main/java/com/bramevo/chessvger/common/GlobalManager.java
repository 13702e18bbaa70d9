/*
 * Holds one process-wide instance that maps database names to open DatabaseManager objects and
 * creates the four shared managers lazily. Each getter is synchronized, so concurrent first calls
 * build a single manager. DatabaseManager instances enter the map through add. At shutdown, finish
 * walks the registered databases, then each manager that was ever created, and last the global
 * settings. A manager never requested is therefore neither built nor saved.
 */
package com.bramevo.chessvger.common;

import com.bramevo.chessvger.metier.database.DatabaseManager;
import com.bramevo.chessvger.metier.engine.EngineManager;
import com.bramevo.chessvger.metier.filter.FilterManager;
import com.bramevo.chessvger.metier.player.CommonPlayerManager;
import com.bramevo.chessvger.metier.position.AnalyzedPositionManager;
import com.bramevo.chessvger.util.Global;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.log4j.Log4j2;

/**
 * Registry of the application: the open databases by name and the global managers (saved
 * filters, engines, players, analysed positions), each built at its first use.
 */
@Log4j2
public final class GlobalManager {

	/**
	 * Set by the first getInstance call and kept for the life of the process.
	 */
	private static GlobalManager instance = null;

	/**
	 * A ConcurrentHashMap, so get(dbName) can read it without the GlobalManager lock. A second add
	 * under the same name replaces the earlier manager.
	 */
	private final Map<String, DatabaseManager> databases = new ConcurrentHashMap<>();

	private FilterManager filterManager;
	private EngineManager engineManager;
	private CommonPlayerManager commonPlayerManager;
	private AnalyzedPositionManager apPositionManager;

	private GlobalManager() {
	}

	public static GlobalManager getInstance() {
		if (instance == null) {
			instance = new GlobalManager();
		}
		return instance;
	}

	public void add(String dbName, DatabaseManager dm) {
		databases.put(dbName, dm);
	}

	/**
	 * @return the open database of that name, or null
	 */
	public DatabaseManager get(String dbName) {
		return databases.get(dbName);
	}

	/**
	 * The open database of that name, or else a new one created with this description (its
	 * constructor registers it here).
	 */
	public synchronized DatabaseManager get(String dbName, String description) {
		// The lookup and the creation run under the instance lock, so they never interleave with
		// another call of this form.
		DatabaseManager dm = databases.get(dbName);
		if (dm == null) {
			dm = new DatabaseManager(dbName, description);
		}
		return dm;
	}

	public synchronized CommonPlayerManager getCommonPlayerManager() {
		if (commonPlayerManager == null) {
			commonPlayerManager = new CommonPlayerManager();
		}
		return commonPlayerManager;
	}

	public synchronized FilterManager getFilterManager() {
		if (filterManager == null) {
			filterManager = new FilterManager();
		}
		return filterManager;
	}

	public synchronized EngineManager getEngineManager() {
		if (engineManager == null) {
			engineManager = new EngineManager();
		}
		return engineManager;
	}

	public synchronized AnalyzedPositionManager getApPositionManager() {
		if (apPositionManager == null) {
			apPositionManager = new AnalyzedPositionManager();
		}
		return apPositionManager;
	}

	/**
	 * End of the application: saves every database, then the global managers, then the settings
	 * (Global.finish is called only from here). One failing database does not stop the others.
	 */
	public synchronized void finish() {
		log.info(">>>GlobalManager.finish");
		for (DatabaseManager dm : databases.values()) {
			try {
				dm.finish();
			}
			catch (Exception e) {
				log.error(e, e);
			}
		}
		// Each manager is saved only if its getter created it. Unlike the databases, an exception
		// here is not caught and ends finish before the remaining steps, Global included.
		if (filterManager != null) {
			filterManager.finish();
		}
		if (engineManager != null) {
			engineManager.finish();
		}
		if (commonPlayerManager != null) {
			commonPlayerManager.finish();
		}
		if (apPositionManager != null) {
			apPositionManager.finish();
		}
		Global.getInstance().finish();
	}
}
