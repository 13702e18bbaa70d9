/*
 * Parses PGN movetext into a tree of ItemGameTree nodes and writes it back as PGN text or as
 * linked HTML. update(String) first splits the text into tokens. litLigne then consumes them
 * through the shared tokens/pos cursor, recursing at each opening parenthesis. Ids come from
 * prochainId in reading order, shared by moves and comments. The lookup and output methods call
 * numerote first, so nodes added after parsing also get ids. The list lookups follow SAN moves
 * through the main line or through the whole tree.
 */
package com.bramevo.chessvger.metier.game;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.board.BoardManager;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.coup.TableCoupModelElement;
import com.bramevo.chessvger.metier.position.AnalyzedPosition;
import com.bramevo.chessvger.util.PgnUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.extern.log4j.Log4j2;

/**
 * Arbre des coups d'une partie, lu depuis le texte PGN des coups (numeros, SAN, {commentaires},
 * (variations) imbriquees, marques !? et NAG $n, resultat). Un resultat, ou qu'il soit, est le
 * resultat de l'arbre et jamais un coup.
 */
@Log4j2
public class OneGameTree
{
	/**
	 * Prefix of every link written by lien; the number after it is a move id or a comment id, as
	 * findById expects.
	 */
	private static final String URL_LIEN = "http://cv/";

	/** le premier coup de la ligne principale, null pour une partie vide */
	@Getter
	private ItemGameTree parent;

	/** le resultat lu dans le texte, "" s'il n'y en avait pas */
	@Getter
	private String resultat = "";

	/**
	 * Next id to hand out. Each update resets it to 0, so ids are unique within one tree.
	 */
	private int prochainId;

	/** lecture : les elements du texte et l'indice courant */
	private List<String> tokens;
	private int pos;

	public OneGameTree(String moves)
	{
		update(moves);
	}

	/**
	 * Relit le texte ; les identifiants sont attribues dans l'ordre du texte, a partir de 0
	 */
	public void update(String moves)
	{
		parent = null;
		resultat = "";
		prochainId = 0;
		// A null text is read as empty, which leaves parent null and no result.
		tokens = decoupe(moves == null ? "" : moves);
		pos = 0;
		// The main line starts at half-move 0 and replaces no move. tokens is dropped right after,
		// so litLigne only works during update.
		parent = litLigne(0, null, false);
		tokens = null;
	}

	/**
	 * Ligne principale simple reprise des coups de la position, sans variation ni commentaire
	 */
	public void update(Position p)
	{
		parent = null;
		resultat = "";
		prochainId = 0;
		ItemGameTree dernier = null;
		int n = 0;
		// Moves become main-line nodes numbered 0, 1, 2 and so on; with a fresh counter their ids
		// follow the same order.
		for (String coup : p.getListeMoves())
		{
			ItemGameTree it = nouvelItem(coup, n++, dernier, false);
			if (dernier == null)
			{
				parent = it;
			}
			else
			{
				dernier.setSuivant(it);
			}
			dernier = it;
		}
	}

	/**
	 * A brace comment, or a ';' comment up to the end of the line, becomes one token led by '{'
	 * without its closing brace. Each parenthesis is a token on its own. Any other run stops at
	 * whitespace or at one of { } ( ) ;. An unclosed comment runs to the end. Example: "1.e4
	 * {good} (1.d4)" gives 1.e4, {good, (, 1.d4, ).
	 */
	private static List<String> decoupe(String s)
	{
		List<String> l = new ArrayList<>();
		int n = s.length();
		int i = 0;
		while (i < n)
		{
			char ch = s.charAt(i);
			if (Character.isWhitespace(ch))
			{
				i++;
			}
			else if (ch == '{' || ch == ';')
			{
				int j = s.indexOf(ch == '{' ? '}' : '\n', i);
				if (j < 0)
				{
					j = n;
				}
				l.add("{" + s.substring(i + 1, j).trim());
				// j + 1 skips the closing brace or newline; for an unclosed comment j is n, so the
				// loop ends.
				i = j + 1;
			}
			else if (ch == '(' || ch == ')')
			{
				l.add(String.valueOf(ch));
				i++;
			}
			else
			{
				int j = i;
				while (j < n && !Character.isWhitespace(s.charAt(j)) && "{}();".indexOf(s.charAt(j)) < 0)
				{
					j++;
				}
				l.add(s.substring(i, j));
				i = j;
			}
		}
		return l;
	}

