/*
 * One half-move node of a game tree. The line continues through suivant, and precedent points to
 * the move before; for a variation head, precedent points to the move the variation replaces. Each
 * variations list holds the heads of alternative lines. buildTree turns the variations into Swing
 * tree nodes, and toString gives the label those nodes display.
 */
package com.bramevo.chessvger.metier.game;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import lombok.Getter;
import lombok.Setter;

/**
 * Un demi-coup de l'arbre d'une partie. numeroCoup est l'indice 0-based du demi-coup (pair = blanc).
 * Les variations sont les alternatives a ce coup : chaque tete porte le meme numeroCoup et se
 * poursuit par getSuivant().
 */
@Getter
@Setter
public class ItemGameTree
{
	/** identifiant (liens HTML, table des coups) ; -1 tant que l'arbre ne l'a pas numerote */
	private int id = -1;
	/** identifiant du lien du commentaire, -1 si aucun */
	private int commentId = -1;
	/** le coup SAN, sans numero ni marque */
	private String currentMove = "";
	private int numeroCoup;
	/**
	 * True for every move read inside parentheses, false on the main line.
	 */
	private boolean inVariation;
	private ItemGameTree precedent;
	private ItemGameTree suivant;
	private List<ItemGameTree> variations = new ArrayList<>();
	/** commentaire apres le coup, sans accolades */
	private String comment = "";
	/** commentaire ecrit avant le coup (debut de partie ou de variante) */
	private String commentAvant = "";
	private String markAppreciation = "";
	private String markEvaluation = "";

	/**
	 * Memorise les deux marques ; null vaut "pas de marque"
	 */
	public void updateMark(String appreciation, String evaluation)
	{
		markAppreciation = appreciation == null ? "" : appreciation;
		markEvaluation = evaluation == null ? "" : evaluation;
	}

	/**
	 * Ajoute sous root les variations de ce coup : chaque coup d'une ligne est fils du coup precedent,
	 * une sous-variation est soeur du coup qu'elle remplace.
	 */
	public void buildTree(DefaultMutableTreeNode root)
	{
		for (ItemGameTree v : variations)
		{
			ajouteLigne(root, v);
		}
	}

	private static void ajouteLigne(DefaultMutableTreeNode pere, ItemGameTree tete)
	{
		DefaultMutableTreeNode noeudPere = pere;
		for (ItemGameTree it = tete; it != null; it = it.getSuivant())
		{
			DefaultMutableTreeNode noeud = new DefaultMutableTreeNode(it);
			noeudPere.add(noeud);
			for (ItemGameTree v : it.getVariations())
			{
				// Sub-variations go under noeudPere, not under noeud. For a line e5 Nf3 with
				// (2.Nc3) on Nf3, both Nf3 and Nc3 end up as children of the e5 node.
				ajouteLigne(noeudPere, v);
			}
			noeudPere = noeud;
		}
	}

	@Override
	public String toString()
	{
		// The move number is numeroCoup / 2 + 1, and odd half-moves are Black's: numeroCoup 0
		// gives "1. e4" and numeroCoup 3 gives "2... Nc6".
		return (numeroCoup / 2 + 1) + (numeroCoup % 2 == 0 ? ". " : "... ") + currentMove + markAppreciation;
	}
}
