/*
 * Keeps a generic long-keyed map in memory and saves it to disk as one serialised object. The
 * constructor loads the file through readObject. add, get and remove then work on memory only.
 * finish copies the map into a HashMap and hands it to writeObject. The static readObject and
 * writeObject are also used by ADBCommonKeyString, so both kinds of store share this file handling
 * and the writeObject lock.
 */
package com.bramevo.chessvger.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import lombok.extern.log4j.Log4j2;

/**
 * Persistent map keyed by a long, kept in memory and written as one Java-serialised file by
 * finish(). A missing or unreadable file gives an empty map. Iteration follows the key order.
 */
@Log4j2
public class ADBCommonKeyLong<T> {

	private final String fileName;
	/**
	 * A ConcurrentSkipListMap keeps the keys sorted, so list() returns values in ascending key
	 * order even though the file holds an unordered HashMap. It also rejects null values, so add
	 * with a null value throws NullPointerException.
	 */
	private final Map<Long, T> map = new ConcurrentSkipListMap<>();

	/**
	 * @param fileName the complete file name, no extension is added
	 */
	@SuppressWarnings("unchecked")
	public ADBCommonKeyLong(String fileName) {
		this.fileName = fileName;
		Object o = readObject(fileName);
		// Anything other than a Map leaves the store empty, including the null returned for a
		// missing or unreadable file; the element types are not checked here.
		if (o instanceof Map) {
			map.putAll((Map<Long, T>) o);
		}
	}

	public void add(long key, T value) {
		map.put(key, value);
	}

	/**
	 * @return the value, or null when the key is absent
	 */
	public T get(long key) {
		return map.get(key);
	}

	public void remove(long key) {
		map.remove(key);
	}

	public int size() {
		return map.size();
	}

	/**
	 * A new list of the stored values (the live objects), in key order.
	 */
	public List<T> list() {
		return new ArrayList<>(map.values());
	}

	/**
	 * Empties the memory; the file follows at the next finish().
	 */
	public void clear() {
		map.clear();
	}

	/**
	 * Writes the whole content; can be called again and the store stays usable.
	 */
	public void finish() {
		// The HashMap snapshot gives writeObject a Serializable copy of the current content while
		// other threads may keep changing the live map.
		writeObject(fileName, new HashMap<>(map));
	}

	/**
	 * Reads one serialised object, or null when the file is missing, empty or corrupt.
	 */
	public static Object readObject(String fileName) {
		File f = new File(fileName);
		// Checking the length first keeps ObjectInputStream from failing on an empty file, which
		// would otherwise be logged as an error.
		if (!f.isFile() || f.length() == 0) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(f)))) {
			return in.readObject();
		}
		catch (Exception e) {
			log.error("lecture impossible, store vide : " + fileName, e);
			return null;
		}
	}

	/**
	 * Serialises one object into the file, creating the parent folders.
	 */
	public static synchronized void writeObject(String fileName, Serializable content) {
		// writeObject is static synchronized, so every write through this class, including those
		// from ADBCommonKeyString, takes one class-wide lock. Failures are only logged and never
		// thrown to the caller.
		File f = new File(fileName);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		// FileOutputStream replaces whatever the file held before.
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)))) {
			out.writeObject(content);
		}
		catch (Exception e) {
			log.error("ecriture impossible : " + fileName, e);
		}
	}
}
