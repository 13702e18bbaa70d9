package com.bramevo.chessvger.util;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class PropertiesUtil {

	private static PropertiesUtil _instance = null;
	
	private Properties prop;

	/**
	 * pas acces ici
	 */
	private PropertiesUtil() {
		init();
	}

	/** get the property with key "prop"
	 * 
	 * @param prop property key
	 * @return value of property
	 */
	public static String getProperty(String prop) {
		// Returns null when the key is absent.
		return getInstance().prop.getProperty(prop);
	}

	/** set a property ; is applied only to a memory collection
	 * @param key property key
	 * @param value property value
	 */
	public static void setProperty(String key, String value) {
		getInstance().prop.setProperty(key, value);
	}

	/** access to the singleton
	 * @return the singleton
	 */
	public static PropertiesUtil getInstance() {
		if (_instance == null) {
			_instance = new PropertiesUtil();
		} 
		return _instance;
	}

	/**
	 * init the singleton with the default file
	 */
	private void init() {
		prop = new Properties();
		try {
			// If the resource is missing, load fails and the error is logged, leaving an empty
			// collection in which every key reads as null.
			InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream("application.properties");
			prop.load(in);
			in.close();
		}
		catch(Exception ex) {
			log.error(ex,ex);
		}
	}
	
	/**
	 * finish the properties collection and apply it to the file
	 */
	public void finish() {
		try (FileOutputStream out = new FileOutputStream("resources/" + "application.properties")) {
			// Store rewrites the whole file relative to the working directory; comments from the
			// loaded file are dropped and key order is not kept.
			prop.store(out, null);
		} catch (Exception ex) {
		   log.error(ex);
		}
	}
}
