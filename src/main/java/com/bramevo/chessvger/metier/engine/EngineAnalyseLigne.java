/*
 * Runs one engine on one position and streams its best lines into a Swing editor pane while the
 * search deepens. runAnalyse closes any previous process, starts a new one and hands its output to
 * a daemon reader thread. relance repeats that on a new position from a worker thread, and stop
 * ends it. run always points to the latest process, and display updates from older readers are
 * dropped by comparing with it, so only the current analysis reaches the pane. runAnalyse, relance
 * and stop share the object's lock.
 */
package com.bramevo.chessvger.metier.engine;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.metier.board.Position;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import lombok.Getter;
import lombok.extern.log4j.Log4j2;

/**
 * Analyse en continu d'une position par un moteur : les meilleures lignes (MultiPV) sont affichées au fil
 * de la recherche (go depth prof).
 */
@Log4j2
public class EngineAnalyseLigne {

	/**
	 * Intervalle minimal entre deux affichages, en ms.
	 */
	private static final long AFFICHAGE_MS = 200;

	@Getter
	private final Engine engine;
	/** la dernière analyse lancée */
	private volatile Engine.Uci run;
	/** vrai entre runAnalyse et stop */
	private boolean actif;
	private JScrollPane jsp;
	private JEditorPane pane;

	public EngineAnalyseLigne(int engineId) {
		engine = GlobalManager.getInstance().getEngineManager().get(engineId);
	}

	/**
	 * Lance le moteur sur engine.getPosition() et rend la main une fois la recherche partie ; un fil lit
	 * les lignes jusqu'à bestmove et les affiche dans pane.
	 */
	public synchronized void runAnalyse(JScrollPane jsp, JEditorPane pane) {
		arrete();
		this.jsp = jsp;
		this.pane = pane;
		actif = true;
		String fen = engine.getPosition().toFEN();
		boolean noir = Engine.noirAuTrait(fen);
		try {
			Engine.Uci u = new Engine.Uci(engine.getPath());
			// Set at once, so arrete and the display check in affiche refer to this process from
			// now on.
			run = u;
			// Blocks the caller for up to TIMEOUT_UCI while waiting for uciok.
			if (!u.initialise()) {
				log.error("pas de reponse uci de " + engine);
				return;
			}
			u.envoie("setoption name MultiPV value " + engine.getPv());
			// ucinewgame, then isready/readyok, lets the engine reset before the new position; the
			// MultiPV count from the engine settings fixes how many ranks the reader will show.
			u.envoie("ucinewgame");
			u.envoie("isready");
			u.attend("readyok");
			u.envoie("position fen " + fen);
			u.envoie("go depth " + engine.getProf());
			Thread t = new Thread(() -> lit(u, noir), "analyse " + engine.getName());
			// Daemon, so a running reader never keeps the application from exiting.
			t.setDaemon(true);
			t.start();
		} catch (IOException e) {
			log.error("analyse " + engine + " : " + e);
		}
	}

	/**
	 * Relance l'analyse en cours sur une nouvelle position (hors du fil Swing) ; rien si elle est arrêtée.
	 */
	public void relance(Position position) {
		new Thread(() -> {
			// Takes the same lock as runAnalyse and stop, so a stop that came first makes actif
			// false and the relaunch is skipped.
			synchronized (this) {
				if (actif) {
					engine.setPosition(position);
					runAnalyse(jsp, pane);
				}
			}
		}).start();
	}

	/**
	 * Arrête l'analyse et le processus du moteur.
	 */
	public synchronized void stop() {
		actif = false;
		arrete();
	}

	private void arrete() {
		if (run != null) {
			run.ferme();
		}
	}

	/**
	 * Lit les lignes info jusqu'à bestmove ; garde la dernière ligne de chaque rang multipv.
	 */
	private void lit(Engine.Uci u, boolean noir) {
		// Keyed by multipv rank, so the lines display in order 1, 2, 3, each rank replaced by its
		// newest line.
		Map<Integer, LigneEvaluee> lignes = new TreeMap<>();
		long dernier = 0;
		try {
			String line;
			while ((line = u.lit()) != null && !line.startsWith("bestmove")) {
				Float score = Engine.score(line, noir);
				// Example: "info depth 18 multipv 2 score cp -12 pv e2e4 e7e5" gives rank 2, depth
				// 18, eval -0.12 (0.12 with Black to move) and line "e2e4 e7e5"; info lines
				// without a score or pv are skipped.
				int ipv = line.indexOf(" pv ");
				if (score == null || ipv < 0) {
					continue;
				}
				LigneEvaluee le = new LigneEvaluee();
				le.setPv(Engine.valeur(line, "multipv", "1"));
				le.setEval(score);
				le.setProfondeur(Engine.valeur(line, "depth", ""));
				le.setLigne(line.substring(ipv + 4));
				lignes.put(Integer.valueOf(le.getPv()), le);
				// Redraws at most every AFFICHAGE_MS, since engines can print many lines a second;
				// dernier starting at 0 makes the first line show at once.
				if (System.currentTimeMillis() - dernier > AFFICHAGE_MS) {
					affiche(u, lignes);
					dernier = System.currentTimeMillis();
				}
			}
		} catch (IOException e) {
			// processus arrêté
		}
		// A last redraw after bestmove, end of stream or a read error shows any lines that the
		// throttle held back.
		affiche(u, lignes);
		u.ferme();
	}

	private void affiche(Engine.Uci u, Map<Integer, LigneEvaluee> lignes) {
		StringBuilder sb = new StringBuilder("<html><body>");
		for (LigneEvaluee le : lignes.values()) {
			sb.append(le).append("<br>");
		}
		sb.append("</body></html>");
		String html = sb.toString();
		SwingUtilities.invokeLater(() -> {
			// A reader of an older analysis that is still finishing compares unequal with run and
			// leaves the pane alone.
			if (u == run) {
				pane.setText(html);
				pane.setCaretPosition(0);
				jsp.getVerticalScrollBar().setValue(0);
			}
		});
	}

	@Override
	public String toString() {
		return "analyse " + engine;
	}
}
