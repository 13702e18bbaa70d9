/*
 * Stores a String-keyed map in memory in insertion order and saves it with the serialisation
 * helpers of ADBCommonKeyLong. Every add rewrites the whole file. remove and clear change memory
 * only, until the next add or finish.
 */
package com.bramevo.chessvger.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Persistent map keyed by a String (the database config). Unlike the other stores it is also
 * written on every add, because its callers read it back from disk while the database is open.
 * A missing or unreadable file gives an empty map.
 */
public class ADBCommonKeyString<T> {

	private final String fileName;
	/**
	 * The synchronized LinkedHashMap keeps insertion order. finish writes a LinkedHashMap, so the
	 * order reaches the file, and putAll restores it on loading.
	 */
	private final Map<String, T> map = Collections.synchronizedMap(new LinkedHashMap<>());

	/**
	 * @param fileName the complete file name, no extension is added
	 */
	@SuppressWarnings("unchecked")
	public ADBCommonKeyString(String fileName) {
		this.fileName = fileName;
		Object o = ADBCommonKeyLong.readObject(fileName);
		if (o instanceof Map) {
			map.putAll((Map<String, T>) o);
		}
	}

	public void add(String key, T value) {
		map.put(key, value);
		finish();
	}

	/**
	 * @return the value, or null when the key is absent
	 */
	public T get(String key) {
		return map.get(key);
	}

	public void remove(String key) {
		map.remove(key);
	}

	public int size() {
		return map.size();
	}

	public List<T> list() {
		// Iterating a synchronized map needs its lock held, otherwise a concurrent add could
		// disturb the copy; finish locks for the same reason.
		synchronized (map) {
			return new ArrayList<>(map.values());
		}
	}

	public void clear() {
		map.clear();
	}

	public void finish() {
		synchronized (map) {
			ADBCommonKeyLong.writeObject(fileName, new LinkedHashMap<>(map));
		}
	}
}
