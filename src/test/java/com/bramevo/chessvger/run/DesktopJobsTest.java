/*
 * Runs the desktop program end to end in one long test: a command-line import of two games from a
 * temporary folder, then the main window worked through in order. The steps cover the databases
 * list, the info dialog, the game list, a game tab, the move table, the variation tree, the
 * openings tree and a new game, each step relying on the state the previous one left. Components
 * are reached by walking the Swing tree with find, and events are dispatched or actions called
 * inside invokeAndWait. waitFor polls for changes that happen later. A daemon thread disposes
 * every shown dialog so modal messages never block, and the finally block stops it and disposes
 * the window.
 */
package com.bramevo.chessvger.run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.metier.game.OneGameTree;
import com.bramevo.chessvger.swing.dialog.InformationsBDDialog;
import com.bramevo.chessvger.swing.panel.AllDBPanel;
import com.bramevo.chessvger.swing.panel.GamePanel;
import com.bramevo.chessvger.swing.panel.OneDBPanel;
import com.bramevo.chessvger.swing.stat.StatBrowserView;
import com.bramevo.chessvger.util.CVFileUtils;
import com.bramevo.chessvger.util.Global;
import com.bramevo.chessvger.util.PgnUtil;
import com.bramevo.chessvger.util.StringUtility;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The desktop jobs from their start, in a real window (needs a display: .ci/run runs the tests under Xvfb):
 * the command-line import, the databases tab, opening a game, playing a move on it and saving it, then a
 * variation, and the tree of a selection of games.
 */
class DesktopJobsTest {

	/**
	 * Name of the base, and the prefix of its files deleted under data/db/.
	 */
	private static final String DB = "tstDesk1";

	/**
	 * Two games with no Date or Site tags: 1. e4 up to 3... a6 won by White, and 1. d4 up to 3.
	 * Nc3 won by Black.
	 */
	private static final String PGN = "[Event \"Desk\"]\n[White \"Alpha, A\"]\n[Black \"Beta, B\"]\n[Result \"1-0\"]\n\n"
			+ "1. e4 e5 2. Nf3 Nc6 3. Bb5 a6 1-0\n\n"
			+ "[Event \"Desk\"]\n[White \"Beta, B\"]\n[Black \"Alpha, A\"]\n[Result \"0-1\"]\n\n1. d4 d5 2. c4 e6 3. Nc3 0-1\n";

