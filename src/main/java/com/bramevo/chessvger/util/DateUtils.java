/*
 * Converts between epoch milliseconds, free-form dates and the yyyy.MM.dd text, and reads the year
 * back from that text.
 */
package com.bramevo.chessvger.util;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates. The one display and storage format is the PGN date yyyy.MM.dd ("??" for an unknown
 * part): it sorts as text and its first 4 characters are the year.
 *
 */
public final class DateUtils {

	private static final DateTimeFormatter PGN_DATE = DateTimeFormatter.ofPattern("yyyy.MM.dd");
	private static final DateTimeFormatter FILE_DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

	/** year first: 2019.03.01, 2019-3-1, 2019/03/01, 2019.??.?? */
	private static final Pattern YEAR_FIRST = Pattern
			.compile("(\\d{4}|\\?{4})[./-](\\d{1,2}|\\?{1,2})[./-](\\d{1,2}|\\?{1,2})");
	private static final Pattern YEAR = Pattern.compile("\\d{4}");

	private DateUtils() {
	}

	/**
	 * @param millis milliseconds since the epoch
	 * @return the local date yyyy.MM.dd
	 */
	public static String toDate(long millis) {
		// Uses the system time zone, so the same instant can give a different day on another
		// machine.
		return PGN_DATE.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
	}

	/**
	 * @param millis milliseconds since the epoch
	 * @return the local date yyyyMMdd, safe in a file name
	 */
	public static String toDateFile(long millis) {
		return FILE_DATE.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
	}

	/**
	 * Normalises a stored or imported date to yyyy.MM.dd: 2019-03-01, 2019/3/1 and 2019 are
	 * accepted, unknown parts become "??". Any other text is returned
	 * trimmed, so the check of the field shows it as wrong.
	 *
	 * @param date a date text, may be null
	 * @return the date yyyy.MM.dd, "" for null or blank
	 */
	public static String date2Standard(String date) {
		if (date == null) {
			return "";
		}
		// A blank text trims to "", which neither pattern matches, so "" is returned.
		String d = date.trim();
		Matcher m = YEAR_FIRST.matcher(d);
		if (m.matches()) {
			// For example, "2019-3-1" becomes "2019.03.01" and "????.?.?" becomes "????.??.??".
			return m.group(1) + "." + part(m.group(2)) + "." + part(m.group(3));
		}
		// A bare year such as "2019" becomes "2019.??.??".
		if (YEAR.matcher(d).matches()) {
			return d + ".??.??";
		}
		return d;
	}

	/** a month or day on two characters: "3" gives "03", "?" gives "??" */
	private static String part(String p) {
		// One or two '?' both become "??".
		if (p.startsWith("?")) {
			return "??";
		}
		return p.length() == 1 ? "0" + p : p;
	}

	/**
	 * @param pgnDate a date yyyy.MM.dd (or any text starting with the year)
	 * @return the year, 0 if unknown
	 */
	public static int getYear(String pgnDate) {
		// Examples: "2019.03.01" gives 2019, while "????.??.??", "19" and null all give 0.
		if (pgnDate == null || pgnDate.length() < 4 || !YEAR.matcher(pgnDate.substring(0, 4)).matches()) {
			return 0;
		}
		return Integer.parseInt(pgnDate.substring(0, 4));
	}
}