	/**
	 * Lit une ligne jusqu'a la parenthese fermante ou la fin. premierDemiCoup est l'indice du premier
	 * coup ; remplace est le coup dont la ligne est l'alternative (null pour la ligne principale).
	 */
	private ItemGameTree litLigne(int premierDemiCoup, ItemGameTree remplace, boolean enVariation)
	{
		ItemGameTree tete = null;
		ItemGameTree dernier = null;
		String commentAvant = "";
		int demiCoup = premierDemiCoup;
		while (pos < tokens.size())
		{
			String t = tokens.get(pos++);
			if (")".equals(t))
			{
				// pos has already moved past the parenthesis, so the caller's loop resumes on the
				// token after it.
				if (enVariation)
				{
					return tete;
				}
				// parenthese fermante en trop dans la ligne principale : ignoree
				continue;
			}
			if ("(".equals(t))
			{
				// A variation replaces the last move read, so it restarts at that move's
				// half-move; with no move yet it starts at demiCoup. After 1.e4 e5, a '(' reads
				// the variation from half-move 1, so 1...c5 gets numeroCoup 1.
				ItemGameTree alt = litLigne(dernier == null ? demiCoup : dernier.getNumeroCoup(), dernier, true);
				// A variation before any move, or an empty one, still consumes its tokens but is
				// dropped.
				if (dernier != null && alt != null)
				{
					dernier.getVariations().add(alt);
				}
				continue;
			}
			if (t.startsWith("{"))
			{
				String texte = t.substring(1);
				if (dernier == null)
				{
					// Comments before a line's first move gather into commentAvant. A comment
					// after a move is appended to that move's comment and takes a comment id only
					// the first time.
					commentAvant = (commentAvant + " " + texte).trim();
				}
				else
				{
					dernier.setComment((dernier.getComment() + " " + texte).trim());
					if (dernier.getCommentId() < 0)
					{
						dernier.setCommentId(prochainId++);
					}
				}
				continue;
			}
			if (t.startsWith("$"))
			{
				try
				{
					// marque ignores the mark when no move precedes it or the mapped mark is
					// empty.
					marque(dernier, PgnUtil.marqueDeNag(Integer.parseInt(t.substring(1))));
				}
				catch (NumberFormatException e)
				{
					log.warn("NAG illisible " + t);
				}
				continue;
			}
			if ("1/2".equals(t) || "½-½".equals(t))
			{
				t = "1/2-1/2";
			}
			if (PgnUtil.isResultat(t))
			{
				// Only a main-line result is kept, and a later one overwrites an earlier one. A
				// result inside a variation is skipped.
				if (!enVariation)
				{
					resultat = t;
				}
				continue;
			}
			// Strips a leading number with its dots and empties a token made only of digits.
			// "12.Nf3" becomes "Nf3", "3...e5" becomes "e5", and "12" becomes empty.
			String coup = t.replaceFirst("^\\d*\\.+", "").replaceFirst("^\\d+$", "");
			if (coup.isEmpty() || "e.p.".equals(coup))
			{
				continue;
			}
			// A mark standing as its own token, such as "!?" after a space, goes on the previous
			// move; +/= and =/+ are rewritten first.
			if (estMarque(coup))
			{
				marque(dernier, normaliseMarque(coup));
				continue;
			}
			String san = PgnUtil.normaliseSan(coup);
			if (san.isEmpty())
			{
				continue;
			}
			ItemGameTree it = nouvelItem(san, demiCoup++, dernier == null ? remplace : dernier, enVariation);
			// The glyph is read from the raw token coup, as in "Nf3!?", not from the normalised
			// san.
			it.setMarkAppreciation(glyphe(coup));
			it.setCommentAvant(commentAvant);
			// A pending before-comment belongs to this move only.
			commentAvant = "";
			if (dernier == null)
			{
				tete = it;
			}
			else
			{
				dernier.setSuivant(it);
			}
			dernier = it;
		}
		return tete;
	}

