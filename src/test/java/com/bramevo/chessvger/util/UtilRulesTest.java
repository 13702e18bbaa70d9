/*
 * Checks that DateUtils writes dates that StringUtility.isDateOrEmpty accepts. It also checks that
 * loose input is normalised to the same year.month.day form, with ?? for unknown parts.
 * isNumberOrEmpty must accept only empty, null or plain digits.
 */
package com.bramevo.chessvger.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Rules the jobs rest on: the date format of the game fields and the field checks.
 */
class UtilRulesTest {

	@Test
	void dateWrittenIsDateAccepted() {
		String today = DateUtils.toDate(System.currentTimeMillis());
		// Today's date must be a four-digit year with two-digit month and day, separated by dots;
		// the date itself is the failure message.
		assertTrue(today.matches("\\d{4}\\.\\d{2}\\.\\d{2}"), today);
		assertTrue(StringUtility.isDateOrEmpty(today));
		assertTrue(StringUtility.isDateOrEmpty(""));
		assertTrue(StringUtility.isDateOrEmpty("????.??.??"));

		// Month and day are padded to two digits and dashes become dots, so 2019-3-1 gives
		// 2019.03.01.
		assertEquals("2019.03.01", DateUtils.date2Standard("2019-3-1"));
		assertEquals("2019.??.??", DateUtils.date2Standard("2019"));
		// null gives the empty string, which isDateOrEmpty accepts.
		assertEquals("", DateUtils.date2Standard(null));
		for (String d : new String[] { "2019.??.??", "2019.03.??", DateUtils.date2Standard(" 2019/03/01 ") }) {
			assertTrue(StringUtility.isDateOrEmpty(d), d);
		}

		// Rejected: other separators or orders, month 13, day 32, a two-digit year and plain
		// words.
		for (String bad : new String[] { "01/03/2019", "2019-03-01", "2019.13.01", "2019.02.32", "19.03.01", "hier" }) {
			assertFalse(StringUtility.isDateOrEmpty(bad), bad);
		}
		assertEquals(2019, DateUtils.getYear("2019.03.01"));
		// An unknown year reads as 0.
		assertEquals(0, DateUtils.getYear("????.??.??"));
	}

	@Test
	void numberFieldCheck() {
		assertTrue(StringUtility.isNumberOrEmpty(""));
		assertTrue(StringUtility.isNumberOrEmpty(null));
		assertTrue(StringUtility.isNumberOrEmpty("2450"));
		// A sign, a leading space, a letter or a decimal point each makes the field invalid.
		for (String bad : new String[] { "-1", " 12", "12a", "1.5" }) {
			assertFalse(StringUtility.isNumberOrEmpty(bad), bad);
		}
	}
}
