/*
 * Exercises PGN import, export, opening detection and rejection through DataBase and the parsing
 * utilities. game() builds a full game text with fixed header tags. Each test starts from the
 * cleared database tstPgnJobs, and games() reads the stored games back from that database's
 * GlobalGameManager, one bucket per first move. Import is done from a file, a folder or a zip.
 * Export is re-imported into a second database and compared field by field. An illegal game must
 * end up in the rejects folder instead of the database.
 */
package com.bramevo.chessvger.metier.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.database.DatabaseManager;
import com.bramevo.chessvger.metier.opening.Opening;
import com.bramevo.chessvger.metier.opening.OpeningHelper;
import com.bramevo.chessvger.util.Constants;
import com.bramevo.chessvger.util.Parser;
import com.bramevo.chessvger.util.RejetUtil;
import com.bramevo.chessvger.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PGN jobs through DataBase and the program's managers, as ImportPgnDialog / ExportPgnDialog and
 * the game panel join them.
 */
class PgnJobsTest {

	/**
	 * NAJDORF has twelve half-moves starting with e4, and QGD has six starting with d4; the tests
	 * tell games apart by these first moves.
	 */
	private static final String NAJDORF = "1. e4 c5 2. Nf3 d6 3. d4 cxd4 4. Nxd4 Nf6 5. Nc3 a6 6. Be3 e5";
	private static final String QGD = "1. d4 d5 2. c4 e6 3. Nc3 Nf6";

	@TempDir
	Path tmp;

	private static String game(String white, String black, String moves, String result) {
		return "[Event \"Pgntest\"]\n[Site \"Here\"]\n[Date \"2021.02.03\"]\n[Round \"1\"]\n[White \"" + white
				+ "\"]\n[Black \"" + black + "\"]\n[Result \"" + result + "\"]\n\n" + moves + " " + result + "\n\n";
	}

	private static DataBase open(String name) {
		// Reuses the manager already registered under this name, otherwise creates one; clearing
		// makes every test start empty.
		DatabaseManager dm = GlobalManager.getInstance().get(name);
		DataBase db = dm != null ? dm.getDatabase() : new DatabaseManager(name, name).getDatabase();
		db.clear();
		return db;
	}

	private static List<CommonGame> games(DataBase db) {
		List<CommonGame> l = new ArrayList<>();
		// Games are kept per first move, so every bucket in ALL_FIRST_MOVE is gathered.
		for (String m : Constants.ALL_FIRST_MOVE) {
			l.addAll(GlobalManager.getInstance().get(db.getDbName()).getGlobalGameManager().get(m).getGames());
		}
		return l;
	}

	private Path write(String name, String text) throws Exception {
		Path p = tmp.resolve(name);
		// Creates parent folders, so that names such as dir/a.pgn work.
		Files.createDirectories(p.getParent());
		Files.write(p, text.getBytes(StandardCharsets.UTF_8));
		return p;
	}

	private DataBase db;

	@BeforeEach
	void setUp() {
		db = open("tstPgnJobs");
	}

