/*
 * Runs real databases under data/db through the whole store cycle. Each test builds a base from
 * the three games in GAMES with Parser.parseData. The tests then check saving and reopening, the
 * column layout, searches by header, position and material, soft delete with copy and paste and
 * history, optimisation, deletion at the next start and empty stores. The names in NAMES keep the
 * tests on separate folders, and cleanUp wipes them before and after the class so that one run
 * cannot change the next.
 */
package com.bramevo.chessvger.metier.database;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramevo.chessvger.common.ADBCommonKeyLong;
import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.board.BoardManager;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.filter.Filter;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.metier.history.History;
import com.bramevo.chessvger.metier.perso.PersoModel;
import com.bramevo.chessvger.util.CVFileUtils;
import com.bramevo.chessvger.util.Global;
import com.bramevo.chessvger.util.Parser;
import com.bramevo.chessvger.util.ToolkitBuffer;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Storage jobs through DataBase and the managers joined by DatabaseManager, then the rules of the
 * stores they rest on.
 */
class DatabaseJobsTest {

	/**
	 * One base per test; tstDbJob62 and tstDbJob6_b start with tstDbJob6, so the deletion test can
	 * check that only the exact base goes.
	 */
	private static final String[] NAMES = { "tstDbJob1", "tstDbJob2", "tstDbJob3", "tstDbJob4", "tstDbJob5", "tstDbJob6", "tstDbJob7", "tstDbJob62", "tstDbJob6_b" };

	/**
	 * Dbbeta plays in all three games and Dbalpha in two, once with each colour; the third game
	 * has an empty date.
	 */
	private static final String GAMES = pgn("Dbalpha, Ann", "Dbbeta, Bob", "Open A", "2019.03.01", "1. e4 e5 2. Nf3 Nc6", "1-0")
			+ pgn("Dbbeta, Bob", "Dbalpha, Ann", "Club B", "2021.05.05", "1. e4 d5 2. exd5 Qxd5", "0-1")
			+ pgn("Dbgamma, Cy", "Dbbeta, Bob", "Open C", "", "1. d4 d5", "1/2-1/2");

	private static String pgn(String white, String black, String event, String date, String moves, String result) {
		// Tags, a blank line, then the moves followed by the result as terminator, so Parser
		// closes each game on it.
		return "[Event \"" + event + "\"]\n[Date \"" + date + "\"]\n[White \"" + white + "\"]\n[Black \"" + black
				+ "\"]\n[Result \"" + result + "\"]\n\n" + moves + " " + result + "\n\n";
	}

	/** A new database holding the three games above. */
	private static DataBase create(String name) {
		DataBase db = new DatabaseManager(name, "desc " + name).getDatabase();
		// All three games must replay and be stored; postUpdate runs once after the import.
		assertEquals(3, Parser.parseData(GAMES, db, name + ".pgn"));
		db.postUpdate();
		return db;
	}

	private static List<String> events(List<CommonGame> l) {
		// Events are sorted, so the asserts do not depend on the search order.
		return l.stream().map(CommonGame::getEvent).sorted().collect(Collectors.toList());
	}

	@BeforeAll
	@AfterAll
	static void cleanUp() {
		for (String n : NAMES) {
			// The prefix deletion also clears the two names that start with tstDbJob6.
			CVFileUtils.deleteFilesForPathByPrefix("data/db/", n);
		}
	}

	@Test
	void createFinishAndReopen() {
		// The base must not exist beforehand, which cleanUp ensures.
		assertFalse(DataBase.exists(NAMES[0], DataBase.getFolder(NAMES[0])));
		DataBase db = GlobalManager.getInstance().get(NAMES[0], "first base").getDatabase();
		assertEquals(3, Parser.parseData(GAMES, db, "a.pgn"));
		db.postUpdate();
		// Closing the tab saves every store of the database (exit does the same for all of them).
		GlobalManager.getInstance().get(NAMES[0]).finish();

		DBInfo info = DataBase.getDatabaseInfo(NAMES[0], DataBase.getFolder(NAMES[0]));
		assertEquals("first base", info.getDescription());
		// The game count survives finish and is read from the saved info.
		assertEquals(3, info.getNbgames());
		// the new-base dialog does not create it again over its config
		assertTrue(DataBase.exists(NAMES[0], DataBase.getFolder(NAMES[0])));
		// Next session: the games, the where-map and the indexes are read back.
		DataBase again = new DatabaseManager(NAMES[0]).getDatabase();
		List<CommonGame> all = again.search(new Filter());
		// All three games, and the lookup by id, come back after reopening with the one-argument
		// constructor.
		assertEquals(List.of("Club B", "Open A", "Open C"), events(all));
		assertEquals(all.get(0).getEvent(), again.getGameByID(all.get(0).getId()).getEvent());
		// Dbalpha is found by surname and counted in both games, once as white and once as black.
		assertEquals(2, again.getJoueurs("Dbalpha").get(0).getNbgames());
	}

