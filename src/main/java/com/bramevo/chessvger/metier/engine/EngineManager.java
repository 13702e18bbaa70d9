/*
 * Wraps the engine table for the rest of the program: lookups, add/replace and delete by engine
 * id, a reset that may add the default engine, and finish, which hands over to the table's own
 * finish.
 */
package com.bramevo.chessvger.metier.engine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Moteurs configurés, stockés dans data/common/engineMap.map.
 */
public class EngineManager {

	/**
	 * Moteur proposé par la réinitialisation quand il est installé (paquet Debian stockfish).
	 */
	private static final String STOCKFISH = "/usr/games/stockfish";

	private final EngineMap map = new EngineMap();

	/**
	 * Une nouvelle liste à chaque appel ; les moteurs sont ceux de la table.
	 */
	public List<Engine> list() {
		return new ArrayList<>(map.list());
	}

	public Engine get(long id) {
		return map.get(id);
	}

	/**
	 * Ajoute le moteur ou remplace celui de même id.
	 */
	public void add(Engine e) {
		map.add(e.getId(), e);
	}

	public void del(Engine e) {
		map.remove(e.getId());
	}

	/**
	 * Vide la table puis y remet le moteur par défaut s'il est installé.
	 */
	public void clear() {
		// After a reset the table holds only the default engine, with 3 lines and depth 20, when
		// that executable exists, or nothing at all otherwise.
		map.clear();
		if (new File(STOCKFISH).canExecute()) {
			Engine e = new Engine();
			e.setName("Stockfish");
			e.setDescription("Stockfish " + STOCKFISH);
			e.setPath(STOCKFISH);
			e.setPv(3);
			e.setProf(20);
			add(e);
		}
	}

	public void finish() {
		map.finish();
	}
}