	private ItemGameTree nouvelItem(String san, int demiCoup, ItemGameTree precedent, boolean enVariation)
	{
		ItemGameTree it = new ItemGameTree();
		it.setId(prochainId++);
		it.setCurrentMove(san);
		it.setNumeroCoup(demiCoup);
		it.setPrecedent(precedent);
		it.setInVariation(enVariation);
		return it;
	}

	/** la marque !? qui suit un coup, "" si aucune connue */
	private static String glyphe(String coup)
	{
		int fin = coup.length();
		int debut = fin;
		// Walks back over trailing ! and ? characters: "e4!?" yields "!?", which is kept only if
		// it is listed in MARKS_APPRECIATION.
		while (debut > 0 && "!?".indexOf(coup.charAt(debut - 1)) >= 0)
		{
			debut--;
		}
		String g = coup.substring(debut, fin);
		return contient(PgnUtil.MARKS_APPRECIATION, g) ? g : "";
	}

	private static boolean estMarque(String t)
	{
		return contient(PgnUtil.MARKS_APPRECIATION, t) || contient(PgnUtil.MARKS_EVALUATION, normaliseMarque(t));
	}

	private static String normaliseMarque(String t)
	{
		if ("+/=".equals(t))
		{
			return "+=";
		}
		if ("=/+".equals(t))
		{
			return "=+";
		}
		return t;
	}

	private static boolean contient(String[] tab, String s)
	{
		for (String x : tab)
		{
			if (x.equals(s))
			{
				return true;
			}
		}
		return false;
	}

	private static void marque(ItemGameTree it, String m)
	{
		if (it == null || m.isEmpty())
		{
			return;
		}
		// Any mark not listed in MARKS_APPRECIATION is stored as the evaluation mark.
		if (contient(PgnUtil.MARKS_APPRECIATION, m))
		{
			it.setMarkAppreciation(m);
		}
		else
		{
			it.setMarkEvaluation(m);
		}
	}

	/**
	 * Donne un identifiant aux coups ajoutes hors lecture (GamePanel.recoitCoup)
	 */
	private void numerote(ItemGameTree tete)
	{
		for (ItemGameTree it = tete; it != null; it = it.getSuivant())
		{
			// Only nodes still at -1 get an id, so existing ids never change and repeated calls
			// change nothing.
			if (it.getId() < 0)
			{
				it.setId(prochainId++);
			}
			for (ItemGameTree v : it.getVariations())
			{
				numerote(v);
			}
		}
	}

	private static boolean memeCoup(ItemGameTree it, String coup)
	{
		return PgnUtil.normaliseSan(it.getCurrentMove()).equals(PgnUtil.normaliseSan(coup));
	}

	/**
	 * Les coups de la ligne principale, suivis du resultat quand le texte en avait un
	 */
	public List<String> extractListMove()
	{
		List<String> l = new ArrayList<>();
		for (ItemGameTree it = parent; it != null; it = it.getSuivant())
		{
			l.add(it.getCurrentMove());
		}
		// The result becomes the last element, so a list can read [e4, e5, 1-0].
		if (!resultat.isEmpty())
		{
			l.add(resultat);
		}
		return l;
	}

	/**
	 * true si moves est un debut de la ligne principale (liste vide comprise)
	 */
	public boolean isLastMoveInMainLine(List<String> moves)
	{
		ItemGameTree it = parent;
		for (String coup : moves)
		{
			if (it == null || !memeCoup(it, coup))
			{
				return false;
			}
			it = it.getSuivant();
		}
		return true;
	}

	/**
	 * Le coup de la ligne principale qui suit le debut moves (celui qu'un autre coup remplacerait),
	 * null si la ligne principale est plus courte
	 */
	public ItemGameTree lastMoveInMainLine(List<String> moves)
	{
		ItemGameTree it = parent;
		// The given moves are not compared; only their count matters. With two moves, this returns
		// the third main-line move.
		for (int i = 0; i < moves.size() && it != null; i++)
		{
			it = it.getSuivant();
		}
		return it;
	}

