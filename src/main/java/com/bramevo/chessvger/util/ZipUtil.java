/*
 * Imports the PGN files packed in a zip archive by copying them to disk and running Parser on each
 * copy; the work folder is removed whatever happens.
 */
package com.bramevo.chessvger.util;

import com.bramevo.chessvger.metier.database.DataBase;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lombok.extern.log4j.Log4j2;

/**
 * PGN import from a zip archive.
 */
@Log4j2
public final class ZipUtil {

	private ZipUtil() {
	}

	/**
	 * Extracts the .pgn entries of the archive into a fresh folder under workDir, imports each
	 * through the Parser, then deletes the folder. Returns the number of games stored.
	 */
	public static long traiteZipFile(String zipPath, String workDir, DataBase db) throws IOException {
		Path base = Files.createDirectories(Paths.get(workDir));
		// Each call gets its own folder, so two imports into the same workDir do not overwrite
		// each other's files.
		Path dossier = Files.createTempDirectory(base, "zip");
		List<Path> extraits = new ArrayList<>();
		long tot = 0;
		try {
			try (ZipFile zip = new ZipFile(zipPath)) {
				for (ZipEntry e : Collections.list(zip.entries())) {
					if (e.isDirectory() || !e.getName().toLowerCase().endsWith(".pgn")) {
						continue;
					}
					Path cible = dossier.resolve(e.getName());
					// Entry names may include folders, which are recreated so that each copy has a
					// parent folder.
					Files.createDirectories(cible.getParent());
					try (InputStream in = zip.getInputStream(e)) {
						Files.copy(in, cible, StandardCopyOption.REPLACE_EXISTING);
					}
					extraits.add(cible);
				}
			}
			// Parsing starts only after every entry has been copied and the archive closed.
			for (Path p : extraits) {
				tot += Parser.parseData(Parser.ReadPgnFile(p.toString()), db, p.getFileName().toString());
			}
		}
		finally {
			try (var chemins = Files.walk(dossier)) {
				// Reverse path order puts children before their folder, so each folder is already
				// empty when its turn comes; failed deletes are ignored.
				chemins.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		log.info(zipPath + " : " + tot);
		return tot;
	}
}