	@Test
	void personalisedColumnsAreKeptWhenTheDatabaseIsReopened() {
		DataBase db = GlobalManager.getInstance().get(NAMES[6], "columns").getDatabase();
		// PersoListeColonneDialog: untick "site", move "blanc" above "round", then validate.
		PersoModel model = new PersoModel(db);
		model.updateVisible(1);
		model.move(4, true);
		db.getPersoColonneBuilder().updateCurrentList(model.getListe());
		String[] shown = { "label.event", "label.date", "label.blanc", "label.round", "label.noir", "label.whiteElo",
				"label.blackElo", "label.eco", "label.result", "label.nbcoups", "label.lastUpdate", "label.partieanalysee" };
		assertArrayEquals(shown, db.getPersoColonneBuilder().getColumnNames());
		// Closing the tab (MainOngletPanel) finishes the database; the next opening reads the columns back.
		GlobalManager.getInstance().get(NAMES[6]).finish();
		// A fresh DatabaseManager on the same name must show the same columns in the same order.
		assertArrayEquals(shown, new DatabaseManager(NAMES[6]).getDatabase().getPersoColonneBuilder().getColumnNames());
	}

	@Test
	void searchByHeadersPositionAndMaterial() {
		DataBase db = create(NAMES[1]);
		Filter f = new Filter();
		f.setEvent("open");
		// The event text "open" matches regardless of case: Open A and Open C, but not Club B.
		assertEquals(List.of("Open A", "Open C"), events(db.search(f)));
		f.setResult(100 + 1);
		// Adding the result criterion leaves only Open A.
		assertEquals(List.of("Open A"), events(db.search(f)));

		f = new Filter();
		f.setBlack("dbbeta, bob");
		// The lowercase name still matches black in Open A and Open C.
		assertEquals(List.of("Open A", "Open C"), events(db.search(f)));
		f.setCampIndifferent(true);
		f.setSelectedModeDate(2);
		f.setDate1("2020");
		// Either colour now counts, which brings in Club B; the date criterion with 2020 then
		// keeps only the 2021 game and drops the one without a date.
		assertEquals(List.of("Club B"), events(db.search(f)));
		f.setIncludeDateNull(true);
		// Open C, the game with an empty date, comes back.
		assertEquals(List.of("Club B", "Open C"), events(db.search(f)));

		Position p = new Position();
		BoardManager.play(p, "e4");
		BoardManager.play(p, "e5");
		f = new Filter();
		f.setCasGeneral(false);
		f.setCasPosition(true);
		f.setZobrist(p.evaluateZobristAndMaterial().getZobrist());
		// After e4 e5 only Open A matches: Club B continues with d5 and Open C starts with d4.
		assertEquals(List.of("Open A"), events(db.search(f)));

		// Material: only the game with exd5 ever has seven black pawns; other counts are "any".
		f = new Filter();
		f.setCasGeneral(false);
		f.setCasOtherCriteria(true);
		f.setNbpionnoir(7);
		assertEquals(List.of("Club B"), events(db.search(f)));
		f.setNbdamenoir(0);
		// Black still has the queen that took on d5, so a count of zero black queens matches
		// nothing.
		assertTrue(db.search(f).isEmpty());
	}

	@Test
	void softDeleteUndeleteCopyPasteAndHistory() {
		DataBase db = create(NAMES[2]);
		CommonGame g = db.search(new Filter()).get(0);
		// A soft delete goes through the same entry point used for adding.
		db.ajouteOuMetAJour(g, DBOperation.DELETE);
		db.postUpdate();
		// Deleted games stay listed (struck through) so that they can be undeleted.
		assertEquals(3, db.search(new Filter()).size());
		assertTrue(db.getGameByID(g.getId()).isIsDeleted());
		db.ajouteOuMetAJour(g, DBOperation.UNDELETE);
		assertFalse(db.getGameByID(g.getId()).isIsDeleted());

		DataBase target = new DatabaseManager(NAMES[3], "paste").getDatabase();
		ToolkitBuffer.copier(db.search(new Filter()));
		// The copied games pass through the shared buffer into another base, where the players are
		// counted again.
		ToolkitBuffer.coller(target);
		target.postUpdate();
		assertEquals(List.of("Club B", "Open A", "Open C"), events(target.search(new Filter())));
		assertEquals(2, target.getJoueurs("Dbalpha").get(0).getNbgames());

		List<CommonGame> all = db.search(new Filter());
		var history = GlobalManager.getInstance().get(NAMES[2]).getHistoryManager();
		// 999 is an id with no game.
		long[] ids = { all.get(0).getId(), all.get(1).getId(), 999 };
		for (int i = 0; i < ids.length; i++) {
			History h = new History();
			h.setIdGame(ids[i]);
			// A later index means a later consultation date, so ids[1] is the most recent.
			h.setDateConsultation(1000 + i);
			history.add(ids[i], h);
		}
		// Most recent first, the unknown id skipped.
		assertEquals(List.of(all.get(1), all.get(0)), history.listHistory());
	}

