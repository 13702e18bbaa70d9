/*
 * Covers the players store in two ways: importing a fixed-width FIDE list file through
 * CommonPlayerManager, and the players created when games are parsed, with their ids and name
 * lookups. Both tests use the global CommonPlayerManager, which the game parser also feeds.
 * Persistence is checked by reading back through a new manager. The list file is written with
 * FORMAT so that every field sits in its column.
 */
package com.bramevo.chessvger.metier.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.database.DatabaseManager;
import com.bramevo.chessvger.swing.common.JoueurView;
import com.bramevo.chessvger.util.Parser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Player jobs: the FIDE list import (Options > FIDE) and the players that games bring in.
 */
class PlayerJobsTest {

	/** The column layout of players_list_foa.txt. */
	private static final String FORMAT = "%-15s%-61s%-4s%-4s%-5s%-5s%-15s%-4s%-6s%-4s%-3s%-6s%-4s%-3s%-6s%-4s%-3s%-6s%s";

	@TempDir
	Path tmp;

	@Test
	void importFideList() throws Exception {
		CommonPlayerManager cpm = GlobalManager.getInstance().getCommonPlayerManager();
		// A player met in a game before the import keeps its id and gets the FIDE fields.
		cpm.findOrAdd("Fidetest, Old", 900000001L);
		// The file holds a header line, two player lines and a junk line. The second player line
		// is trimmed, so its last columns are short, yet its flag must still be read.
		String txt = String.format(FORMAT, "ID Number", "Name", "Fed", "Sex", "Tit", "WTit", "OTit", "FOA", "SRtng", "SGm",
				"SK", "RRtng", "RGm", "Rk", "BRtng", "BGm", "BK", "B-day", "Flag") + "\n"
				+ String.format(FORMAT, "900000001", "Fidetest, Magnus", "NOR", "M", "GM", "", "", "", "2830", "0", "10",
						"2823", "3", "20", "2886", "5", "40", "1990", "")
				+ "\n" + String.format(FORMAT, "900000002", "Fidetest, Judit", "HUN", "F", "GM", "", "", "", "2675", "", "",
						"", "", "", "", "", "", "1976", "wi").trim()
				+ "\nnot a player line\n";
		Path f = tmp.resolve("players_list_foa.txt");
		Files.write(f, txt.getBytes(StandardCharsets.ISO_8859_1));

		// Only the two player lines count; the header and the junk line are not imported.
		assertEquals(2, cpm.importeFIDEPlayer(f.toString()));
		CommonPlayer m = cpm.findById(900000001L);
		assertEquals("Fidetest, Magnus", m.getName());
		assertEquals("NOR", m.getFex());
		assertEquals("GM", m.getTit());
		assertEquals("2830", m.getSsrtng());
		assertEquals("20", m.getRk());
		assertEquals("40", m.getBk());
		assertEquals("1990", m.getBday());
		// Name lookup ignores case.
		assertEquals("wi", cpm.findByName("FIDETEST, JUDIT").getFlag());
		// The earlier name no longer finds anyone, because the list's name replaced it.
		assertNull(cpm.findByName("Fidetest, Old"));

		// The import is written to the store: a new manager reads it back.
		assertEquals("2675", new CommonPlayerManager().findById(900000002L).getSsrtng());
	}

	@Test
	void playersOfImportedGames() {
		DataBase db = new DatabaseManager("tstPlayers1", "players").getDatabase();
		db.clear();
		String pgn = "[White \"Plyr, Known\"]\n[WhiteFideId \"900000010\"]\n[Black \"Plyr, Local\"]\n[Result \"1-0\"]\n\n1. e4 e5 1-0\n\n"
				+ "[White \"plyr, local\"]\n[Black \"Plyr, Other\"]\n[Result \"0-1\"]\n\n1. d4 d5 0-1\n";
		assertEquals(2, Parser.parseData(pgn, db, "players.pgn"));

		CommonPlayerManager cpm = GlobalManager.getInstance().getCommonPlayerManager();
		CommonPlayer local = cpm.findByName("Plyr, Local");
		// This player has no FidId tag, so it gets an id of at least 10 000 000 000, and two such
		// players get different ids.
		assertTrue(local.getIdnumber() >= 10_000_000_000L, "a player without FIDE id gets a synthetic id");
		assertNotEquals(local.getIdnumber(), cpm.findByName("Plyr, Other").getIdnumber());
		// The WhiteFideId tag value becomes the player's id.
		assertEquals(900000010L, cpm.findByName("Plyr, Known").getIdnumber());
		// An empty name with id 0 returns a player with id 0, and nothing is stored.
		assertEquals(0, cpm.findOrAdd("", 0).getIdnumber(), "no name, no id: not stored");

		// Players tab: search by part of the name, with the game count of this database.
		List<JoueurView> l = db.getJoueurs("PLYR, LO");
		assertEquals(1, l.size());
		assertEquals(2, l.get(0).getNbgames());
		// Searching by the id string finds that player, and an empty search returns all three
		// players of this database.
		assertEquals(1, db.getJoueurs("900000010").size());
		assertEquals(3, db.getJoueurs("").size());
	}
}
