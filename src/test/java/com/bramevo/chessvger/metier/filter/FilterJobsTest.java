/*
 * Checks that a saved search filter survives a restart of FilterManager, selects the right games,
 * and can be deleted while the system weekly filter stays. Two games are parsed into a database
 * named NAME. A filter on the event text is added to the global FilterManager and written with
 * finish(). Fresh FilterManager instances then read the store back, as the next start would. Files
 * under data/db/ with the NAME prefix are removed before and after the class runs.
 */
package com.bramevo.chessvger.metier.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.database.DatabaseManager;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.util.CVFileUtils;
import com.bramevo.chessvger.util.Parser;
import com.bramevo.chessvger.util.TranslationUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Saved filters of the search dialog, kept by the global FilterManager from one session to the next.
 */
class FilterJobsTest {

	private static final String NAME = "tstFilterJob1";

	@BeforeAll
	@AfterAll
	static void cleanUp() {
		// Annotated both before and after all tests, so files left by an interrupted run are also
		// removed.
		CVFileUtils.deleteFilesForPathByPrefix("data/db/", NAME);
	}

	private static Filter named(List<Filter> l, String nom) {
		// Null when no filter has that name.
		return l.stream().filter(f -> f.getNomFiltre().equals(nom)).findFirst().orElse(null);
	}

	private static List<String> events(List<CommonGame> l) {
		return l.stream().map(CommonGame::getEvent).sorted().collect(Collectors.toList());
	}

	@Test
	void savedFilterIsListedAtNextStartRunsAndIsDeleted() {
		DataBase db = new DatabaseManager(NAME, "filters").getDatabase();
		String games = "[Event \"Open A\"]\n[White \"Fa, A\"]\n[Black \"Fb, B\"]\n[Result \"1-0\"]\n\n1. e4 e5 1-0\n\n"
				+ "[Event \"Club B\"]\n[White \"Fb, B\"]\n[Black \"Fa, A\"]\n[Result \"0-1\"]\n\n1. d4 d5 0-1\n\n";
		// parseData returns the number of games stored, two here.
		assertEquals(2, Parser.parseData(games, db, NAME + ".pgn"));
		db.postUpdate();

		// FilterPanel.saveFilter: the criteria and the name, then add.
		Filter f = new Filter();
		f.setNomFiltre("tst open");
		f.setEvent("open");
		FilterManager fm = GlobalManager.getInstance().getFilterManager();
		fm.add(f);
		fm.finish();

		// Next start: the store is read again.
		List<Filter> saved = new FilterManager().values();
		Filter again = named(saved, "tst open");
		// The criterion "open" selects "Open A" but not "Club B", so the match ignores letter
		// case.
		assertEquals(List.of("Open A"), events(db.search(again)));
		// The weekly filter is found by its translated label; it is a system filter, and the test
		// expects it to select both games.
		Filter weekly = named(saved, TranslationUtil.getInstance().getTranslation("label.filtre.hebdo"));
		assertTrue(weekly.isSystem());
		assertEquals(List.of("Club B", "Open A"), events(db.search(weekly)));

		fm.del(again);
		fm.finish();
		saved = new FilterManager().values();
		assertNull(named(saved, "tst open"));
		// Deleting the user filter leaves the system filter in the store.
		assertNotNull(named(saved, weekly.getNomFiltre()));
	}
}