	/**
	 * Suit moves dans tout l'arbre (ligne principale et variations) et rend le dernier coup trouve,
	 * null si le premier coup n'est nulle part
	 */
	public ItemGameTree lastMoveFind(List<String> moves)
	{
		ItemGameTree courant = parent;
		ItemGameTree dernier = null;
		for (String coup : moves)
		{
			// Each move is searched at the current node, then depth first among its variation
			// heads. The walk continues from the found node's next move.
			ItemGameTree trouve = chercheAlternative(courant, coup);
			if (trouve == null)
			{
				// The walk stops at the first move not found, so a partly matching list returns
				// its deepest match.
				break;
			}
			dernier = trouve;
			courant = trouve.getSuivant();
		}
		return dernier;
	}

	private static ItemGameTree chercheAlternative(ItemGameTree it, String coup)
	{
		if (it == null)
		{
			return null;
		}
		if (memeCoup(it, coup))
		{
			return it;
		}
		for (ItemGameTree v : it.getVariations())
		{
			ItemGameTree r = chercheAlternative(v, coup);
			if (r != null)
			{
				return r;
			}
		}
		return null;
	}

	/**
	 * Le coup dont l'id ou l'id du commentaire vaut id, null si aucun
	 */
	public ItemGameTree findById(int id)
	{
		numerote(parent);
		return cherche(parent, id);
	}

	private static ItemGameTree cherche(ItemGameTree tete, int id)
	{
		for (ItemGameTree it = tete; it != null; it = it.getSuivant())
		{
			// A comment id resolves to the move that carries the comment.
			if (it.getId() == id || it.getCommentId() == id)
			{
				return it;
			}
			for (ItemGameTree v : it.getVariations())
			{
				ItemGameTree r = cherche(v, id);
				if (r != null)
				{
					return r;
				}
			}
		}
		return null;
	}

	/**
	 * Les coups a jouer depuis le depart pour atteindre le coup id (vide si inconnu)
	 */
	public List<ItemGameTree> findPathToId(int id)
	{
		numerote(parent);
		List<ItemGameTree> chemin = chemin(parent, new ArrayList<>(), id);
		return chemin == null ? new ArrayList<>() : chemin;
	}

	private static List<ItemGameTree> chemin(ItemGameTree tete, List<ItemGameTree> avant, int id)
	{
		// Each call works on a copy, so a failed search inside a variation leaves the caller's
		// path as it was.
		List<ItemGameTree> l = new ArrayList<>(avant);
		for (ItemGameTree it = tete; it != null; it = it.getSuivant())
		{
			// Variations are searched before the move is added, because a variation replaces that
			// move. In 1.e4 e5 (1...c5), the path to c5 is [e4, c5].
			for (ItemGameTree v : it.getVariations())
			{
				List<ItemGameTree> r = chemin(v, l, id);
				if (r != null)
				{
					return r;
				}
			}
			l.add(it);
			if (it.getId() == id || it.getCommentId() == id)
			{
				return l;
			}
		}
		return null;
	}

	/**
	 * Un element par demi-coup de la ligne principale, avec l'evaluation et le meilleur coup de la position
	 * apres le demi-coup quand le gestionnaire des positions analysees la connait.
	 */
	public List<TableCoupModelElement> toTableCoupModelElement()
	{
		numerote(parent);
		List<TableCoupModelElement> l = new ArrayList<>();
		// GamePanel.analyse range les positions analysees sous la forme int de la cle Zobrist
		// de la position apres chaque demi-coup
		Position po = new Position();
		// Once a move fails to replay, rejoue stays false and no later move is looked up, since
		// the position no longer follows the line.
		boolean rejoue = true;
		for (ItemGameTree it = parent; it != null; it = it.getSuivant())
		{
			TableCoupModelElement e = new TableCoupModelElement(it.getId());
			e.setMove(it.getCurrentMove() + it.getMarkAppreciation());
			e.setHasVariation(!it.getVariations().isEmpty());
			e.setMarkAppreciation(it.getMarkAppreciation());
			e.setMarkEvaluation(it.getMarkEvaluation());
			rejoue = rejoue && !BoardManager.play(po, it.getCurrentMove()).isInvalide();
			if (rejoue)
			{
				po.evaluateZobristAndMaterial();
				AnalyzedPosition ap = GlobalManager.getInstance().getApPositionManager().get(po.getZobristValue().intValue());
				if (ap != null)
				{
					e.setHasEvaluation(true);
					e.setEvaluation(ap.getEval());
					e.setBestmove(ap.getMeilleurCoup());
				}
			}
			l.add(e);
		}
		return l;
	}

