/*
 * Imports three games into a fresh base, builds a OneDBPanel on the event thread, and hooks
 * listeners on the games table, the count labels, the tab pane, the player statistics tables and
 * the first FIDE field. Each listener records its name in horsEdt only when fired off the event
 * thread. The players tab is opened, the game count of the player with one game is pressed, and a
 * search is run; then the test checks the rows, the selection and that horsEdt stayed empty. Last,
 * Enter on an emptied list must add no tab.
 */
package com.bramevo.chessvger.swing.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.database.DatabaseManager;
import com.bramevo.chessvger.metier.filter.Filter;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.JoueurView;
import com.bramevo.chessvger.util.CVFileUtils;
import com.bramevo.chessvger.util.Global;
import com.bramevo.chessvger.util.Parser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.jupiter.api.Test;

/**
 * One opened base (needs a display): the players tab, a player's games and a search change the tables,
 * fields and tabs on the event thread only, and a player's games show with their first row selected.
 */
class OneDBPanelTest {

	private static final String DB = "tstOneDb1";

	private static final String PGN = "[White \"Alpha, A\"]\n[Black \"Beta, B\"]\n[Result \"1-0\"]\n\n1. e4 e5 1-0\n\n"
			+ "[White \"Beta, B\"]\n[Black \"Alpha, A\"]\n[Result \"0-1\"]\n\n1. d4 d5 0-1\n\n"
			+ "[White \"Delta, D\"]\n[Black \"Beta, B\"]\n[Result \"1/2-1/2\"]\n\n1. c4 e5 1/2-1/2\n";

	@Test
	void playersTabPlayerGamesAndSearchChangeSwingOnTheEventThread() throws Exception {
		CVFileUtils.deleteFilesForPathByPrefix("data/db/", DB);
		DataBase db = new DatabaseManager(DB, "one db").getDatabase();
		// Empties the base after its files are removed, so it holds only these three games.
		db.clear();
		assertEquals(3, Parser.parseData(PGN, db, "one.pgn"));
		// Loads MouseEvent before any window shows, for the same class-initialisation deadlock
		// noted in DesktopJobsTest.
		MouseEvent.getMouseModifiersText(0);
		Global.getInstance().setProperty("language.current", "fr");
		Chessvger cv = new Chessvger();
		List<OneDBPanel> h = new ArrayList<>();
		// The panel is built on the event thread and handed out through the list.
		SwingUtilities.invokeAndWait(() -> h.add(new OneDBPanel(cv, db)));
		OneDBPanel odp = h.get(0);
		try {
			// every change made off the event thread is named here
			List<String> horsEdt = new CopyOnWriteArrayList<>();
			JTable games = odp.getListGamePanel().getTable();
			// note runs on whatever thread fires the listener, which is why horsEdt is a
			// CopyOnWriteArrayList.
			games.getModel().addTableModelListener(e -> note(horsEdt, "games table"));
			find(odp.getListGamePanel(), JLabel.class).forEach(l -> l.addPropertyChangeListener("text", e -> note(horsEdt, "games count")));
			odp.getJTabbedPane().addChangeListener(e -> note(horsEdt, "tab"));
			List<JTable> stats = find(find(odp, InfoPlayerStatPanel.class).get(0), JTable.class);
			stats.forEach(t -> t.getModel().addTableModelListener(e -> note(horsEdt, "player statistics")));
			JTextField id = find(find(odp, InfoPlayerFidePanel.class).get(0), JTextField.class).get(0);
			id.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					note(horsEdt, "player field");
				}

				public void removeUpdate(DocumentEvent e) {
					note(horsEdt, "player field");
				}

				public void changedUpdate(DocumentEvent e) {
				}
			});

			// the players tab shows its first player, the one with most games
			SwingUtilities.invokeAndWait(() -> odp.getJTabbedPane().setSelectedIndex(2));
			// Waits until the players tab has filled the FIDE field and both statistics tables.
			waitFor(() -> !id.getText().isEmpty() && stats.get(0).getRowCount() == 1 && stats.get(1).getRowCount() == 2);

			// a press on the game count of the player of one game shows that game, selected, in the games tab
			JoueursPanel jp = odp.getJoueursPanel();
			SwingUtilities.invokeAndWait(() -> {
				int row = -1;
				for (int i = 0; i < jp.getModel().getRowCount(); i++) {
					// Delta plays one game, Alpha two and Beta three, so the row kept is Delta's,
					// converted to its view index.
					if (((JoueurView) jp.getModel().getDatas().get(i)).getNbgames() == 1) {
						row = jp.getTable().convertRowIndexToView(i);
					}
				}
				// Model column 1 is converted to its view index in case the columns were moved.
				int col = jp.getTable().convertColumnIndexToView(1);
				jp.getTable().setRowSelectionInterval(row, row);
				jp.getTable().setColumnSelectionInterval(col, col);
				Rectangle r = jp.getTable().getCellRect(row, col, true);
				jp.getTable().dispatchEvent(new MouseEvent(jp.getTable(), MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
						r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
			});
			// The games tab, index 0, shows only Delta's game.
			waitFor(() -> odp.getJTabbedPane().getSelectedIndex() == 0 && games.getRowCount() == 1);
			// An empty task waits for those already queued on the event thread, so the selection
			// is read after they have run.
			SwingUtilities.invokeAndWait(() -> {
			});
			assertEquals(0, games.getSelectedRow());
			// Delta's only game opens 1. c4.
			assertEquals("c4", odp.getListGamePanel().getModel().getGameAt(0).getFirstMove());

			// a search shows all the games again
			SwingUtilities.invokeAndWait(() -> odp.search(new Filter()));
			waitFor(() -> games.getRowCount() == 3);
			SwingUtilities.invokeAndWait(() -> {
			});
			// No watched change was made off the event thread.
			assertTrue(horsEdt.isEmpty(), horsEdt.toString());

			// Enter on an empty list opens nothing
			SwingUtilities.invokeAndWait(() -> odp.getListGamePanel().updateListe(new ArrayList<>()));
			waitFor(() -> games.getRowCount() == 0);
			SwingUtilities.invokeAndWait(() -> odp.getListGamePanel().actionPerformed(new ActionEvent(games, 0, "Enter")));
			// Still only the four fixed tabs: Enter with no rows opens no game.
			assertEquals(4, odp.getJTabbedPane().getTabCount());
		} finally {
			SwingUtilities.invokeAndWait(cv::dispose);
		}
	}

	private static void note(List<String> horsEdt, String what) {
		// Changes made on the event thread are ignored; only the others are recorded.
		if (!SwingUtilities.isEventDispatchThread()) {
			horsEdt.add(what);
		}
	}

	private static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Collects every match, nested ones included, in depth-first order.
	 */
	private static <T> List<T> find(Container c, Class<T> type) {
		List<T> l = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				l.add(type.cast(child));
			}
			if (child instanceof Container) {
				l.addAll(find((Container) child, type));
			}
		}
		return l;
	}
}
