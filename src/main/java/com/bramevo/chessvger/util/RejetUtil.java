/*
 * Collects rejected games in one append-only file per run through a lazily created shared
 * instance. ecritRejet opens the writer on demand and finish closes it, while fichier keeps its
 * name, so a reopened writer appends to the same file.
 */
package com.bramevo.chessvger.util;

import com.bramevo.chessvger.metier.game.CommonGame;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import lombok.extern.log4j.Log4j2;

/**
 * Games that could not be read or replayed, written as PGN to one file a session,
 * data/rejets/&lt;date&gt;_&lt;key&gt;.pgn, each preceded by a comment with the reason code.
 */
@Log4j2
public final class RejetUtil {

	public static final String REPERTOIRE = "data/rejets";

	private static RejetUtil instance = null;

	private Writer writer = null;
	private File fichier = null;

	private RejetUtil() {
	}

	public static synchronized RejetUtil getInstance() {
		if (instance == null) {
			instance = new RejetUtil();
		}
		return instance;
	}

	/** Appends the game; the file is opened at the first reject of the session. */
	public synchronized void ecritRejet(CommonGame game, String code) {
		log.info("rejet " + code + " " + game);
		try {
			if (writer == null) {
				if (fichier == null) {
					new File(REPERTOIRE).mkdirs();
					// The file name is fixed once, from the date plus the next global key.
					fichier = new File(REPERTOIRE, DateUtils.toDateFile(System.currentTimeMillis()) + "_"
							+ Global.getInstance().getGlobalKeyGenerator().getNext() + ".pgn");
				}
				// Append mode keeps the rejects written before a finish.
				writer = new FileWriter(fichier, true);
			}
			writer.write("{Rejet: " + code + "}" + System.lineSeparator());
			writer.write(game.toPGN());
			writer.write(System.lineSeparator());
			// Each game is flushed at once, so the file is complete even if finish is never
			// called.
			writer.flush();
		}
		catch (IOException e) {
			// Write errors are only logged, so the import that reported the reject carries on.
			log.error("rejet non ecrit", e);
		}
	}

	/** Closes the file; a later reject appends to it again. */
	public synchronized void finish() {
		if (writer != null) {
			try {
				writer.close();
			}
			catch (IOException e) {
				log.error(e, e);
			}
			writer = null;
		}
	}
}
