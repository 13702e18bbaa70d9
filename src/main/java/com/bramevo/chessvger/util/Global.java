package com.bramevo.chessvger.util;

import com.bramevo.chessvger.common.DbKeyGenerator;
import com.bramevo.chessvger.metier.database.DBInfo;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.run.Chessvger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.log4j.Log4j2;

/** Gestion globale de l'application
 * 
 *
 */
@Getter
@Setter
@Log4j2
public class Global {

	private static Global instance = null;

	private List<String> laeffacer;
	private Chessvger chessvger;
	private long debutSession;
	private DbKeyGenerator globalKeyGenerator;
	private List<DataBase> openedDatabase;

	/**
	 * Static getProperty goes straight to PropertiesUtil and never through getInstance, so
	 * TranslationUtil can read properties during this constructor without re-entering it.
	 */
	private Global() {
		PropertiesUtil.getInstance();
		// The key file path is relative, so it resolves against the working directory.
		globalKeyGenerator = new DbKeyGenerator("data/common/KEYGEN_key.cvd");
		openedDatabase = new ArrayList<DataBase>();
		laeffacer = new ArrayList<String>();
		// Session start time in milliseconds since the epoch.
		debutSession = System.currentTimeMillis();
		TranslationUtil.getInstance();
	}
	
	/** get a property from the bundle
	 * @param prop property name
	 * @return value of the property
	 */
	public static String getProperty(String prop) {
		PropertiesUtil.getInstance();
		return PropertiesUtil.getProperty(prop);
	}
	
	public static boolean managedVariant() {
		return "true".equals(Global.getProperty("pgn.variant"));
	}
	
	/** set a property to the bundle
	 * @param key property name
	 * @param value value of property
	 */
	public static void setProperty(String key, String value) {
		PropertiesUtil.getInstance();
		PropertiesUtil.setProperty(key, value);
	}
	
	/** 
	 * @return the singleton
	 */
	public static Global getInstance() {
		// Created on first call; every later call returns the same object.
		if (instance == null) {
			instance = new Global();
		}
		return instance;
	}

	public void printKnownBD()  {
		List<String> l = StringUtility.stringToList(Global.getInstance().getProperty("databases.known"));
		log.info("Liste des bd connues");
		for (String f : l) {
			log.info("item :" + f);
		} 
	}
	
	/**
	 * remove a bd from the list of known databases
	 * @param bd the name of the bd
	 */
	public void addToDelete(String bd) {
		// The in-memory property changes (the file is rewritten when finish runs) and the name is
		// queued in laeffacer: manageDelete writes it at exit, its files go at the next start. A
		// name not in the list leaves it unchanged, and only its first occurrence is removed.
		List<String> l = StringUtility.stringToList(Global.getInstance().getProperty("databases.known"));
		l.remove(bd);
		Global.getInstance().setProperty("databases.known",StringUtility.listToString(l));
		laeffacer.add(bd);
	}

	public void cleanBDListe() {
		List<String> l = StringUtility.stringToList(Global.getInstance().getProperty("databases.known"));
		l.clear();
		Global.getInstance().setProperty("databases.known",StringUtility.listToString(l));
	}

	
	/**
	 * write the names of the bd that must be deleted into a file, one per line
	 */
	public void manageDelete() {
		try {
			// FileWriter without append truncates the file, so each call replaces it, and an empty
			// laeffacer leaves an empty file.
			File ftodel = new File("data/db/todel.txt");
			BufferedWriter writer = new BufferedWriter(new FileWriter(ftodel));
			String newline = System.getProperty("line.separator");
			for (String bd : laeffacer) {
				writer.write(bd);
				writer.write(newline);
			}
			writer.close();
		} catch (IOException ex) {
			log.error(ex,ex);
		}
	}

	
	public String getMode() {
		return Global.getInstance().getProperty("mode");
	}
	
	

	public List<DBInfo> loadDBInfo() {
		List<DBInfo> resultat = new ArrayList<DBInfo>();
		log.info("Global.getInstance().getProperty(Constants.LISTBD)" + Global.getInstance().getProperty("databases.known"));
		List<String> bds = StringUtility.stringToList(Global.getInstance().getProperty("databases.known"));
		// No known databases gives an empty result, not null.
		if (bds != null) {
			for (String s : bds) {
				DBInfo dbinfo = DataBase.getDatabaseInfo(s, DataBase.getFolder(s));
				resultat.add(dbinfo);
			}
		}
		return resultat;
	}

	public void closeDB(DBInfo old) {
		try {
			// Failures, such as a null argument, are logged and swallowed, leaving the list as it
			// was.
			List<String> l = StringUtility.stringToList(Global.getInstance().getProperty("databases.known"));
			l.remove(old.getName());
			Global.getInstance().setProperty("databases.known",StringUtility.listToString(l));
		}
		catch(Exception e) {
			log.error(e,e);
		}
	}
	
	/**
	 * add a known database if it does not exist yet
	 * @param nouvelle the info of the required database
	 * @return true if the database has been added
	 */
	public boolean appendDBInfo(DBInfo nouvelle) {
		try {
			List<String> l = StringUtility.stringToList(Global.getInstance().getProperty("databases.known"));
			if (l == null) l = new ArrayList<String>();
			// Names are the identity: a second database with the same name is refused.
			if (l.contains(nouvelle.getName())) {
				return false;
			}
			l.add(nouvelle.getName());
			Global.getInstance().setProperty("databases.known",StringUtility.listToString(l));
			return true;
		}
		catch(Exception e) {
			log.error(e,e);
			return false;
		}
	}
	
	/**
	 * called at the end of the application
	 */
	public void finish() {
		// The properties are stored to file here, so in-memory changes made after this call are
		// lost.
		log.info(">>>finish global");
		globalKeyGenerator.finish();
		PropertiesUtil.getInstance().finish();
		RejetUtil.getInstance().finish();
	}
}
