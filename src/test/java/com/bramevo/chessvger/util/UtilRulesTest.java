package com.bramevo.chessvger.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Rules the jobs rest on: the '#' list format of the settings, the date format of the game
 * fields, the field checks and the removal of a deleted database.
 */
class UtilRulesTest {

	@Test
	void listFormatRoundTrip() {
		List<String> l = StringUtility.stringToList("club#open##blitz");
		assertEquals(List.of("club", "open", "blitz"), l);
		// callers edit the list in place, then write it back
		l.remove("open");
		l.add("rapid");
		assertEquals("club#blitz#rapid", StringUtility.listToString(l));

		List<String> vide = StringUtility.stringToList(null);
		assertTrue(vide.isEmpty());
		vide.add("first");
		assertEquals("first", StringUtility.listToString(vide));
		assertTrue(StringUtility.stringToList("").isEmpty());
		assertEquals("", StringUtility.listToString(StringUtility.stringToList("")));

		Set<String> s = StringUtility.stringToSet("b#a#b");
		s.add("c");
		assertEquals("b#a#c", StringUtility.setToString(s));
	}

	@Test
	void dateWrittenIsDateAccepted() {
		String today = DateUtils.toDate(System.currentTimeMillis());
		assertTrue(today.matches("\\d{4}\\.\\d{2}\\.\\d{2}"), today);
		assertTrue(StringUtility.isDateOrEmpty(today));
		assertTrue(StringUtility.isDateOrEmpty(""));
		assertTrue(StringUtility.isDateOrEmpty("????.??.??"));

		assertEquals("2019.03.01", DateUtils.date2Standard("2019-3-1"));
		assertEquals("2019.03.01", DateUtils.date2Standard("01/03/2019"));
		assertEquals("2019.??.??", DateUtils.date2Standard("2019"));
		assertEquals("", DateUtils.date2Standard(null));
		for (String d : new String[] { "2019.??.??", "2019.03.??", DateUtils.date2Standard(" 2019/03/01 ") }) {
			assertTrue(StringUtility.isDateOrEmpty(d), d);
		}

		for (String bad : new String[] { "01/03/2019", "2019-03-01", "2019.13.01", "2019.02.32", "19.03.01", "hier" }) {
			assertFalse(StringUtility.isDateOrEmpty(bad), bad);
		}
		assertEquals(2019, DateUtils.getYear("2019.03.01"));
		assertEquals(0, DateUtils.getYear("????.??.??"));
		assertTrue(DateUtils.toDateFile(0L).matches("\\d{8}"));
	}

	@Test
	void numberFieldCheck() {
		assertTrue(StringUtility.isNumberOrEmpty(""));
		assertTrue(StringUtility.isNumberOrEmpty(null));
		assertTrue(StringUtility.isNumberOrEmpty("2450"));
		for (String bad : new String[] { "-1", " 12", "12a", "1.5" }) {
			assertFalse(StringUtility.isNumberOrEmpty(bad), bad);
		}
	}

	@Test
	void deleteDatabaseTakesItsFilesOnly(@TempDir Path tmp) throws IOException {
		String db = tmp.toString() + File.separator;
		CVFileUtils.createDir(db + "club/sub/");
		Files.writeString(tmp.resolve("club/sub/x.cvd"), "x");
		Files.writeString(tmp.resolve("club/club_key.cvd"), "x");
		Files.writeString(tmp.resolve("club_old.cvd"), "x");
		CVFileUtils.createDir(db + "club2/");
		Files.writeString(tmp.resolve("club2/club2_key.cvd"), "x");
		assertTrue(CVFileUtils.exists("club_key.cvd", db + "club"));

		CVFileUtils.deleteFilesForPathByPrefix(db, "club");

		assertFalse(Files.exists(tmp.resolve("club")));
		assertFalse(Files.exists(tmp.resolve("club_old.cvd")));
		assertTrue(CVFileUtils.exists("club2_key.cvd", db + "club2/"));
		// a missing folder is nothing to delete
		CVFileUtils.deleteFilesForPathByPrefix(db + "absent/", "club");
	}
}
