/*
 * Drives the Swing side of engine analysis with a real Stockfish binary. It covers the
 * game-analysis dialog with no engine, the depth and run buttons of an EnginePanel, and ending the
 * engine process when the game tab holding the engine list is closed. Each test registers its
 * engine in the global EngineManager through ajoute() and deletes it in finally. Components are
 * built and clicked through invokeAndWait on the event thread, while the test thread sleeps and
 * polls, since analysis output and process start happen on worker threads. cherche() finds the
 * controls by walking the component tree.
 */
package com.bramevo.chessvger.metier.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.common.JTabbedPaneWithCloseIcons;
import com.bramevo.chessvger.swing.panel.WithGamePanel;
import com.bramevo.chessvger.util.Global;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The analysis tab of an engine (EnginePanel) with the real engine /usr/games/stockfish, and the game analysis
 * dialog.
 */
class EnginePanelsTest {

	/**
	 * With no engine configured, the game analysis dialog still opens, with no engine chosen.
	 */
	@Test
	void analysisDialogOpensWithoutEngine() throws Exception {
		// Every configured engine is removed and kept in avant, so that finally can add them back.
		EngineManager em = GlobalManager.getInstance().getEngineManager();
		List<Engine> avant = em.list();
		avant.forEach(em::del);
		Global.getInstance().setProperty("language.current", "fr");
		Chessvger cv = new Chessvger();
		try {
			// With nothing to choose from, getSelectedValue is null.
			assertNull(new EngineAnalysePanelDialog(cv).getSelectedValue());
		} finally {
			avant.forEach(em::add);
			SwingUtilities.invokeAndWait(cv::dispose);
		}
	}

	/**
	 * Plus and minus on a running analysis restart it at the new depth; the run button then stops it.
	 */
	@Test
	void depthButtonsRestartTheRunningAnalysis() throws Exception {
		Engine e = ajoute("panel", 6);
		WithGamePanel pere = pere();
		EnginePanel[] ep = new EnginePanel[1];
		try {
			// The panel is built on the event thread; the array hands it out of the lambda.
			SwingUtilities.invokeAndWait(() -> ep[0] = new EnginePanel(pere, new EngineAnalyseLigne(e.getId())));
			List<JButton> boutons = new ArrayList<>();
			JEditorPane pane = cherche(ep[0], boutons);
			// This relies on the order in which cherche's depth-first walk meets the buttons: run,
			// then plus, then minus.
			JButton run = boutons.get(0), plus = boutons.get(1), moins = boutons.get(2);
			// "prof 6" on screen shows the analysis started at the configured depth before any
			// button is pressed.
			attend(pane, "prof 6");
			for (int i = 0; i < 20; i++) {
				// Every third click is minus. Over i = 0..19 that is i = 2, 5, 8, 11, 14, 17: six
				// minus and fourteen plus clicks, giving 6 + 14 - 6 = 14.
				SwingUtilities.invokeAndWait((i % 3 == 2 ? moins : plus)::doClick);
				Thread.sleep(40);
			}
			// 6 + 14 - 6
			attend(pane, "prof 14");
			// While the analysis runs, the run button shows the stop icon.
			assertSame(CVSwingUtil.ICONSTOP, run.getIcon());

			SwingUtilities.invokeAndWait(run::doClick);
			Thread.sleep(1000);
			// After the click the icon is back to the brain icon, and the text must then stay the
			// same for a further second.
			assertSame(CVSwingUtil.ICONBRAIN, run.getIcon());
			String fin = texte(pane);
			Thread.sleep(1000);
			assertTrue(fin.equals(texte(pane)), "stopped");
		} finally {
			// Stops the analysis even when an assertion failed, so no engine is left running.
			ep[0].getEngineAnalyse().stop();
			GlobalManager.getInstance().getEngineManager().del(e);
		}
	}

