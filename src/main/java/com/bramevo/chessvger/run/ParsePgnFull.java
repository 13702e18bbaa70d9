/*
 * Imports a directory of games into a database from the command line. The database name is added
 * to the "databases.known" property first; without a name, "DBTEST_" plus the next global key is
 * used. The database is then opened, configured with updateConfig(0L), filled by Parser.parseDir
 * and post-updated, and GlobalManager is finished.
 */
package com.bramevo.chessvger.run;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.database.DatabaseManager;
import com.bramevo.chessvger.util.Global;
import com.bramevo.chessvger.util.Parser;
import com.bramevo.chessvger.util.StringUtility;

import java.io.File;
import java.util.Set;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

@Log4j2
public class ParsePgnFull {
	

    
    
    
    public static void run(String dir, String dbname) {
    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>ParsePgnFull");
    	String nomBase = dbname;
    	
    	if (StringUtils.isEmpty(nomBase)) {
    		nomBase = "DBTEST_"+Global.getInstance().getGlobalKeyGenerator().getNext();
    	}
    	log.info(">>ParsePgnFull::"+nomBase);
    	long t1  = System.currentTimeMillis();
    	
    	 Set<String> l = StringUtility.stringToSet(Global.getInstance().getProperty("databases.known"));
    		
         // The name is stored as a set, so re-importing into an existing name does not duplicate
         // it.
         l.add(nomBase);
         
         Global.getInstance().setProperty("databases.known", StringUtility.setToString(l));
       
         Global.getInstance().printKnownBD();
         
    	DatabaseManager dm = GlobalManager.getInstance().get(nomBase,nomBase);
    	DataBase db = dm.getDatabase();
    	
    	File DIR = new File(dir);
    	db.updateConfig(0L);
		long tot =  Parser.parseDir(DIR, db);
		log.info("parse DIR ok");
		db.postUpdate();
		log.info("apres post update ");
		
		GlobalManager.getInstance().finish();
		long t2  = System.currentTimeMillis();
		t2=t2-t1;
		
		// t2/1000 is integer division, so 2500 ms logs as 2 seconds.
		log.info(tot+" games en (temps en secondes)"+(t2/1000));
    	log.info("w<<<<<<<<<<<<<<<<<<<ParsePgnFull");
    }
    
    
    public static void main(String[] args) {
	
	// args[0] is required; without it this throws ArrayIndexOutOfBoundsException. The database
	// name is optional.
	run(args[0], args.length > 1 ? args[1] : null);
       
    }



}
