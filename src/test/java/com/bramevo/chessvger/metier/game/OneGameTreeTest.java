/*
 * Parses PGN movetext with a comment, a nested variation and annotation marks into a OneGameTree.
 * It checks that the tree prints back stably and that its views agree: the mainline move list,
 * item links, paths by id, the Swing variation tree, the move table and the HTML. The text is
 * parsed, printed with toString and parsed again. Every later check runs on the reparsed tree, so
 * passing shows the printed form keeps the whole structure.
 */
package com.bramevo.chessvger.metier.game;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramevo.chessvger.metier.board.BoardManager;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.coup.TableCoupModelElement;
import com.bramevo.chessvger.util.PgnUtil;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class OneGameTreeTest
{
	/**
	 * Contains "1.e4" with no space, the marks "$6 $14" after a6, and a variation (2... d5!)
	 * nested inside the f4 line.
	 */
	private static final String TEXTE = "1.e4 e5 2. Nf3 {bon coup} (2. f4 exf4 (2... d5!) 3. Nf3) 2... Nc6 3. Bb5! a6 $6 $14 1-0";

	private static List<String> coups(List<ItemGameTree> l)
	{
		return l.stream().map(ItemGameTree::getCurrentMove).collect(Collectors.toList());
	}

	@Test
	void commentairesEtVariationsImbriqueesSeRelisentParToString()
	{
		OneGameTree t = new OneGameTree(TEXTE);
		String texte = t.toString();
		// Printing normalises the text: "1.e4" gains a space and $6 becomes the mark ?!, while $14
		// is kept as a code.
		assertEquals("1. e4 e5 2. Nf3 {bon coup} (2. f4 exf4 (2... d5!) 3. Nf3) 2... Nc6 3. Bb5! a6?! $14 1-0", texte);
		OneGameTree relu = new OneGameTree(texte);
		assertEquals(texte, relu.toString());
		// extractListMove keeps the result token at the end of the mainline, while
		// PgnUtil.extraitListeMove does not; both leave out variation moves.
		assertEquals(List.of("e4", "e5", "Nf3", "Nc6", "Bb5", "a6", "1-0"), relu.extractListMove());
		assertArrayEquals(new String[] { "e4", "e5", "Nf3", "Nc6", "Bb5", "a6" }, PgnUtil.extraitListeMove(texte));

		ItemGameTree nf3 = relu.getParent().getSuivant().getSuivant();
		assertEquals("bon coup", nf3.getComment());
		ItemGameTree f4 = nf3.getVariations().get(0);
		// The numbers as stored are 2 for the variation head f4 and 3 for d5 in the sub-variation.
		assertEquals(2, f4.getNumeroCoup());
		ItemGameTree d5 = f4.getSuivant().getVariations().get(0);
		assertEquals(3, d5.getNumeroCoup());
		assertEquals("!", d5.getMarkAppreciation());
		assertEquals(0, relu.getParent().getId());
		// Looking up Nf3's comment id returns Nf3 itself.
		assertEquals(nf3, relu.findById(nf3.getCommentId()));

		// chemin d'un coup de sous-variation, puis rejoue sur l'echiquier
		List<ItemGameTree> chemin = relu.findPathToId(d5.getId());
		assertEquals(List.of("e4", "e5", "f4", "d5"), coups(chemin));
		Position p = new Position();
		for (ItemGameTree it : chemin)
		{
			assertTrue(!BoardManager.play(p, it.getCurrentMove()).isInvalide());
		}

		// arbre des variations : tete sous la racine, suite en fils, sous-variation soeur du coup remplace
		DefaultMutableTreeNode racine = new DefaultMutableTreeNode("racine");
		// buildTree puts the variation head f4 under the root. Its two children are the next move
		// and the sub-variation d5, placed beside the move it replaces.
		nf3.buildTree(racine);
		DefaultMutableTreeNode tete = (DefaultMutableTreeNode) racine.getChildAt(0);
		assertEquals(f4, tete.getUserObject());
		assertEquals(2, tete.getChildCount());
		assertEquals(d5, ((DefaultMutableTreeNode) tete.getChildAt(1)).getUserObject());

		List<TableCoupModelElement> table = relu.toTableCoupModelElement();
		// One row per mainline move and no row for the result. Row 2 is Nf3, which carries a
		// variation.
		assertEquals(6, table.size());
		assertTrue(table.get(2).isHasVariation());
		assertEquals("?!", table.get(5).getMarkAppreciation());
		assertEquals("+=", table.get(5).getMarkEvaluation());

		String html = relu.toHtml("", "1-0");
		// The expected link holds the id as decodeURLDemiCoup reads it back from the link form.
		int id = PgnUtil.decodeURLDemiCoup("http://cv/" + d5.getId());
		assertTrue(html.contains("<a href=\"http://cv/" + id + "\">d5!</a>"));
	}
}
