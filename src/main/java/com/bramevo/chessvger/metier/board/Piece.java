/*
 * A piece as its FEN letter and square, its colour taken from the case of the letter. toString
 * gives the letter and square, e.g. 'N' at column 6, rank 0 gives "Ng1".
 */
package com.bramevo.chessvger.metier.board;

import lombok.Getter;
import lombok.Setter;

/**
 * Une piece sur l'echiquier : sa lettre FEN (majuscule pour les blancs) et sa case
 */
@Getter
@Setter
public class Piece
{
	private char lettre;
	private Case actualPosition;

	public Piece(char lettre, Case actualPosition)
	{
		this.lettre = lettre;
		this.actualPosition = actualPosition;
	}

	public boolean isBlanc()
	{
		return Character.isUpperCase(lettre);
	}

	public Piece duplicate()
	{
		return new Piece(lettre, actualPosition.duplicate());
	}

	@Override
	public String toString()
	{
		return String.valueOf(lettre) + (char) ('a' + actualPosition.c) + (actualPosition.l + 1);
	}
}
