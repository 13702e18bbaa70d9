/*
 * ECO codes and opening lookup from a table loaded lazily, once, and cached in a static field.
 * getInfoOpening compares a game's main line, with signs stripped, against every table line and
 * keeps the longest match.
 */
package com.bramevo.chessvger.metier.opening;

import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.util.PgnUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.extern.log4j.Log4j2;

/**
 * ECO classification from the table eco/eco.tsv of the classpath (resources/): one opening a line,
 * "code TAB name TAB SAN moves".
 */
@Log4j2
public final class OpeningHelper {

	private static final String TABLE = "eco/eco.tsv";

	private static List<Opening> openings = null;

	private OpeningHelper() {
	}

	/** The codes A00 to E99. */
	public static List<String> codeECO() {
		List<String> l = new ArrayList<>(500);
		for (char c = 'A'; c <= 'E'; c++) {
			for (int i = 0; i < 100; i++) {
				// %c%02d pads to two digits, so 'A' and 5 give A05; the list holds 5 × 100 = 500
				// codes.
				l.add(String.format("%c%02d", c, i));
			}
		}
		return l;
	}

	/** The opening of the table whose line is the longest start of the game's main line, or null. */
	public static Opening getInfoOpening(CommonGame g) {
		List<String> partie = new ArrayList<>();
		for (String m : PgnUtil.extraitListeMove(g.getMoves())) {
			partie.add(normalise(m));
		}
		Opening meilleure = null;
		int longueur = 0;
		for (Opening o : getOpenings()) {
			List<String> ligne = Arrays.asList(o.getMoves().split(" "));
			// A row must be strictly longer than the best so far, so the first of equal length
			// wins. Lines "e4" and "e4 e5" both match e4 e5 Nf3, and "e4 e5" wins with length 2.
			if (ligne.size() > longueur && ligne.size() <= partie.size() && partie.subList(0, ligne.size()).equals(ligne)) {
				meilleure = o;
				longueur = ligne.size();
			}
		}
		return meilleure;
	}

	/** The first opening of the table with this code; an opening without name if the table has none. */
	public static Opening getOpening(String eco) {
		for (Opening o : getOpenings()) {
			if (o.getEco().equals(eco)) {
				return o;
			}
		}
		// An unknown code gives a placeholder rather than null.
		return new Opening(eco, "", "");
	}

	/** SAN without check, mate or annotation signs. */
	private static String normalise(String san) {
		return san.replaceAll("[+#!?]", "");
	}

	private static synchronized List<Opening> getOpenings() {
		if (openings == null) {
			List<Opening> l = new ArrayList<>();
			try (InputStream in = OpeningHelper.class.getClassLoader().getResourceAsStream(TABLE)) {
				if (in == null) {
					log.error("missing opening table " + TABLE);
				}
				else {
					BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
					String ligne;
					while ((ligne = br.readLine()) != null) {
						String[] t = ligne.split("\t");
						// Rows without exactly three tab-separated fields are skipped.
						if (t.length == 3) {
							l.add(new Opening(t[0].trim(), t[1].trim(), t[2].trim()));
						}
					}
				}
			}
			catch (IOException e) {
				log.error(TABLE, e);
			}
			// Assigned even after a missing resource or a read error, so a failed load leaves an
			// empty or partial list and is never retried.
			openings = l;
		}
		return openings;
	}
}
