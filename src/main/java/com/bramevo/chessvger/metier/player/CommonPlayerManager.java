/*
 * Keeps every player in a map from id to player, loaded from one serialised file when the object
 * is created and written back by finish. A name index and the next synthetic id are rebuilt from
 * the map at load and updated on every addition through ajoute and indexe. findOrAdd picks or
 * creates the player of a game. The find methods search the map by id, by exact name or by
 * fragment. importeFIDEPlayer fills players from a fixed-width FIDE text list and then writes the
 * store. Every public method locks on the manager, and the import holds the lock only while it
 * reads the data lines.
 */
package com.bramevo.chessvger.metier.player;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lombok.extern.log4j.Log4j2;

/**
 * The players of every database, keyed by id, in one global store (data/common/playerMap.map,
 * Java serialisation of the map, written by finish). A player from the FIDE list has its FIDE id;
 * a player without one gets a synthetic id from 10^10 on, which no FIDE id reaches.
 */
@Log4j2
public class CommonPlayerManager {

	/** FIDE ids are positive and below this value; synthetic ids start here. */
	public static final long PREMIER_ID_LOCAL = 10_000_000_000L;

	/**
	 * This is a relative path, so the file is resolved against the program's working directory.
	 */
	private static final String FICHIER = "data/common/playerMap.map";

	/** FIDE list header labels, in the order of the setters in {@link #remplit}. */
	private static final String[] COLONNES = { "ID", "Name", "Fed", "Sex", "Tit", "WTit", "OTit", "FOA", "SRtng", "SGm",
			"SK", "RRtng", "RGm", "Rk", "BRtng", "BGm", "BK", "B-day", "Flag" };

	private final String fileName;
	/**
	 * The field is not final because init replaces it with the map read from the file.
	 */
	private HashMap<Long, CommonPlayer> map = new HashMap<>();
	/** Lower-case name to player, rebuilt at load. */
	private final Map<String, CommonPlayer> parNom = new HashMap<>();
	/**
	 * It is kept one above the highest id seen, so a new synthetic id never reuses a stored one.
	 */
	private long prochainIdLocal = PREMIER_ID_LOCAL;

	public CommonPlayerManager() {
		this.fileName = FICHIER;
		init();
	}

