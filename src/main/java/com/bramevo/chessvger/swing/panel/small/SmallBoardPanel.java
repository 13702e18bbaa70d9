/*
 * Shows a game as a board above a clickable HTML list of its moves. The list is rendered from a
 * OneGameTree built from the game's moves. Clicking a move replays the tree path to that half-move
 * into a new Position, refreshes both halves through metAJour and highlights the played moves.
 * "Right" and "Left" action commands step the board forward or back through
 * BoardDndPanelCommonSmall.
 */
package com.bramevo.chessvger.swing.panel.small;

import com.bramevo.chessvger.metier.board.BoardManager;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.metier.game.ItemGameTree;
import com.bramevo.chessvger.metier.game.OneGameTree;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.JEditorUtil;
import com.bramevo.chessvger.util.PgnUtil;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import lombok.extern.log4j.Log4j2;

/**
 * Panel du board.
 *
 */
@Log4j2
public class SmallBoardPanel extends WithGamePanelSmall implements ActionListener {

	private final OneGameTree otg;

	private DataBase database;

	private JScrollPane jsMove;

	private JEditorPane jep;

	/**
	 * URL of the last link the mouse entered; activation decodes this value rather than the
	 * event's own URL.
	 */
	private String currentLink;

	private ImagePanelWithButtonsSmall ip;

	/**
	 * Instantiates a new panneau main.
	 *
	 * @param parent the parent
	 * @param database la base de données
	 * @param position la position
	 * @param game la partie
	 */
	public SmallBoardPanel(Chessvger parent, DataBase database, Position position, CommonGame game) {
		super(parent, position, game);
		this.database = database;
		otg = new OneGameTree(game.getMoves());
		makeGUI();
	}

	/**
	 * Met en surbrillance les coups lorsque ceux ci ne sont pas continues.
	 */
	@Override
	public void manageHighLight() {
	}

	/**
	 * <p>
	 * recoitCoup.
	 * </p>
	 *
	 * @param move a {@link java.lang.String} object.
	 */
	@Override
	public void recoitCoup(String move) {
		// Only logs; moves accepted by the board's proposeCoup are not played onto the position
		// here.
		log.info("recoit coup:" + move);
	}

	/**
	 * Reinit.
	 */
	@Override
	public void reinit() {
		log.info("reinit ");
		getPosition().reset();
	}

	/** {@inheritDoc} */
	@Override
	public void actionPerformed(ActionEvent e) {
		final String ac = e.getActionCommand();
		requestFocus();
		// Only these two commands move the board; any other command just reaches manageHighLight.
		if (ac.equals("Right")) {
			getIp().getBdp().goone();
		} else if (ac.equals("Left")) {
			getIp().getBdp().backone();
		}
		manageHighLight();
	}

	/**
	 * Construit le panel en GUI.
	 */
	private void makeGUI() {
		// Two equal rows: the board panel is added first, so it sits above the scrolled move list.
		setLayout(new GridLayout(2, 1, 5, 5));
		setJep(construitJEditor());
		// Stored through setIp in the parent class, where actionPerformed reads it; the board
		// draws the current position while being built, which the super constructor has already
		// set.
		setIp(new ImagePanelWithButtonsSmall(this));
		add(getIp());
		setJsMove(new JScrollPane(getJep()));
		// Preferred size follows the main window: a 1200 by 900 window gives 300 by 300.
		final Dimension d2 = new Dimension(getChessvger().getWidth() / 4, getChessvger().getHeight() / 3);
		getJsMove().setPreferredSize(d2);
		add(getJsMove());
	}

	/**
	 * Met a jour le panel.
	 *
	 * @param commongame the commongame
	 * @param position the position
	 */
	public void metAJour(CommonGame commongame, Position position) {
		setGame(commongame);
		setPosition(position);
		// The tree and its HTML are rebuilt from the new game before the board redraws from the
		// new position.
		otg.update(commongame.getMoves());
		getJep().setText(otg.toHtml("", commongame.getResultat()));
		getIp().rafraichit();
	}

	/**
	 * Construction du JEditor des moves.
	 *
	 * @return jeditorpane
	 */
	private JEditorPane construitJEditor() {
		final JEditorPane jeMoves = new JEditorPane();
		jeMoves.setEditable(false);
		final HTMLEditorKit kit = new HTMLEditorKit();
		final StyleSheet styleSheet = kit.getStyleSheet();
		// Move links render as plain black text without underline.
		styleSheet.addRule("a {text-decoration:none;color:black;}");
		jeMoves.setEditorKit(kit);
		jeMoves.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
					setCurrentLink(e.getURL().toString());
				}
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					// A click does nothing unless the desktop API is supported, and ids the tree
					// cannot find are ignored.
					if (Desktop.isDesktopSupported()) {
						final int id = PgnUtil.decodeURLDemiCoup(getCurrentLink());
						ItemGameTree item = otg.findById(id);
						if (item == null) {
							return;
						}
						// An id equal to the item's comment id means its comment link was clicked
						// rather than the move.
						if (item.getCommentId() == id) {
							// TODO manage comment
							JOptionPane.showMessageDialog(SmallBoardPanel.this.getChessvger(), "TODO commentaire:" + item);
						} else {
							// Replays every move on the tree path to the clicked id onto a new
							// Position.
							setPosition(new Position());
							List<ItemGameTree> l = otg.findPathToId(id);
							for (ItemGameTree it : l) {
								BoardManager.play(getPosition(), it.getCurrentMove());
							}
							// metAJour resets the editor text, so the highlight is computed
							// afterwards on the new document, spanning as many moves as the path
							// holds.
							metAJour(getGame(), getPosition());
							final int[] res = JEditorUtil.trouveDebutFin((HTMLDocument) jeMoves.getDocument(), l.size());
							final int debut = res[0];
							final int fin = res[1];
							JEditorUtil.manageHighLight(getJep(), debut, fin, Color.gray);
						}
					}
				}
			}
		});
		return jeMoves;
	}

	public DataBase getDatabase() {
		return database;
	}

	public void setDatabase(DataBase database) {
		this.database = database;
	}

	public JScrollPane getJsMove() {
		return jsMove;
	}

	public void setJsMove(JScrollPane jsMove) {
		this.jsMove = jsMove;
	}

	public JEditorPane getJep() {
		return jep;
	}

	public void setJep(JEditorPane jep) {
		this.jep = jep;
	}

	public String getCurrentLink() {
		return currentLink;
	}

	public void setCurrentLink(String currentLink) {
		this.currentLink = currentLink;
	}
}
