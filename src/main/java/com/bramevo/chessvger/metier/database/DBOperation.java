/*
 * Lists the kinds of change, from adding to undeleting, that a database write can make.
 */
package com.bramevo.chessvger.metier.database;

/**
 * Operations accepted by DataBase.ajouteOuMetAJour.
 */
public enum DBOperation {
	AJOUT, UPDATE, DUPLICATE, DELETE, UNDELETE
}
