package com.bramevo.chessvger.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

/**
 * Translation util to translate key values to local values From and to default
 * resource bundle
 *
 */

@Log4j2
public class TranslationUtil {
	
	private static TranslationUtil _instance = null;

	private Properties prop;

	/**
	 * The bundle is loaded only here, so a later change to language.current has no effect until
	 * the next start.
	 */
	private TranslationUtil() {
		updateBundle();
	}

	/**
	 * Access to the current langage
	 *
	 * @return the current langage
	 */
	public static Locale getLanguage() {
		// An absent or empty setting falls back to French.
		String cur = Global.getProperty("language.current");
		if (StringUtils.isEmpty(cur)) {
			cur = "fr";
		}
		// The code serves as both language and country; "fr" gives fr_FR.
		return new Locale(cur, cur);
	}

	public static TranslationUtil getInstance() {
		if (_instance == null) {
			_instance = new TranslationUtil();
		}
		return _instance;
	}

	/**
	 * Access to a translation
	 *
	 * @param clef the key of the translation
	 * @return the translation in the current langage
	 */
	public static String getTranslation(String clef) {
		return getInstance().translate(clef);
	}

	/**
	 * Use the current langage and load to the requested resource bundle, the new langage itself
	 *
	 */
	private void updateBundle() {
		Locale locale = getLanguage();
		// This changes the JVM default locale, so all locale-sensitive formatting follows the
		// chosen language.
		Locale.setDefault(locale);
		String codeL = getLanguage().getLanguage();
		if (!StringUtils.isEmpty(codeL)) {
			// With "fr" the file read is languages/cv_fr.properties; an empty code reads
			// languages/cv.properties.
			codeL = "_" + codeL;
		}
		try (InputStream input = TranslationUtil.class.getClassLoader().getResourceAsStream("languages/cv" + codeL + ".properties")) {

			prop = new Properties();

			if (input == null) {
				// No file for this language: the default one, French, is read instead.
				log.error("Sorry, unable to find config.properties");
				try (InputStream defaut = TranslationUtil.class.getClassLoader().getResourceAsStream("languages/cv_fr.properties")) {
					prop.load(defaut);
				}
			} else {
				prop.load(input);
			}
			log.info("traductions chargees");
		} catch (IOException ex) {
			log.error(ex, ex);
		}
	}

	/**
	 * Access the list of languages defined in the properties file
	 *
	 * @return an array of languages
	 */
	public String[] listLanguages() {
		// Languages keep the order in which they appear in language.list.
		List<String> l = StringUtility.stringToList(Global.getInstance().getProperty("language.list"));
		String[] langs = new String[l.size()];
		int compteur = 0;
		for (String s : l) {
			langs[compteur] = s;
			compteur++;
		}
		return langs;
	}

	/**
	 * internal method to translate from the propeties file to the required langage
	 *
	 * @param clef the string to be translate
	 * @return translated value in the current local (if no value found, return a
	 *         value that allow to alert the application user)
	 */
	private String translate(String clef) {
		try {
		  String trad = prop.getProperty(clef);
		  if (trad != null) {
		     return trad;
		  }
		  // A missing key shows as "???key???", so untranslated text is visible to the user
		  // instead of blank.
		  return "???" + clef + "???";
		} catch (MissingResourceException e) {
			log.error("missing trad:" + clef);
			return "???" + clef + "???";
		}
	}
}
