/*
 * Runs the engine layer against a real Stockfish binary at a fixed path. It covers four things:
 * saving an Engine through EngineManager, the check that a program answers the engine protocol,
 * evaluation of a single position, and the live analysis that writes pv lines into an HTML pane.
 * Engines are built by engine(). Where the code under test looks them up by id, they are
 * registered in the global EngineManager and removed in a finally block. Pane text is always read
 * on the Swing event thread through texte(), and attend() polls it because analysis output arrives
 * from a worker.
 */
package com.bramevo.chessvger.metier.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.board.BoardManager;
import com.bramevo.chessvger.metier.board.Position;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Engine jobs with the real engine /usr/games/stockfish: configuration test, game analysis, live analysis.
 */
class EngineJobsTest {

	private static final String STOCKFISH = "/usr/games/stockfish";

	/**
	 * Builds an Engine that is not registered anywhere; with pv 2 the pane shows lines "cpu 1" and
	 * "cpu 2", and prof is the depth shown as "prof n".
	 */
	private static Engine engine(String path, int pv, int prof) {
		Engine e = new Engine();
		e.setName("sf-test");
		e.setDescription("stockfish test");
		e.setPath(path);
		e.setPv(pv);
		e.setProf(prof);
		return e;
	}

	/**
	 * Options > Engines: an engine that passed its test is still configured at the next start; del removes it.
	 */
	@Test
	void addedEngineIsKeptAcrossSessionsUntilDeleted() {
		Engine e = engine(STOCKFISH, 2, 12);
		EngineManager em = GlobalManager.getInstance().getEngineManager();
		em.add(e);
		// finish() writes the store; a fresh EngineManager then reads it back, as the next start
		// would.
		em.finish();
		Engine again = new EngineManager().get(e.getId());
		assertEquals(STOCKFISH, again.getPath());
		assertEquals(12, again.getProf());
		em.del(e);
		em.finish();
		assertNull(new EngineManager().get(e.getId()));
	}

	@Test
	void checkAcceptsAnEngineAndRefusesOtherPrograms() {
		assertTrue(engine(STOCKFISH, 1, 10).check());
		// cat answers "uci" with "uci", never uciok: the check must give up, not hang
		assertTimeoutPreemptively(Duration.ofSeconds(15), () -> assertFalse(engine("/bin/cat", 1, 10).check()));
		// A missing executable must also give false rather than throw.
		assertFalse(engine("/no/such/engine", 1, 10).check());
	}

	/**
	 * Replays the fool's mate as GamePanel.analyse does: mate in one for Black, then White mated; evals from
	 * White's side.
	 */
	@Test
	void evalueGivesMateAndBestMoveFromWhitesSide() {
		Engine e = engine(STOCKFISH, 1, 10);
		Position po = new Position();
		for (String m : new String[] { "f3", "e5", "g4" }) {
			assertFalse(BoardManager.play(po, m).isInvalide());
		}
		// After f3 e5 g4, Black mates at once with d8h4, which is reported as -999 from White's
		// side.
		EvalAndBest eb = e.evalue(po.toFEN(), 300);
		assertEquals("d8h4", eb.getBestmove());
		assertEquals(-999f, eb.getEval());

		assertFalse(BoardManager.play(po, "Qh4#").isInvalide());
		eb = e.evalue(po.toFEN(), 300);
		// In the mated position there is no best move to return, and the eval is -1000.
		assertEquals(-1000f, eb.getEval());
		assertEquals("", eb.getBestmove());
	}

	/**
	 * Live analysis: pv lines to the requested depth, restarted on a new position after a move (EnginesPanel
	 * .rafraichit), not restarted once stopped.
	 */
	@Test
	void liveAnalysisShowsLinesAndFollowsTheMoves() throws Exception {
		Engine e = engine(STOCKFISH, 2, 8);
		// EngineAnalyseLigne is given only the id, so the engine must be in the global manager
		// before it is built.
		GlobalManager.getInstance().getEngineManager().add(e);
		try {
			EngineAnalyseLigne eal = new EngineAnalyseLigne(e.getId());
			JEditorPane pane = new JEditorPane();
			pane.setContentType("text/html");
			JScrollPane jsp = new JScrollPane(pane);
			// The engine's position is set before runAnalyse, which analyses it.
			e.setPosition(new Position());
			eal.runAnalyse(jsp, pane);
			// Waiting for the second line at depth 8 makes sure both lines are on screen before
			// the first one is checked.
			String txt = attend(pane, "", "cpu 2: prof 8");
			assertTrue(txt.contains("cpu 1: prof 8"), txt);

			Position po = new Position();
			BoardManager.play(po, "e4");
			// relance switches to the position after 1. e4. attend then requires text different
			// from the previous one, so the old output for the start position cannot satisfy the
			// wait.
			eal.relance(po);
			txt = attend(pane, txt, "cpu 2: prof 8");
			// every line now starts with a Black move
			Matcher m = Pattern.compile("\\): ([a-h][1-8])").matcher(txt);
			int n = 0;
			while (m.find()) {
				assertTrue(m.group(1).endsWith("7") || m.group(1).endsWith("8"), txt);
				n++;
			}
			assertEquals(2, n, txt);

			eal.stop();
			// Once stopped, relance must not restart the analysis: one second later the pane is
			// unchanged.
			eal.relance(new Position());
			Thread.sleep(1000);
			assertEquals(txt, texte(pane));
		} finally {
			GlobalManager.getInstance().getEngineManager().del(e);
		}
	}

	private static String texte(JEditorPane pane) throws Exception {
		String[] t = new String[1];
		// Whitespace runs are collapsed so that two reads compare equal when only the HTML layout
		// differs. The one-element array carries the value out of the lambda.
		SwingUtilities.invokeAndWait(() -> t[0] = pane.getText().replaceAll("\\s+", " "));
		return t[0];
	}

	/**
	 * Waits (up to 20 s) for the pane to show, instead of the old text, one that holds the expected text.
	 */
	private static String attend(JEditorPane pane, String ancien, String attendu) throws Exception {
		// Polls every 100 ms for up to 20 s. On timeout the assertion reports the last text seen.
		long fin = System.currentTimeMillis() + 20000;
		String t = texte(pane);
		while ((t.equals(ancien) || !t.contains(attendu)) && System.currentTimeMillis() < fin) {
			Thread.sleep(100);
			t = texte(pane);
		}
		assertTrue(!t.equals(ancien) && t.contains(attendu), t);
		return t;
	}
}
