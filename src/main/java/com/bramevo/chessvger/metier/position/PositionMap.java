/*
 * Maps each position key of one index shard to a sorted array of game ids, loaded from the shard
 * file when the object is built and written back by finish. add keeps each array sorted and
 * without repeats through a binary-search insertion. get and search copy the ids out as a list.
 * MaterialMap reuses the map for its own masked search.
 */
package com.bramevo.chessvger.metier.position;

import com.bramevo.chessvger.common.ADBCommonKeyLong;
import com.bramevo.chessvger.metier.filter.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One shard of the position index: Zobrist key to the ids of the games reaching it. The ids of a
 * key are kept as a sorted long[] without repeats, which keeps this big store compact.
 */
public class PositionMap {

	private final String fileName;
	/**
	 * The map is a ConcurrentHashMap so that adds and reads can run at the same time. It is
	 * protected so that MaterialMap can scan the entries.
	 */
	protected final Map<Long, long[]> map = new ConcurrentHashMap<>();

	/**
	 * @param fileName the complete file name
	 */
	@SuppressWarnings("unchecked")
	public PositionMap(String fileName) {
		this.fileName = fileName;
		Object o = ADBCommonKeyLong.readObject(fileName);
		// Anything read that is not a Map, including a missing file, leaves the shard empty.
		if (o instanceof Map) {
			map.putAll((Map<Long, long[]>) o);
		}
	}

	/**
	 * Adds the game id to the key. Ids of 0 or less (a game not stored yet) are ignored.
	 */
	public void add(long key, long gameId) {
		if (gameId <= 0) {
			return;
		}
		// compute runs atomically per key, and a new array replaces the old one, so a reader never
		// sees a half-filled array. Example: [3, 8] plus 5 gives pos -2 and ins 1, so the result
		// is [3, 5, 8]. An id already present leaves the array as it is.
		map.compute(key, (k, ids) -> {
			if (ids == null) {
				return new long[] { gameId };
			}
			int pos = Arrays.binarySearch(ids, gameId);
			if (pos >= 0) {
				return ids;
			}
			int ins = -pos - 1;
			long[] res = new long[ids.length + 1];
			System.arraycopy(ids, 0, res, 0, ins);
			res[ins] = gameId;
			System.arraycopy(ids, ins, res, ins + 1, ids.length - ins);
			return res;
		});
	}

	/**
	 * @return the ids stored under the key, empty when the key is unknown
	 */
	public List<Long> get(long key) {
		List<Long> res = new ArrayList<>();
		long[] ids = map.get(key);
		if (ids != null) {
			for (long id : ids) {
				res.add(id);
			}
		}
		return res;
	}

	/**
	 * The games that reach the Zobrist key of the filter.
	 */
	public List<Long> search(Filter f) {
		return get(f.getZobrist());
	}

	public void clear() {
		map.clear();
	}

	public void finish() {
		// A HashMap snapshot of the entries is written.
		ADBCommonKeyLong.writeObject(fileName, new HashMap<>(map));
	}
}
