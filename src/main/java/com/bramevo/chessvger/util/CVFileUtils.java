/*
 * Folder helpers: createDir makes a folder with its parents, exists tests a file in a folder, and
 * deleteFilesForPathByPrefix removes a folder entry and everything under it, logging each failure
 * instead of throwing.
 */
package com.bramevo.chessvger.util;

import java.io.File;

import lombok.extern.log4j.Log4j2;

/**
 * Files and folders, relative to the working directory.
 *
 */
@Log4j2
public final class CVFileUtils {

	private CVFileUtils() {
	}

	/**
	 * Creates the folder and its parents; an existing folder is left as it is.
	 *
	 * @param path the folder, e.g. "data/db/demo/"
	 */
	public static void createDir(String path) {
		File dir = new File(path);
		// When mkdirs fails, the error is logged and the caller is not told.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			log.error("impossible de creer le repertoire " + path);
		}
	}

	/**
	 * @param fileName the file name
	 * @param folder   the folder, with or without a trailing separator
	 * @return true if the file exists in the folder
	 */
	public static boolean exists(String fileName, String folder) {
		return new File(folder, fileName).exists();
	}

	/**
	 * Deletes the entry of the folder whose name equals the prefix: a database folder
	 * data/db/&lt;name&gt;/, removed with all its content. So "club" never takes "club2" or "club_b".
	 *
	 * @param path   the folder, e.g. "data/db/"
	 * @param prefix the name of what must be deleted
	 */
	public static void deleteFilesForPathByPrefix(String path, String prefix) {
		// listFiles is null when path is not a readable folder, so nothing is deleted.
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			// The name must match exactly, so "club" never matches "club2".
			if (name.equals(prefix)) {
				log.info("effacement de " + f.getPath());
				deleteRecursively(f);
			}
		}
	}

	private static void deleteRecursively(File f) {
		// A plain file has null children, so the recursion stops there. Children go first because
		// a folder must be empty to be deleted.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteRecursively(c);
			}
		}
		// A failed delete is logged, and the remaining entries are still tried.
		if (!f.delete()) {
			log.error("impossible d'effacer " + f.getPath());
		}
	}
}
