/*
 * Carries the outcome of one BoardManager.play call. It is either an invalid result built by
 * invalide with a reason, or the move kind, start and end squares and the game facts filled in by
 * joue. Each fact is one bit from 0 to 13, so several combine with | and a caller tests one with
 * &. An en passant capture that leaves doubled pawns gives 512 | 4096 = 4608.
 */
package com.bramevo.chessvger.metier.coup;

import com.bramevo.chessvger.metier.board.Case;
import com.bramevo.chessvger.metier.board.EnumTypeMove;

import lombok.Getter;
import lombok.Setter;

/**
 * Resultat d'un coup joue par BoardManager.play : coup invalide ou cases de depart et d'arrivee,
 * type de coup et faits de jeu produits.
 */
@Getter
@Setter
public class ResultInterpretation
{
	/** Bits des faits de jeu (OU sur toute la partie, voir CommonGame.informationsFaitDeJeu) */
	public static final int FAIT_PETIT_ROQUE_BLANC = 1;
	public static final int FAIT_GRAND_ROQUE_BLANC = 1 << 1;
	public static final int FAIT_PETIT_ROQUE_NOIR = 1 << 2;
	public static final int FAIT_GRAND_ROQUE_NOIR = 1 << 3;
	public static final int FAIT_BXF7 = 1 << 4;
	public static final int FAIT_BXH6 = 1 << 5;
	public static final int FAIT_BXF2 = 1 << 6;
	public static final int FAIT_BXH3 = 1 << 7;
	public static final int FAIT_DOUBLE_ECHEC = 1 << 8;
	public static final int FAIT_EN_PASSANT = 1 << 9;
	public static final int FAIT_FOUS_COULEUR_OPPOSEE = 1 << 10;
	public static final int FAIT_PAT = 1 << 11;
	public static final int FAIT_PIONS_DOUBLES = 1 << 12;
	public static final int FAIT_PIONS_TRIPLES = 1 << 13;

	/** true si le coup n'a pu etre lu ou est illegal ; la position n'a alors pas change */
	private boolean invalide;
	/** le coup tel que recu */
	private String coup;
	/** raison du refus */
	private String message = "";
	/**
	 * Null on an invalid result, as are caseSource and caseDestination.
	 */
	private EnumTypeMove typeMove;
	/** case de depart (celle du roi pour un roque) */
	private Case caseSource;
	/** case d'arrivee ; caset est la lettre de la piece jouee (minuscule = noir) */
	private Case caseDestination;
	/**
	 * OR of FAIT_ bits; 0 when the move set no fact or was refused.
	 */
	private int faitsdejeu;

	public ResultInterpretation(String coup)
	{
		this.coup = coup;
	}

	/**
	 * Un resultat invalide avec sa raison
	 */
	public static ResultInterpretation invalide(String coup, String message)
	{
		ResultInterpretation ri = new ResultInterpretation(coup);
		ri.setInvalide(true);
		ri.setMessage(message);
		return ri;
	}

	@Override
	public String toString()
	{
		return "ResultInterpretation{coup=" + coup + ",invalide=" + invalide + ",message=" + message + ",type=" + typeMove
				+ ",source=" + caseSource + ",destination=" + caseDestination + ",faits=" + faitsdejeu + "}";
	}
}