	@SuppressWarnings("unchecked")
	private void init() {
		File f = new File(fileName);
		if (f.exists()) {
			// Any failure, such as a corrupt file or an unknown class, leaves an empty store. The
			// next finish then overwrites the file.
			try (ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(f)))) {
				map = (HashMap<Long, CommonPlayer>) ois.readObject();
			}
			catch (Exception e) {
				log.error("player store unreadable, starting empty: " + fileName, e);
				map = new HashMap<>();
			}
		}
		for (CommonPlayer p : map.values()) {
			indexe(p);
		}
	}

	private void indexe(CommonPlayer p) {
		// The first player indexed under a name keeps that name key. At load this follows HashMap
		// iteration order, so among namesakes the one returned by findByName is arbitrary.
		parNom.putIfAbsent(cle(p.getName()), p);
		// FIDE ids are below the start value and never raise the counter. A stored synthetic id of
		// 10^10+4 makes the next one 10^10+5.
		if (p.getIdnumber() >= prochainIdLocal) {
			prochainIdLocal = p.getIdnumber() + 1;
		}
	}

	private static String cle(String name) {
		// Example: "  Carlsen " becomes "carlsen". A null name becomes "".
		return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
	}

	private void ajoute(CommonPlayer p) {
		map.put(p.getIdnumber(), p);
		indexe(p);
	}

	/** null if unknown. */
	public synchronized CommonPlayer findById(long id) {
		return map.get(id);
	}

	/** Exact name, ignoring case; null if none. */
	public synchronized CommonPlayer findByName(String name) {
		return parNom.get(cle(name));
	}

	/**
	 * The player of a game. With a FIDE id: the stored player, created with this name if unknown.
	 * Without one (0), or with a synthetic id and another name: the player of that name, created
	 * with a new synthetic id if unknown. An empty name without id gives an unstored player of id 0.
	 */
	public synchronized CommonPlayer findOrAdd(String name, long fideId) {
		String nom = name == null ? "" : name.trim();
		if (fideId != 0) {
			CommonPlayer p = map.get(fideId);
			// A FIDE id is trusted whatever the name. A synthetic id is trusted only when the name
			// is empty or matches, ignoring case. For example, a synthetic id stored as "Dupont"
			// and given with "Martin" falls through to the name lookup below.
			if (p != null && (fideId < PREMIER_ID_LOCAL || nom.isEmpty() || cle(nom).equals(cle(p.getName())))) {
				// A stored player without a name takes the game's name and is indexed under it.
				if (p.getName().isEmpty() && !nom.isEmpty()) {
					p.setName(nom);
					indexe(p);
				}
				return p;
			}
			// An unknown non-zero id is stored under that id, even one at or above the synthetic
			// range.
			if (p == null) {
				p = new CommonPlayer(fideId, nom);
				ajoute(p);
				return p;
			}
		}
		if (nom.isEmpty()) {
			// This player is not added to the map, and each call returns a new object.
			return new CommonPlayer(0, "");
		}
		CommonPlayer p = findByName(nom);
		if (p == null) {
			// The id is taken and the counter incremented in one step, so two new players never
			// share an id.
			p = new CommonPlayer(prochainIdLocal++, nom);
			ajoute(p);
		}
		return p;
	}

	/** "" gives every player; digits give the player with that id; otherwise the exact name. */
	public synchronized List<CommonPlayer> findByNameOrID(String s) {
		List<CommonPlayer> l = new ArrayList<>();
		String t = s == null ? "" : s.trim();
		if (t.isEmpty()) {
			l.addAll(map.values());
		}
		else if (t.chars().allMatch(Character::isDigit)) {
			// A long holds at most 19 digits and not every 19-digit number fits. Longer digit
			// strings are therefore treated as not found, so Long.parseLong never gets a number
			// too big to parse.
			CommonPlayer p = t.length() < 19 ? map.get(Long.parseLong(t)) : null;
			if (p != null) {
				l.add(p);
			}
		}
		else {
			CommonPlayer p = findByName(t);
			if (p != null) {
				l.add(p);
			}
		}
		return l;
	}

	/** Digits: players whose id starts with them; otherwise names containing the text, ignoring case. */
	public synchronized List<CommonPlayer> findByNameOrIDSearch(String s) {
		List<CommonPlayer> l = new ArrayList<>();
		String t = cle(s);
		// An empty text is not numeric, and every name contains "", so an empty search returns
		// every player. Example: "123" matches ids 1234567 and 123.
		boolean numerique = !t.isEmpty() && t.chars().allMatch(Character::isDigit);
		for (CommonPlayer p : map.values()) {
			if (numerique ? String.valueOf(p.getIdnumber()).startsWith(t) : cle(p.getName()).contains(t)) {
				l.add(p);
			}
		}
		return l;
	}

	/** Every player name, sorted, for the name autocompletion. */
	public synchronized List<String> listPlayer() {
		List<String> l = new ArrayList<>(map.size());
		for (CommonPlayer p : map.values()) {
			l.add(p.getName());
		}
		// Duplicate and empty names are kept. Only the order ignores case.
		l.sort(String.CASE_INSENSITIVE_ORDER);
		return l;
	}

	/**
	 * Reads the FIDE TXT list (fixed width, ISO-8859-1): the column starts are those of the header
	 * labels. A player already stored under the id gets the FIDE fields; lines without a numeric id
	 * are skipped. The store is written at the end. Returns the number of players read.
	 */
	public long importeFIDEPlayer(String absolutePath) {
		long nb = 0;
		try (BufferedReader br = Files.newBufferedReader(Paths.get(absolutePath), StandardCharsets.ISO_8859_1)) {
			String entete = br.readLine();
			if (entete == null) {
				return 0;
			}
			int[] debuts = colonnes(entete);
			String ligne;
			// The header is read without the lock, and the lock covers only the data lines.
			synchronized (this) {
				while ((ligne = br.readLine()) != null) {
					String[] v = decoupe(ligne, debuts);
					long id;
					try {
						// Lines whose ID column is blank or not a number are skipped. If the
						// header has no ID label, v[0] is always "" and every line is skipped.
						id = Long.parseLong(v[0]);
					}
					catch (NumberFormatException e) {
						continue;
					}
					CommonPlayer p = map.get(id);
					if (p == null) {
						p = new CommonPlayer(id, "");
					}
					else {
						// The two-argument remove drops the old name key only if it still points
						// to this player, so a namesake's entry is left alone before the new FIDE
						// name is indexed.
						parNom.remove(cle(p.getName()), p);
					}
					remplit(p, v);
					ajoute(p);
					nb++;
				}
			}
		}
		catch (IOException e) {
			log.error("FIDE import " + absolutePath, e);
		}
		log.info("FIDE import: " + nb + " players");
		finish();
		return nb;
	}

	/** Start column of each label of COLONNES in the header line, -1 when absent. */
	private static int[] colonnes(String entete) {
		int[] debuts = new int[COLONNES.length];
		List<Integer> positions = new ArrayList<>();
		List<String> mots = new ArrayList<>();
		for (int i = 0; i < entete.length(); i++) {
			// A word starts at a non-space character that is at index 0 or follows whitespace.
			// Example: "ID   Name  Fed" gives the words at 0, 5 and 11.
			if (!Character.isWhitespace(entete.charAt(i)) && (i == 0 || Character.isWhitespace(entete.charAt(i - 1)))) {
				int j = i;
				while (j < entete.length() && !Character.isWhitespace(entete.charAt(j))) {
					j++;
				}
				positions.add(i);
				mots.add(entete.substring(i, j));
			}
		}
		for (int c = 0; c < COLONNES.length; c++) {
			debuts[c] = -1;
			for (int m = 0; m < mots.size(); m++) {
				// The first header word equal to the label, ignoring case, gives the column start.
				if (mots.get(m).equalsIgnoreCase(COLONNES[c])) {
					debuts[c] = positions.get(m);
					break;
				}
			}
		}
		return debuts;
	}

	/** Each column runs from its start to the next column start; short lines give "". */
	private static String[] decoupe(String ligne, int[] debuts) {
		String[] v = new String[debuts.length];
		for (int c = 0; c < debuts.length; c++) {
			int debut = debuts[c];
			// A label missing from the header (-1), or a line too short to reach the column, gives
			// "".
			if (debut < 0 || debut >= ligne.length()) {
				v[c] = "";
				continue;
			}
			int fin = ligne.length();
			for (int d : debuts) {
				// The end is the nearest column start after this one, or the end of the line. With
				// starts 0, 5 and 11, the line "123  Bob   FRA" gives "123", "Bob" and "FRA" once
				// trimmed.
				if (d > debut && d < fin) {
					fin = d;
				}
			}
			v[c] = ligne.substring(debut, fin).trim();
		}
		return v;
	}

	private static void remplit(CommonPlayer p, String[] v) {
		// Indexes follow COLONNES: v[1] is Name, v[2] is Fed, and so on up to v[18], Flag.
		p.setName(v[1]);
		p.setFex(v[2]);
		p.setSex(v[3]);
		p.setTit(v[4]);
		p.setWtit(v[5]);
		p.setOtit(v[6]);
		p.setFoa(v[7]);
		p.setSsrtng(v[8]);
		p.setSgm(v[9]);
		p.setSk(v[10]);
		p.setRrtng(v[11]);
		p.setRgm(v[12]);
		p.setRk(v[13]);
		p.setBrtng(v[14]);
		p.setBgm(v[15]);
		p.setBk(v[16]);
		p.setBday(v[17]);
		p.setFlag(v[18]);
	}

	/** Writes the store; it stays usable. */
	public synchronized void finish() {
		File f = new File(fileName);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		// The whole map replaces the file's previous content.
		try (ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)))) {
			oos.writeObject(map);
		}
		catch (IOException e) {
			// A failed write is only logged, and the in-memory store is left unchanged.
			log.error("player store not written: " + fileName, e);
		}
	}
}