	@Test
	void optimiseDropsDeletedThenDuplicatesKeepingIds() {
		DataBase db = create(NAMES[4]);
		// Importing the same three games again gives six, each event twice.
		assertEquals(3, Parser.parseData(GAMES, db, "again.pgn"));
		List<CommonGame> six = db.search(new Filter());
		assertEquals(6, six.size());
		// The Open C copy with the lowest id is the one deleted.
		CommonGame firstOpenC = six.stream().filter(c -> c.getEvent().equals("Open C")).min(Comparator.comparing(CommonGame::getId)).get();
		db.ajouteOuMetAJour(firstOpenC, DBOperation.DELETE);

		db.optimiser(true, false);
		// The first optimisation removes the deleted game: six become five.
		assertEquals(5, db.search(new Filter()).size());
		db.optimiser(false, true);
		// The second removes duplicates: five become three, one per event.
		List<CommonGame> after = db.search(new Filter());
		assertEquals(List.of("Club B", "Open A", "Open C"), events(after));
		// The first copy left of each game survives with its id; the indexes are rebuilt.
		for (CommonGame c : after) {
			// For Open C this is the copy that was not deleted, because the deleted one is
			// excluded.
			int firstId = six.stream().filter(o -> o.getEvent().equals(c.getEvent()) && o.getId() != firstOpenC.getId())
					.mapToInt(CommonGame::getId).min().getAsInt();
			assertEquals(firstId, c.getId(), c.getEvent());
		}
		assertEquals(2, db.getJoueurs("Dbalpha").get(0).getNbgames());
		Filter pos = new Filter();
		pos.setCasGeneral(false);
		pos.setCasPosition(true);
		Position p = new Position();
		BoardManager.play(p, "d4");
		BoardManager.play(p, "d5");
		pos.setZobrist(p.evaluateZobristAndMaterial().getZobrist());
		// The position index was rebuilt, and d4 d5 finds only Open C.
		assertEquals(List.of("Open C"), events(db.search(pos)));
		// The game count in the config follows the optimisation.
		assertEquals("3", db.getMapConfig().get("nbgames"));
		// Both boxes: the live copy is not dropped as a duplicate of the deleted earlier one.
		assertEquals(3, Parser.parseData(GAMES, db, "third.pgn"));
		// This deletes the surviving Open C, so the Open C from the third import must be the one
		// kept.
		db.ajouteOuMetAJour(after.stream().filter(c -> c.getEvent().equals("Open C")).findFirst().get(), DBOperation.DELETE);
		db.optimiser(true, true);
		assertEquals(List.of("Club B", "Open A", "Open C"), events(db.search(new Filter())));
	}

	@Test
	void deletedDatabaseIsRemovedAtNextStart() throws Exception {
		// Built directly and finished, so its files and info exist on disk.
		DataBase db = new DataBase(NAMES[5], "to delete");
		db.finish();
		Global.getInstance().appendDBInfo(DataBase.getDatabaseInfo(NAMES[5], DataBase.getFolder(NAMES[5])));
		// a base whose name starts with the deleted one's keeps its files
		CVFileUtils.createDir(DataBase.getFolder(NAMES[7]));
		CVFileUtils.createDir(DataBase.getFolder(NAMES[8]));
		db.delete();
		// delete removes the name from the known databases at once; the files go later.
		assertFalse(Global.getProperty("databases.known").contains(NAMES[5]));
		// The shutdown hook writes the list, the next start deletes it as Chessvger.beforeRun does.
		Global.getInstance().manageDelete();
		try (Scanner sc = new Scanner(new File("data/db/todel.txt"))) {
			while (sc.hasNextLine()) {
				// Each name listed in todel.txt goes through the same prefix deletion that cleanUp
				// uses.
				CVFileUtils.deleteFilesForPathByPrefix("data/db/", sc.nextLine());
			}
		}
		// The deleted base's folder is gone, while the two bases with longer names keep theirs.
		assertFalse(new File(DataBase.getFolder(NAMES[5])).exists());
		assertTrue(new File(DataBase.getFolder(NAMES[7])).exists());
		assertTrue(new File(DataBase.getFolder(NAMES[8])).exists());
	}

	@Test
	void storesLoadEmptyAtFirstStart() throws Exception {
		// No store file yet: the store starts empty.
		File dir = Files.createTempDirectory("stores").toFile();
		// Even the folder in the path does not exist, and reading still gives size 0.
		assertEquals(0, new ADBCommonKeyLong<String>(new File(dir, "absent/x.map").getPath()).size());
		dir.delete();
	}
}