	@Test
	void bulkImportThenOpenPlayAMoveAndSaveInTheWindow() throws Exception {
		// Starting from no files makes the base hold exactly these two games, which the "(2 " list
		// entry below depends on.
		CVFileUtils.deleteFilesForPathByPrefix("data/db/", DB);
		Path dir = Files.createTempDirectory("pgnDesk");
		Files.writeString(dir.resolve("desk.pgn"), PGN);

		ParsePgnFull.run(dir.toString(), DB);
		// The import records the base in the databases.known property, read back as a set.
		assertTrue(StringUtility.stringToSet(Global.getInstance().getProperty("databases.known")).contains(DB));

		// the message dialogs (save ok, ...) are closed as a user would
		Thread closer = new Thread(() -> {
			// Runs until interrupted: sleep then throws InterruptedException and the thread
			// returns.
			while (true) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						// Disposal is queued on the event thread because this thread is not it.
						SwingUtilities.invokeLater(w::dispose);
					}
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// A daemon thread cannot keep the JVM alive even if the interrupt in finally is never
		// reached.
		closer.setDaemon(true);
		closer.start();

		// MouseEvent is loaded before a window shows: its class initialisation takes the AWT lock, which the X
		// event thread may hold while it waits for that same class (a JDK deadlock)
		MouseEvent.getMouseModifiersText(0);
		// Labels and tooltips are matched through TranslationUtil, so the lookups below hold for
		// the language set here.
		Global.getInstance().setProperty("language.current", "fr");
		Chessvger cv = new Chessvger();
		SwingUtilities.invokeAndWait(() -> cv.setVisible(true));
		try {
			// the databases tab lists the base with its count; a double click opens it in a tab
			JList<?> list = find(cv.getMainOngletPanel().getAllDbPanel(), JList.class, l -> true);
			int index = -1;
			for (int i = 0; i < list.getModel().getSize(); i++) {
				// An entry is the base name followed by its game count; if several match, the last
				// index wins.
				if (list.getModel().getElementAt(i).toString().contains(DB + " (2 ")) {
					index = i;
				}
			}
			assertTrue(index >= 0, "base listed with its 2 games");
			// Info on the base, a new description, Valider: the next Info shows it
			AllDBPanel bases = cv.getMainOngletPanel().getAllDbPanel();
			// Uses the same index in getListDBInfo, so the list model and that info list must keep
			// the same order.
			InformationsBDDialog info = new InformationsBDDialog(cv, "info", bases.getListDBInfo().get(index));
			// The first enabled text field is the one that takes the description.
			find(info, JTextField.class, JTextField::isEnabled).setText("Club de Lyon");
			SwingUtilities.invokeAndWait(info::actionValider);
			info = new InformationsBDDialog(cv, "info", bases.getListDBInfo().get(index));
			assertEquals("Club de Lyon", find(info, JTextField.class, JTextField::isEnabled).getText());
			doubleClick(list, list.getCellBounds(index, index));
			JTabbedPane main = cv.getMainOngletPanel().getjTabbedPane();
			// Two tabs: the databases tab plus the base just opened.
			waitFor(() -> main.getTabCount() == 2);
			OneDBPanel odp = (OneDBPanel) main.getComponentAt(1);
			JTable games = odp.getListGamePanel().getTable();
			waitFor(() -> games.getRowCount() == 2);

			// a double click on a row opens the game in its own tab, after the four fixed tabs
			CommonGame game = (CommonGame) odp.getListGamePanel().getModel().getData().get(0);
			SwingUtilities.invokeAndWait(() -> games.setRowSelectionInterval(0, 0));
			doubleClick(games, games.getCellRect(0, 0, true));
			// Four fixed tabs plus the new game tab, which sits at index 4.
			waitFor(() -> odp.getJTabbedPane().getTabCount() == 5);
			GamePanel gp = (GamePanel) odp.getJTabbedPane().getComponentAt(4);
			// no evaluation can be chosen before a move is
			assertNull(find(gp.getAnalysePanel(), JComboBox.class, b -> b.isEnabled() && "=".equals(b.getItemAt(1))));

			// to the end of the game, play a move, save
			int nb = game.getMoves().split(" ").length;
			boolean e4 = game.getFirstMove().equals("e4");
			// Bxc6 takes the c6 knight after 3... a6; in the d4 game Black is to move after 3.
			// Nc3, so Nf6 is legal.
			String coup = e4 ? "Bxc6" : "Nf6";
			SwingUtilities.invokeAndWait(() -> {
				// goall moves to the last position first, so recoitCoup appends the move at the
				// end of the main line.
				gp.getIp().getBdp().goall();
				gp.recoitCoup(coup);
			});
			assertTrue(gp.hasChange());
			// before the save, a click on the new move in the move table shows it on the board, and the
			// opening is detected from the moves being edited
			JTable coups = gp.getAnalysePanel().getTableCoups();
			// Half-moves before the new one give its cell: 6 in the e4 game puts it at row 3,
			// column 1; 5 in the d4 game gives row 2, column 2. Column 0 holds the move number.
			int demiCoup = PgnUtil.extraitListeMove(game.getMoves()).length;
			doubleClick(coups, coups.getCellRect(demiCoup / 2, demiCoup % 2 + 1, true));
			assertEquals(coup, gp.getPosition().getListeMoves().get(gp.getPosition().getListeMoves().size() - 1));
			JButton detecte = find(gp.getInfoGamePanel(), JButton.class, b -> b.getText().equals(TranslationUtil.getInstance().getTranslation("label.detectop")));
			SwingUtilities.invokeAndWait(detecte::doClick);
			CommonGame infos = new CommonGame();
			gp.getInfoGamePanel().populateGame(infos);
			assertEquals(e4 ? "C68" : "D35", infos.getEco());
			SwingUtilities.invokeAndWait(gp::save);
			// Read back by the game's id; the unchanged id shows the save updated the game rather
			// than adding one.
			CommonGame saved = odp.getDatabase().getGameByID(game.getId());
			assertTrue(saved.getMoves().split(" ").length > nb, saved.getMoves());
			assertTrue(saved.getMoves().contains(e4 ? "4. Bxc6" : "3. Nc3 Nf6"), saved.getMoves());
			assertEquals(game.getId(), saved.getId());
			// the opening statistics still count each game once
			assertEquals(2, odp.getDatabase().getBrowseData(new ArrayList<>()).stream().mapToInt(StatBrowserView::getTotal).sum());

			// back to the first move, another answer: it goes into the variations of the move it replaces
			SwingUtilities.invokeAndWait(() -> {
				// As the expected text shows, gountil(0) leaves the position after the first
				// half-move, so the new answer replaces Black's first reply.
				gp.getIp().getBdp().gountil(0);
				gp.recoitCoup(e4 ? "c5" : "Nf6");
			});
			String variante = e4 ? "1. e4 e5 (1... c5) 2. Nf3" : "1. d4 d5 (1... Nf6) 2. c4";
			assertTrue(gp.getOneGameTree().toString().startsWith(variante), gp.getOneGameTree().toString());
			// a click on the root of the variation tree shows the end of the main line
			SwingUtilities.invokeAndWait(() -> gp.getAnalysePanel().getTree().setSelectionRow(0));
			assertEquals(coup, gp.getPosition().getListeMoves().get(gp.getPosition().getListeMoves().size() - 1));
			// that click leaves no move cell selected: Down then opens nothing and throws nothing
			SwingUtilities.invokeAndWait(() -> gp.getAnalysePanel().actionPerformed(new ActionEvent(coups, 0, "Down")));
			assertEquals(coup, gp.getPosition().getListeMoves().get(gp.getPosition().getListeMoves().size() - 1));

			// a move played in the openings tab, then the tree of the 1.d4 game alone starts from the
			// start position: d4 played there shows the next move
			JTable tree = find(odp.getBrowserPanel(), JTable.class, t -> true);
			// Plays e4 in the openings tree; only the 1. e4 game continues from there, so the tree
			// shows the single row e5.
			click(tree, "e4");
			waitFor(() -> tree.getRowCount() == 1 && "e5".equals(tree.getValueAt(0, 0)));
			for (int i = 0; i < games.getRowCount(); i++) {
				// View rows are turned into model rows because the table may be sorted.
				if (odp.getListGamePanel().getModel().getGameAt(games.convertRowIndexToModel(i)).getFirstMove().equals("d4")) {
					int row = i;
					SwingUtilities.invokeAndWait(() -> games.setRowSelectionInterval(row, row));
				}
			}
			JButton jbtree = find(odp.getListGamePanel(), JButton.class, b -> TranslationUtil.getInstance().getTranslation("tip.tree").equals(b.getToolTipText()));
			SwingUtilities.invokeLater(jbtree::doClick);
			// The tree of the selected game starts again from the start position, with d4 as its
			// only row.
			waitFor(() -> tree.getRowCount() == 1 && "d4".equals(tree.getValueAt(0, 0)));
			click(tree, "d4");
			waitFor(() -> tree.getRowCount() == 1 && "d5".equals(tree.getValueAt(0, 0)));

			// a new game is saved with the move played on its board; a save whose moves cannot be read leaves the game changed
			JButton nouveau = find(odp.getListGamePanel(), JButton.class, b -> TranslationUtil.getInstance().getTranslation("tip.newgame").equals(b.getToolTipText()));
			SwingUtilities.invokeAndWait(nouveau::doClick);
			// The new game's tab is the last one.
			GamePanel ng = (GamePanel) odp.getJTabbedPane().getComponentAt(odp.getJTabbedPane().getTabCount() - 1);
			SwingUtilities.invokeAndWait(() -> { ng.recoitCoup("e4"); ng.save(); });
			// A nonzero id and no pending change show the save went through.
			assertTrue(ng.getGame().getId() != 0 && !ng.hasChange());
			// with no move column selected, a click on the move number 1 opens nothing, nor does one on the
			// empty black cell beside white's last move: the board stays on e4
			JTable ngCoups = ng.getAnalysePanel().getTableCoups();
			doubleClick(ngCoups, ngCoups.getCellRect(0, 0, true));
			doubleClick(ngCoups, ngCoups.getCellRect(0, 2, true));
			assertEquals("[e4]", ng.getPosition().getListeMoves().toString());
			// Ke3 cannot be played from the king's start square, so this save leaves the game
			// marked as changed.
			SwingUtilities.invokeAndWait(() -> { gp.setOneGameTree(new OneGameTree("1. e4 e5 2. Ke3")); gp.save(); });
			assertTrue(gp.hasChange());
		} finally {
			closer.interrupt();
			SwingUtilities.invokeAndWait(cv::dispose);
		}
	}

	/**
	 * Sends press, release and click with a click count of 2 at 2 pixels inside the rectangle, all
	 * on the event thread.
	 */
	private static void doubleClick(java.awt.Component c, Rectangle r) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
			}
		});
	}

	/**
	 * Selects every row whose first column equals the move and sends it a single press, with no
	 * release or click.
	 */
	private static void click(JTable t, String move) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < t.getRowCount(); i++) {
				if (move.equals(t.getValueAt(i, 0))) {
					t.setRowSelectionInterval(i, i);
					Rectangle r = t.getCellRect(i, 0, true);
					t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
				}
			}
		});
	}

	/**
	 * Polls up to 100 times every 100 ms, about ten seconds, then asserts once more so a timeout
	 * fails instead of hanging.
	 */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Depth-first: a child is tested, then its own subtree searched, before the next sibling; null
	 * when nothing matches.
	 */
	private static <T> T find(java.awt.Container c, Class<T> type, Predicate<T> ok) {
		for (java.awt.Component child : c.getComponents()) {
			if (type.isInstance(child) && ok.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof java.awt.Container) {
				T t = find((java.awt.Container) child, type, ok);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
