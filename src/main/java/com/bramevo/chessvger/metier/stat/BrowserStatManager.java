/*
 * Builds and serves the opening tree of one first move for a database, loaded from its own file
 * when the object is created and written back by finish. browseFirstMove adds each game's moves,
 * normalised by cle, under the path of the earlier moves. getBrowseData normalises the moves it is
 * given in the same way to find the next moves. Each call adds to the existing nodes; clear
 * empties the tree. All access locks on the manager.
 */
package com.bramevo.chessvger.metier.stat;

import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.swing.stat.StatBrowserView;
import com.bramevo.chessvger.util.PgnUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.log4j.Log4j2;

/**
 * Opening tree of the games of one first move of a database, stored in
 * data/db/X/X_&lt;move&gt;_browse.cvd. Each node is reached by the moves played from the start
 * position, joined by spaces.
 */
@Log4j2
public class BrowserStatManager {

	/** Deepest ply kept in the tree. */
	public static final int MAX_PLY = 30;

	private final String firstMove;
	private final String fileName;
	/** moves played so far ("" at the start) → next move → its statistics */
	private HashMap<String, LinkedHashMap<String, StatBrowser>> noeuds;

	public BrowserStatManager(DataBase db, String firstMove) {
		this.firstMove = firstMove;
		this.fileName = DataBase.getFolder(db.getDbName()) + db.getDbName() + "_" + firstMove + "_browse.cvd";
		// A missing or unreadable file gives an empty tree.
		this.noeuds = load(fileName);
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, LinkedHashMap<String, StatBrowser>> load(String fileName) {
		File f = new File(fileName);
		if (f.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
				return (HashMap<String, LinkedHashMap<String, StatBrowser>>) in.readObject();
			}
			catch (Exception e) {
				log.error(fileName, e);
			}
		}
		return new HashMap<>();
	}

	/** A move as a key: check, mate and annotation marks are dropped ("Bb5+" gives "Bb5"). */
	static String cle(String move) {
		// Only trailing marks are removed. Example: "e8=Q#" becomes "e8=Q" and "Nf3!?" becomes
		// "Nf3".
		return move.replaceAll("[+#!?]+$", "");
	}

	/**
	 * Adds the games (deleted ones skipped) to the tree, for their moves up to MAX_PLY.
	 */
	public synchronized void browseFirstMove(List<CommonGame> games) {
		for (CommonGame g : games) {
			if (g.isIsDeleted()) {
				continue;
			}
			String[] moves = PgnUtil.extraitListeMove(g.getMoves());
			String chemin = "";
			for (int i = 0; i < moves.length && i < MAX_PLY; i++) {
				String coup = cle(moves[i]);
				final int level = i + 1;
				// The level is the ply number, counting from 1, and the flag is true on White's
				// moves. Example: e4 e5 Nf3 fills the node "" with e4, the node "e4" with e5, and
				// the node "e4 e5" with Nf3.
				noeuds.computeIfAbsent(chemin, k -> new LinkedHashMap<>()).computeIfAbsent(coup, k -> new StatBrowser(level)).add(g, i % 2 == 0);
				// The path is built from normalised moves, so "Bb5+" and "Bb5" lead to the same
				// node.
				chemin = chemin.isEmpty() ? coup : chemin + " " + coup;
			}
		}
	}

	public synchronized void clear() {
		noeuds.clear();
	}

	/**
	 * @param db the database (unused: the tree is the one of this manager)
	 * @param movesPlayed moves from the start position, the first one being this manager's move
	 * @return with no move, the row of the first move; otherwise one row per move played next, most
	 *         played first. Empty when the sequence is unknown.
	 */
	public synchronized List<StatBrowserView> getBrowseData(DataBase db, List<String> movesPlayed) {
		List<StatBrowserView> l = new ArrayList<>();
		if (movesPlayed.isEmpty()) {
			// The root node holds the first moves, and only this manager's own first move is
			// returned.
			Map<String, StatBrowser> premiers = noeuds.get("");
			if (premiers != null && premiers.get(firstMove) != null) {
				l.add(new StatBrowserView(premiers.get(firstMove), firstMove));
			}
			return l;
		}
		StringBuilder chemin = new StringBuilder();
		for (String m : movesPlayed) {
			if (chemin.length() > 0) {
				chemin.append(' ');
			}
			// Each played move is normalised with cle, the same way as when the tree was built, so
			// the path matches the stored keys.
			chemin.append(cle(m));
		}
		Map<String, StatBrowser> suivants = noeuds.get(chemin.toString());
		if (suivants != null) {
			suivants.forEach((coup, stat) -> l.add(new StatBrowserView(stat, coup)));
			// The rows are sorted by total games, largest first. Rows with equal totals keep the
			// order in which their moves were first added.
			l.sort((a, b) -> b.getTotal() - a.getTotal());
		}
		return l;
	}

	/** Writes the tree to its file. */
	public synchronized void finish() {
		File f = new File(fileName);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		// The whole tree replaces the file's previous content. A failure is only logged.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
			out.writeObject(noeuds);
		}
		catch (Exception e) {
			log.error(fileName, e);
		}
	}
}
