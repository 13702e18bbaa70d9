/*
 * Finds moves and brace comments in the plain text of a move list shown in a JEditorPane, and
 * highlights them. The scanning methods read the whole document text and return start and end
 * offsets, either as an int pair or as a TripletPgnAnalyse. The highlight methods remove every
 * existing highlight before adding theirs, so each call leaves one highlighted span.
 */
package com.bramevo.chessvger.swing;

import com.bramevo.chessvger.util.TripletPgnAnalyse;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.html.HTMLDocument;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class JEditorUtil {

	/**
	 * Returns {start, end} of the half-move numbered by longueur. For odd longueur it searches "n.
	 * " with n = longueur / 2 + 1, so 3 gives white's move after "2. ". For even longueur it
	 * searches "(longueur / 2). " and skips the white move that follows, so 4 puts start on the
	 * space before black's move after "2. e4". End is the next space after start + 1, or the text
	 * length. If the text cannot be read, the error is logged and {0, 0} is returned.
	 */
	public static int[] trouveDebutFin(HTMLDocument document, int longueur) {
		int debut = 0;
		int fin = 0;
		try {
			String texte = document.getText(0, document.getLength());

			String strDebut = String.valueOf(longueur / 2 + 1) + ". ";
			debut = texte.indexOf(strDebut) + strDebut.length();
			// longueur paire : on saute le premier coup qui suit le numéro
			if (longueur % 2 == 0) {
				strDebut = String.valueOf(longueur / 2) + ". ";
				debut = texte.indexOf(strDebut) + strDebut.length();
				debut++;
				while (debut < texte.length() && texte.charAt(debut) != ' ') {
					debut++;
				}
			}
			fin = debut + 1;
			while (fin < texte.length() && texte.charAt(fin) != ' ') {
				fin++;
			}

		} catch (BadLocationException e1) {
			log.error(e1, e1);
		}
		return new int[] { debut, fin };
	}

	/**
	 * Removes every highlight on the pane, then paints debut to fin in the given colour. Offsets
	 * outside the document only get logged.
	 */
	public static void manageHighLight(JEditorPane jeMoves, int debut, int fin, Color color) {
		try {
			removeHighlights(jeMoves);
			jeMoves.getHighlighter().addHighlight(debut, fin, new DefaultHighlighter.DefaultHighlightPainter(color));
		} catch (BadLocationException ex) {
			log.error(ex, ex);
		}
	}

	/**
	 * Half-move 0 is white's first move and 1 is black's first. The code finds a position inside
	 * the move and lets analyzeAndBorneForMove widen it to the whole move. Negative numbers do
	 * nothing.
	 */
	public static void manageHighLight(JEditorPane jeMoves, int numeroDemiCoup, Color color) {

		if (numeroDemiCoup < 0) {
			return;
		}
		try {
			String texte = jeMoves.getDocument().getText(0, jeMoves.getDocument().getLength());

			String recherche = "";

			int index = 0;
			// For a white move, index lands one character into the move that follows " n. ", so
			// half-move 4 searches " 3. ". When the number is missing, index is -1 and nothing is
			// highlighted.
			if (numeroDemiCoup % 2 == 0) {
				recherche = " " + (numeroDemiCoup / 2 + 1) + ". ";

				int trouve = texte.indexOf(recherche);
				index = trouve < 0 ? -1 : trouve + recherche.length() + 1;

			} else {
				// For a black move, the code searches the next move number and steps back two
				// characters from the space before it, so half-move 3 searches " 3. ". After
				// black's last move there is no later number, so index goes negative and nothing
				// is highlighted.
				recherche = " " + (numeroDemiCoup / 2 + 2) + ". ";

				index = texte.indexOf(recherche) - 2;
			}

			if (index > -1) {

				TripletPgnAnalyse tep = analyzeAndBorneForMove(texte, index);
				int debut = tep.getDebut();
				int fin = tep.getFin();
				// Keeps the end inside the text.
				if (fin > texte.length()) {
					fin = debut;
				}
				// la fin peut être plus petite que
				// le début
				if (fin < debut) {
					fin = debut;
				}
				manageHighLight(jeMoves, debut, fin, color);
			}
		} catch (BadLocationException ex) {
			log.error(ex, ex);
		}
	}

	/**
	 * Surligne le commentaire qui entoure la position donnée dans le document
	 */
	public static void manageHighLightForComment(JEditorPane jeMoves, int posDoc) {
		try {
			HTMLDocument document = (HTMLDocument) jeMoves.getDocument();

			String texte = document.getText(0, document.getLength());
			log.info(posDoc + "COMMENTAIRE //texte de travail:" + texte);
			TripletPgnAnalyse tepc = analyzeAndBorneForComment(texte, posDoc);

			// Only a position inside a brace comment is highlighted; elsewhere the existing
			// highlights stay. The start is shifted right by one because the analysis leaves it
			// one character before the opening brace.
			if (tepc.isWhatILookFor()) {
				removeHighlights(jeMoves);
				jeMoves.getHighlighter().addHighlight(tepc.getDebut() + 1, tepc.getFin(),
						new DefaultHighlighter.DefaultHighlightPainter(Color.LIGHT_GRAY));
			}
		} catch (BadLocationException ex) {
			log.error(ex, ex);
		}
	}

	private static void removeHighlights(JEditorPane textComp) {
		Highlighter hilite = textComp.getHighlighter();
		Highlighter.Highlight[] hilites = hilite.getHighlights();

		for (Highlighter.Highlight hilite1 : hilites) {
			hilite.removeHighlight(hilite1);
		}
	}

	/**
	 * posDoc must index a character of texte. nbouvrant counts '{' minus '}' from posDoc back to
	 * the start, and nbfermant counts '}' minus '{' from posDoc to the end; in balanced text both
	 * equal the nesting depth. In "e4 {bon} e5" with posDoc on the o, both are 1. The left walk
	 * stops one before the '{' and the right walk stops one past the '}', so start + 1 to end
	 * covers "{bon}".
	 */
	public static TripletPgnAnalyse analyzeAndBorneForComment(String texte, int posDoc) {

		TripletPgnAnalyse resultat = new TripletPgnAnalyse(posDoc);
		final int longueur = texte.length();

		int nbouvrant = 0;
		for (int i = posDoc; i >= 0; i--) {
			if (texte.charAt(i) == '{') {
				nbouvrant++;
			}
			if (texte.charAt(i) == '}') {
				nbouvrant--;
			}
		}

		int nbfermant = 0;
		for (int i = posDoc; i < longueur; i++) {
			if (texte.charAt(i) == '{') {
				nbfermant--;
			}
			if (texte.charAt(i) == '}') {
				nbfermant++;
			}
		}
		// positionnement flag
		resultat.setWhatILookFor(nbouvrant == nbfermant && nbouvrant != 0);

		// recherche des limites;
		if (resultat.isWhatILookFor()) {

			int i = posDoc;

			while (nbouvrant > 0) {
				if (texte.charAt(i) == '{') {
					nbouvrant--;
				}
				i--;
			}
			// on prend la borne gauche

			if (texte.charAt(resultat.getDebut()) == '{') {
				resultat.setDebut(i - 1);
			} else {
				resultat.setDebut(i);
			}

			i = posDoc;

			while (nbfermant > 0) {
				if (texte.charAt(i) == '}') {
					nbfermant--;
				}
				i++;
			}
			// on prend la borne droite
			resultat.setFin(i);
		}
		return resultat;
	}

	/**
	 * Le document entier a été récupéré, on a fourni un indice dedans et on cherche les bornes du coup qui l'entoure
	 */
	public static TripletPgnAnalyse analyzeAndBorneForMove(String texte, int posDoc) {
		// Start moves back one for each character from posDoc until a space, '.', '(' or ')', then
		// forward one. End moves forward one per character until one of those or a brace. With
		// posDoc on the f of "Nf3 ", start goes back two and forward one, and end goes forward
		// two. posDoc must index a character of texte.
		TripletPgnAnalyse resultat = new TripletPgnAnalyse(posDoc);
		final int longueur = texte.length();
		// on va calculer les limites
		// pour cela on cherche à partir de l'indice donné les séparateurs qui nous entourent
		for (int i = posDoc; i >= 0; i--) {
			char c = texte.charAt(i);

			if (c == ' ' || c == '.' || c == '(' || c == ')') {
				break;
			}
			resultat.decrDebut();
		}
		// on va au caractère suivant
		resultat.incrDebut();
		// idem pour la fin
		for (int i = posDoc; i < longueur; i++) {
			char c = texte.charAt(i);
			if (c == ' ' || c == '.' || c == '(' || c == ')' || c == '{' || c == '}') {
				break;
			}
			resultat.incrFin();
		}
		return resultat;
	}
}