	/**
	 * The engine run from the engine list of a game tab ends when that tab is closed.
	 */
	@Test
	void closingTheTabOfTheEngineListEndsItsEngine() throws Exception {
		Engine e = ajoute("onglet", 60);
		JFrame f = new JFrame();
		JTabbedPaneWithCloseIcons onglets = new JTabbedPaneWithCloseIcons();
		// Stockfish children already running before the click, so that only the one the click
		// starts is counted.
		List<ProcessHandle> avant = moteurs();
		try {
			SwingUtilities.invokeAndWait(() -> {
				EnginesPanel ep = new EnginesPanel(pere());
				onglets.addTab("partie", ep, 0);
				f.add(onglets);
				f.pack();
				// the engine list: the first tab, a table in a scroll pane
				JScrollPane liste = (JScrollPane) ((JPanel) ep.getjTabbedPane().getComponentAt(0)).getComponent(0);
				JTable table = (JTable) liste.getViewport().getView();
				for (int i = 0; i < table.getRowCount(); i++) {
					// Only this test's engine row is used. Editing its run column makes the editor
					// a button, which is then clicked.
					if (e.getId() == (int) table.getValueAt(i, EngineModel.INDICE_ID)) {
						table.editCellAt(i, EngineModel.INDICE_RUN);
						((JButton) table.getEditorComponent()).doClick();
					}
				}
			});
			// the analysis starts its engine in a worker
			List<ProcessHandle> lance = new ArrayList<>();
			long fin = System.currentTimeMillis() + 5000;
			// The process is awaited for up to 5 s, and exactly one new one must appear.
			while (lance.isEmpty() && System.currentTimeMillis() < fin) {
				Thread.sleep(100);
				lance = moteurs();
				lance.removeAll(avant);
			}
			assertEquals(1, lance.size(), "engine started");
			// Removing the tab must end that process within 5 s.
			SwingUtilities.invokeAndWait(() -> onglets.removeTabAt(0));
			fin = System.currentTimeMillis() + 5000;
			while (lance.get(0).isAlive() && System.currentTimeMillis() < fin) {
				Thread.sleep(100);
			}
			assertFalse(lance.get(0).isAlive(), "engine ended");
		} finally {
			SwingUtilities.invokeAndWait(f::dispose);
			GlobalManager.getInstance().getEngineManager().del(e);
		}
	}

	private static List<ProcessHandle> moteurs() {
		// Direct child processes of the JVM whose command contains "stockfish"; a process without
		// command info never matches.
		return ProcessHandle.current().children().filter(p -> p.info().command().orElse("").contains("stockfish")).collect(Collectors.toList());
	}

	/**
	 * A configured stockfish engine with one line and the given depth.
	 */
	private static Engine ajoute(String nom, int prof) {
		Engine e = new Engine();
		e.setName("sf-" + nom);
		e.setDescription("stockfish " + nom);
		e.setPath("/usr/games/stockfish");
		e.setPv(1);
		e.setProf(prof);
		GlobalManager.getInstance().getEngineManager().add(e);
		return e;
	}

	private static WithGamePanel pere() {
		// A parent game panel on the start position with null other arguments; moves and reinit
		// requests coming from the panel are ignored.
		return new WithGamePanel(null, new Position(), null) {
			@Override
			public void recoitCoup(String move) {
			}

			@Override
			public void reinit() {
			}
		};
	}

	/**
	 * Depth-first: buttons are appended in component order. The pane returned is the last
	 * JEditorPane met, since a nested find replaces an earlier one.
	 */
	private static JEditorPane cherche(Container c, List<JButton> boutons) {
		JEditorPane pane = null;
		for (Component child : c.getComponents()) {
			if (child instanceof JButton) {
				boutons.add((JButton) child);
			} else if (child instanceof JEditorPane) {
				pane = (JEditorPane) child;
			} else if (child instanceof Container) {
				JEditorPane p = cherche((Container) child, boutons);
				pane = p != null ? p : pane;
			}
		}
		return pane;
	}

	private static String texte(JEditorPane pane) throws Exception {
		String[] t = new String[1];
		// Reads on the event thread with whitespace collapsed, so repeated reads compare equal
		// when only layout differs.
		SwingUtilities.invokeAndWait(() -> t[0] = pane.getText().replaceAll("\\s+", " "));
		return t[0];
	}

	private static void attend(JEditorPane pane, String attendu) throws Exception {
		long fin = System.currentTimeMillis() + 20000;
		// Unlike the attend in EngineJobsTest, this one does not require the text to change, only
		// to contain attendu within 20 s.
		while (!texte(pane).contains(attendu) && System.currentTimeMillis() < fin) {
			Thread.sleep(100);
		}
		assertTrue(texte(pane).contains(attendu), texte(pane));
	}
}
