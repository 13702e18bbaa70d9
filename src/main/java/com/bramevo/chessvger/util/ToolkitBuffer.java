/*
 * Holds games between copy and paste: copier keeps the caller's list itself, not a copy, and
 * coller passes each game to the given database with DBOperation.DUPLICATE.
 */
package com.bramevo.chessvger.util;

import com.bramevo.chessvger.metier.database.DBOperation;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.game.CommonGame;

import java.util.List;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class ToolkitBuffer {

	private static List<CommonGame> list;

	public static void copier(List<CommonGame> plist) {
		list = plist;
	}

	public static void coller(DataBase db) {
		// Until copier has been called, pasting does nothing.
		if (list == null) {
			return;
		}
		for (CommonGame cg : list) {
			db.ajouteOuMetAJour(cg, DBOperation.DUPLICATE);
		}
		log.info("fin du collage:" +  list.size());
	}


}
