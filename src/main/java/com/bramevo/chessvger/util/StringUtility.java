/*
 * Static text helpers. The list and set conversions split and join on SEPARATEUR and reverse each
 * other for items that are non-empty and contain no '#'. The isXxxOrEmpty checks accept null and
 * "", so optional fields pass.
 */
package com.bramevo.chessvger.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Text helpers. Lists and sets are stored in the properties as items separated by '#'.
 *
 */
public final class StringUtility {

	public static final String SEPARATEUR = "#";

	/**
	 * Used with matches(), so the whole text must be ASCII digits: "12" passes, while "-1" and "
	 * 12" do not.
	 */
	private static final Pattern NUMBER = Pattern.compile("\\d+");

	/** PGN date yyyy.MM.dd, "??" (or "????" for the year) for an unknown part. */
	private static final Pattern DATE = Pattern
			.compile("(\\d{4}|\\?{4})\\.(0[1-9]|1[0-2]|\\?\\?)\\.(0[1-9]|[12]\\d|3[01]|\\?\\?)");

	private StringUtility() {
	}

	/**
	 * @param s items separated by '#'
	 * @return a mutable list of the non-empty items, empty for null or ""
	 */
	public static List<String> stringToList(String s) {
		List<String> resultat = new ArrayList<String>();
		if (s == null) {
			return resultat;
		}
		// Empty items are skipped, so "a##b#" gives [a, b].
		for (String item : s.split(SEPARATEUR)) {
			if (!item.isEmpty()) {
				resultat.add(item);
			}
		}
		return resultat;
	}

	/**
	 * @param l a list of items
	 * @return the items joined with '#', "" for an empty list
	 */
	public static String listToString(List<String> l) {
		return join(l);
	}

	/**
	 * @param s items separated by '#'
	 * @return a mutable set of the non-empty items, in their order, without duplicates
	 */
	public static Set<String> stringToSet(String s) {
		// The order of first occurrences is kept, so "b#a#b" gives {b, a}.
		return new LinkedHashSet<String>(stringToList(s));
	}

	/**
	 * @param set a set of items
	 * @return the items joined with '#'
	 */
	public static String setToString(Set<String> set) {
		return join(set);
	}

	private static String join(Collection<String> c) {
		if (c == null) {
			return "";
		}
		// An item holding '#' would come back as several items when split again.
		return String.join(SEPARATEUR, c);
	}

	/**
	 * @param s a field text
	 * @return true for null or "", or digits only (no sign, no space)
	 */
	public static boolean isNumberOrEmpty(String s) {
		return s == null || s.isEmpty() || NUMBER.matcher(s).matches();
	}

	/**
	 * @param s a field text
	 * @return true for null or "", or a date yyyy.MM.dd as DateUtils.toDate writes it, with "??"
	 *         for an unknown month or day and "????" for an unknown year
	 */
	public static boolean isDateOrEmpty(String s) {
		return s == null || s.isEmpty() || DATE.matcher(s).matches();
	}

	/**
	 * @param i a number
	 * @return "" for 0, otherwise the number as text
	 */
	public static String notZeronotEmpty(int i) {
		// Lets a zero value show as an empty field; negative numbers are written as they are.
		return i == 0 ? "" : String.valueOf(i);
	}
}