	@Test
	void importFileFolderAndZip() throws Exception {
		Path f = write("one.pgn", game("Pgnwhite, Al", "Pgnblack, Bo", NAJDORF, "1-0") + game("Pgnwhite, Al", "Pgnthird, Cy", QGD, "1/2-1/2"));
		assertEquals(2, db.importePGN(f.toString()));
		CommonGame g = games(db).stream().filter(x -> x.getFirstMove().equals("e4")).findFirst().get();
		assertEquals("Pgnwhite, Al", g.getNomBlanc());
		assertEquals("Pgnblack, Bo", g.getNomNoir());
		assertEquals("1-0", g.getResultat());
		// getNbcoups counts half-moves: the twelve of the Najdorf line.
		assertEquals(12, g.getNbcoups());
		assertEquals("Pgntest", g.getEvent());

		write("dir/a.pgn", game("A, A", "B, B", QGD, "0-1"));
		write("dir/b.pgn", game("C, C", "D, D", NAJDORF, "*"));
		write("dir/skip.txt", game("E, E", "F, F", QGD, "*"));
		// A folder imports only .pgn files: a.pgn and b.pgn count and skip.txt is ignored, giving
		// 2.
		assertEquals(2, db.importePGN(tmp.resolve("dir").toString()));

		Path zip = tmp.resolve("games.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip.toFile()))) {
			z.putNextEntry(new ZipEntry("sub/z.pgn"));
			z.write((game("G, G", "H, H", QGD, "1-0") + game("I, I", "J, J", NAJDORF, "0-1")).getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
		}
		// the folder the import dialog passes
		String work = "./work";
		// A pgn entry inside a subfolder of the zip is still imported, and the extracted files
		// must be gone from work afterwards. The database then holds 2 + 2 + 2 = 6 games.
		assertEquals(2, ZipUtil.traiteZipFile(zip.toString(), work, db));
		assertEquals(0, new File(work).list().length, "extracted files are removed");
		assertEquals(6, games(db).size());
	}

	@Test
	void exportDatabaseThenReimport() throws Exception {
		// The first game has a comment containing quotes and the second an Event tag with escaped
		// quotes, and the export must keep that escaping.
		String pgn = game("Exp, White", "Exp, Black", NAJDORF + " {a \"quoted\" note}", "0-1")
				+ "[Event \"The \\\"Big\\\" Open\"]\n[White \"Exp, Other\"]\n[Black \"Exp, Black\"]\n[Result \"1-0\"]\n\n" + QGD + " 1-0\n";
		assertEquals(2, Parser.parseData(pgn, db, "exp.pgn"));
		String export = db.exportePGN();
		assertTrue(export.contains("[Event \"The \\\"Big\\\" Open\"]"), export);

		DataBase other = open("tstPgnJobs2");
		assertEquals(2, other.importePGN(write("export.pgn", export).toString()));
		List<CommonGame> back = games(other);
		assertEquals(2, back.size());
		for (CommonGame g : back) {
			// Games are matched by first move, which is unique in this data.
			CommonGame orig = games(db).stream().filter(x -> x.getFirstMove().equals(g.getFirstMove())).findFirst().get();
			assertEquals(orig.getMoves(), g.getMoves());
			assertEquals(orig.getEvent(), g.getEvent());
			assertEquals(orig.getNomBlanc(), g.getNomBlanc());
			assertEquals(orig.getResult(), g.getResult());
		}
	}

	@Test
	void exportOneGameWritesTheResultOnce() throws Exception {
		Parser.parseData(game("One, White", "One, Black", QGD, "1/2-1/2"), db, "one.pgn");
		CommonGame g = games(db).get(0);
		// The move tree's text (stored on save) ends with the result token.
		g.setMoves(g.getMoves() + " 1/2-1/2");
		String pgn = g.toPGN();
		assertTrue(pgn.contains("[White \"One, White\"]"), pgn);
		assertTrue(pgn.contains("[Result \"1/2-1/2\"]"), pgn);
		// No result followed by a space may appear after the movetext starts, and the text ends
		// with the last move followed by the result.
		assertEquals(-1, pgn.indexOf("1/2-1/2 ", pgn.indexOf("1. d4")), pgn);
		assertTrue(pgn.trim().endsWith("Nf6 1/2-1/2"), pgn);
	}

	@Test
	void detectOpening() {
		Parser.parseData(game("Op, W", "Op, B", NAJDORF, "1-0") + game("Op, W", "Op, B", "1. a3 a6 2. h3 h6", "1-0"), db, "op.pgn");
		Opening o = OpeningHelper.getInfoOpening(games(db).stream().filter(x -> x.getFirstMove().equals("e4")).findFirst().get());
		// The Najdorf line is detected as B90, while 1. a3 a6 2. h3 h6 matches no opening and
		// gives null.
		assertEquals("B90", o.getEco());
		assertTrue(o.getName().contains("Najdorf"));
		assertNull(OpeningHelper.getInfoOpening(games(db).stream().filter(x -> x.getFirstMove().equals("a3")).findFirst().get()));
		// 500 ECO codes, the last being E99.
		assertEquals(500, OpeningHelper.codeECO().size());
		assertEquals("E99", OpeningHelper.codeECO().get(499));
	}

	@Test
	void illegalGameGoesToRejectsAndIsNotStored() throws Exception {
		String pgn = game("Rej, Good", "Rej, Bad", QGD, "1-0") + game("Rej, Illegal", "Rej, Bad", "1. e4 e5 2. Ke3 Nc6", "0-1");
		// Only the first game counts: Ke3 on White's second move is illegal.
		assertEquals(1, Parser.parseData(pgn, db, "rej.pgn"));
		assertEquals(1, games(db).size());
		// finish writes the pending rejects; the files in REPERTOIRE are then searched for the
		// rejected game's player name.
		RejetUtil.getInstance().finish();
		boolean found = false;
		for (File f : new File(RejetUtil.REPERTOIRE).listFiles()) {
			found |= new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("Rej, Illegal");
		}
		assertTrue(found, "the illegal game is in the rejects");
	}

	@Test
	void movetextEdges() {
		// No Result tag and no blank line between games: the terminator ends each game; a comment
		// line starting with '[' is not a tag; variations are dropped (pgn.variant=false).
		String pgn = "[White \"Edge, A\"]\n[Black \"Edge, B\"]\n{Game note} 1. e4 e5 {a\n[comment] line} 2. Nf3 (2. f4 exf4) Nc6 0-1\n"
				+ "[White \"Edge, C\"]\n[Black \"Edge, D\"]\n1. d4 ; rest of line\nd5 1-0";
		// The two games are split even without Result tags or a blank line between them.
		assertEquals(2, Parser.parseData(pgn, db, "edge.pgn"));
		CommonGame e4 = games(db).stream().filter(x -> x.getFirstMove().equals("e4")).findFirst().get();
		assertEquals("0-1", e4.getResultat());
		// The comment before the first move becomes the game comment, and the "[comment]" line
		// inside a brace comment does not start a new game.
		assertEquals("Game note", e4.getCommentairePartie());
		// Four half-moves, e4 e5 Nf3 Nc6, because the variation f4 exf4 is dropped.
		assertEquals(4, e4.getNbcoups());
		assertFalse(e4.getMoves().contains("f4"), e4.getMoves());
		// The second game, with its ';' rest-of-line comment, is still stored under its own White
		// tag.
		assertEquals("Edge, C", games(db).stream().filter(x -> x.getFirstMove().equals("d4")).findFirst().get().getNomBlanc());
	}
}