	/**
	 * Texte PGN des coups (commentaires, variations, marques) termine par le resultat (* a defaut)
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		ecrit(sb, parent, false);
		return sb.append(resultat.isEmpty() ? "*" : resultat).toString();
	}

	/**
	 * Ecrit une ligne ; en HTML chaque coup et chaque commentaire est un lien qui porte son id
	 */
	private static void ecrit(StringBuilder sb, ItemGameTree tete, boolean html)
	{
		// numero tells whether a Black move needs its own "n... " number. It is true at a line
		// start and after a comment or variation, and false after any move.
		boolean numero = true;
		for (ItemGameTree it = tete; it != null; it = it.getSuivant())
		{
			if (!it.getCommentAvant().isEmpty())
			{
				sb.append('{').append(texte(it.getCommentAvant(), html)).append("} ");
				numero = true;
			}
			int n = it.getNumeroCoup();
			if (n % 2 == 0)
			{
				// White moves always carry their number: numeroCoup 4 writes "3. ".
				sb.append(n / 2 + 1).append(". ");
			}
			else if (numero)
			{
				sb.append(n / 2 + 1).append("... ");
			}
			numero = false;
			String coup = it.getCurrentMove() + it.getMarkAppreciation();
			if (html)
			{
				sb.append(lien(it.getId(), texte(coup + it.getMarkEvaluation(), true))).append(' ');
			}
			else
			{
				sb.append(coup).append(' ');
				// In plain text, the evaluation mark is written as a $n NAG, only when
				// nagDeEvaluation gives a positive number.
				int nag = PgnUtil.nagDeEvaluation(it.getMarkEvaluation());
				if (nag > 0)
				{
					sb.append('$').append(nag).append(' ');
				}
			}
			if (!it.getComment().isEmpty())
			{
				String c = "{" + texte(it.getComment(), html) + "}";
				sb.append(html ? lien(it.getCommentId(), c) : c).append(' ');
				numero = true;
			}
			for (ItemGameTree v : it.getVariations())
			{
				sb.append('(');
				ecrit(sb, v, html);
				// The last move's trailing space is removed, so the line closes as "(1... c5)".
				if (sb.charAt(sb.length() - 1) == ' ')
				{
					sb.setLength(sb.length() - 1);
				}
				sb.append(") ");
				numero = true;
			}
		}
	}

	private static String lien(int id, String texte)
	{
		return "<a href=\"" + URL_LIEN + id + "\">" + texte + "</a>";
	}

	private static String texte(String s, boolean html)
	{
		// Closing braces are removed so a text cannot close its comment early; in HTML, &, < and >
		// are also escaped.
		String t = s.replace("}", "");
		if (!html)
		{
			return t;
		}
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * HTML des coups pour un JEditorPane : entete puis les coups (liens absolus http://cv/id) puis resultat
	 */
	public String toHtml(String entete, String resultat)
	{
		// Here resultat is the parameter, not the parsed field. It and entete are inserted as
		// given, and null becomes empty.
		numerote(parent);
		StringBuilder sb = new StringBuilder("<html><body>");
		sb.append(entete == null ? "" : entete);
		ecrit(sb, parent, true);
		sb.append(resultat == null ? "" : resultat);
		return sb.append("</body></html>").toString();
	}
}
