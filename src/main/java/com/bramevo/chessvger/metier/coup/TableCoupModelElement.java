/*
 * One row of the move table for a half-move of the main line, tied to its game-tree node by id. It
 * carries the move text, the variation and evaluation flags, the best move and marks. evaluation
 * counts only when hasEvaluation is true, and toString prints it blank otherwise.
 */
package com.bramevo.chessvger.metier.coup;

import lombok.Getter;
import lombok.Setter;

/**
 * Un demi-coup de la ligne principale tel que l'affiche la table des coups
 */
@Getter
@Setter
public class TableCoupModelElement
{
	/** id de l'ItemGameTree (OneGameTree.findById) */
	private int id;
	private String move = "";
	private boolean hasVariation;
	private boolean hasEvaluation;
	private float evaluation;
	private String bestmove = "";
	private String markAppreciation = "";
	private String markEvaluation = "";

	public TableCoupModelElement(int id)
	{
		this.id = id;
	}

	@Override
	public String toString()
	{
		return "TableCoupModelElement{id=" + id + ",move=" + move + ",variation=" + hasVariation + ",eval="
				+ (hasEvaluation ? String.valueOf(evaluation) : "") + ",best=" + bestmove + "}";
	}
}
