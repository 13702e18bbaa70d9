/*
 * Resets the TraceUtils and TranslationUtil singletons by reflection, so each is rebuilt from the
 * property set just before. Each test saves the global property it changes and restores it in a
 * finally block, then rebuilds the singleton, because those properties and instances are shared
 * beyond the test.
 */
package com.bramevo.chessvger.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * What the start and the session rest on: a trace reaches its file at once, a trace folder that cannot be made
 * stops no caller, and a language with no translation file falls back to French.
 */
class TraceTranslationTest {

	/** A fresh singleton, as at a new start with the current settings. */
	private static void neuf(Class<?> c) throws Exception {
		// Clears the static _instance field so the next call creates a new instance; this throws
		// if the class has no such field.
		Field f = c.getDeclaredField("_instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	void traceIsWrittenAtOnceAndAFolderNotMadeStopsNothing() throws Exception {
		String avant = Global.getProperty("repertoire.trace");
		try {
			// With a regular file as the parent, the trace folder cannot be made; tracing there
			// must return without throwing.
			Path bloque = Files.createTempFile("trace", ".txt");
			Global.setProperty("repertoire.trace", bloque + "/sous");
			neuf(TraceUtils.class);
			TraceUtils.traceInFile("perdue\n");

			Path dir = Files.createTempDirectory("trace");
			Global.setProperty("repertoire.trace", dir.toString());
			neuf(TraceUtils.class);
			TraceUtils.traceInFile("coup joue\n");
			// Right after the call, and with no flush or close from the test, the folder must hold
			// exactly one file containing the whole text.
			File[] fichiers = dir.toFile().listFiles();
			assertEquals(1, fichiers.length);
			assertEquals("coup joue\n", Files.readString(fichiers[0].toPath()));
		} finally {
			Global.setProperty("repertoire.trace", avant);
			neuf(TraceUtils.class);
		}
	}

	@Test
	void languageWithoutFileFallsBackToFrench() throws Exception {
		String avant = Global.getProperty("language.current");
		Locale locale = Locale.getDefault();
		try {
			// xx has no translation file, so the French text for bouton.oui is expected.
			Global.setProperty("language.current", "xx");
			neuf(TranslationUtil.class);
			assertEquals("Oui", TranslationUtil.getTranslation("bouton.oui"));
		} finally {
			// A property that was unset is restored as an empty string, not null.
			Global.setProperty("language.current", avant == null ? "" : avant);
			Locale.setDefault(locale);
			neuf(TranslationUtil.class);
		}
	}
}
