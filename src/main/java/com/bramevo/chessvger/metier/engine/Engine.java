/*
 * Starts a UCI engine as a child process for each request and talks to it line by line through the
 * nested Uci class. check and evalue each open a fresh Uci and send uci, waiting for uciok before
 * any other command. Both always close the process in a finally block. The static helpers
 * noirAuTrait, valeur and score read FEN and info lines and are also used by the continuous
 * analysis, which drives Uci itself. Scores are turned into pawns from White's side, so callers
 * never deal with the side to move.
 */
package com.bramevo.chessvger.metier.engine;

import com.bramevo.chessvger.metier.board.Position;
import com.bramevo.chessvger.util.Global;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.log4j.Log4j2;

/**
 * Moteur UCI configuré (exécutable, nombre de lignes, profondeur), qui sait aussi dialoguer avec son
 * processus : test, évaluation d'une position.
 */
@Getter
@Setter
@Log4j2
public class Engine implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Temps laissé au programme pour répondre uciok / readyok, en ms.
	 */
	static final long TIMEOUT_UCI = 5000;

	private int id;
	private String name;
	private String description;
	private String path;
	/** nombre de lignes (MultiPV) */
	private int pv;
	/** profondeur d'analyse */
	private int prof;
	/**
	 * Transient, so the position is not written with the engine; the continuous analysis sets it
	 * before each run.
	 */
	private transient Position position;

	/**
	 * Un nouveau moteur reçoit tout de suite un id unique, car il sert de clé dans la table des moteurs.
	 */
	public Engine() {
		id = Global.getInstance().getGlobalKeyGenerator().getNext();
	}

	/**
	 * Lance l'exécutable et lui envoie uci : vrai s'il répond uciok dans le délai.
	 */
	public boolean check() {
		// u stays null when starting the process throws, so the finally block only closes a
		// process that exists.
		Uci u = null;
		try {
			u = new Uci(path);
			return u.initialise();
		} catch (IOException e) {
			log.error("moteur " + path + " : " + e);
			return false;
		} finally {
			if (u != null) {
				u.ferme();
			}
		}
	}

	/**
	 * Évalue une position (go movetime).
	 *
	 * @return l'évaluation en pions du point de vue des blancs (mat en n : ±(1000-n)) et le meilleur coup en
	 *         notation UCI (e2e4)
	 */
	public EvalAndBest evalue(String fen, int timeMs) {
		EvalAndBest eb = new EvalAndBest();
		// Read before the engine starts because engine scores are from the side to move and must
		// be flipped when Black moves.
		boolean noir = noirAuTrait(fen);
		Uci u = null;
		try {
			u = new Uci(path);
			if (!u.initialise()) {
				log.error("pas de reponse uci de " + path);
				return eb;
			}
			// One line is enough for a single evaluation; isready then waits for readyok so the
			// option is applied before the position is sent.
			u.envoie("setoption name MultiPV value 1");
			u.envoie("isready");
			u.attend("readyok");
			u.envoie("position fen " + fen);
			u.envoie("go movetime " + timeMs);
			String line;
			// A null line means the process ended, and the loop stops with whatever eval was last
			// seen.
			while ((line = u.lit()) != null) {
				if (line.startsWith("bestmove")) {
					String[] t = line.split(" ");
					// "bestmove (none)", given when there is no legal move, and a bare "bestmove"
					// both give an empty best move.
					eb.setBestmove(t.length > 1 && !"(none)".equals(t[1]) ? t[1] : "");
					break;
				}
				Float score = score(line, noir);
				if (score != null && "1".equals(valeur(line, "multipv", "1"))) {
					eb.setEval(score);
				}
			}
		} catch (IOException e) {
			log.error("evaluation " + fen + " : " + e);
		} finally {
			if (u != null) {
				u.ferme();
			}
		}
		log.info("evaluation " + fen + " " + eb);
		return eb;
	}

	@Override
	public String toString() {
		return id + " " + name + " (" + description + ") " + path + " pv=" + pv + " prof=" + prof;
	}

	/**
	 * Vrai si la FEN donne le trait aux noirs.
	 */
	static boolean noirAuTrait(String fen) {
		String[] t = fen.trim().split("\\s+");
		return t.length > 1 && "b".equals(t[1]);
	}

	/**
	 * Le mot qui suit la clé dans une ligne info (ex. "depth" → "20"), ou defaut.
	 */
	static String valeur(String line, String cle, String defaut) {
		// Example: in "info depth 20 multipv 2", key "multipv" gives "2"; the loop stops one word
		// early, so a key in last place has no value and yields the default.
		String[] t = line.split(" ");
		for (int i = 0; i < t.length - 1; i++) {
			if (t[i].equals(cle)) {
				return t[i + 1];
			}
		}
		return defaut;
	}

	/**
	 * Le score exact d'une ligne info, en pions et du point de vue des blancs ; null sans score ou pour une
	 * borne (lowerbound / upperbound).
	 */
	static Float score(String line, boolean noirAuTrait) {
		if (!line.startsWith("info") || line.contains("lowerbound") || line.contains("upperbound")) {
			return null;
		}
		String[] t = line.split(" ");
		// Stops two words early because "score" needs a kind and a number after it. Example: "info
		// depth 12 score cp 35" gives 0.35, or -0.35 with Black to move; a non-numeric value makes
		// parseInt throw.
		for (int i = 0; i < t.length - 2; i++) {
			if (t[i].equals("score")) {
				int n = Integer.parseInt(t[i + 2]);
				float s;
				// Mate scores sit just under ±1000 so they rank above any centipawn score: mate 3
				// gives 997, mate -2 gives -998, mate 0 gives -1000.
				if (t[i + 1].equals("mate")) {
					// mate 0 : le camp au trait est mat
					s = n > 0 ? 1000 - n : -1000 - n;
				} else {
					s = n / 100f;
				}
				return noirAuTrait ? -s : s;
			}
		}
		return null;
	}

	/**
	 * Dialogue avec un processus moteur : lignes envoyées et lues.
	 */
	static class Uci {
		private final Process process;
		private final BufferedReader in;
		private final Writer out;
		/**
		 * Volatile because the timeout task reads it on another thread after initialise sets it.
		 */
		private volatile boolean initialise;

		Uci(String path) throws IOException {
			// Stderr is merged into stdout so an unread error pipe cannot fill and block the
			// engine; its messages reach the readers as ordinary lines and are skipped there.
			process = new ProcessBuilder(path).redirectErrorStream(true).start();
			in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			out = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
		}

		/**
		 * Envoie uci et attend uciok ; le processus est tué s'il ne répond pas dans TIMEOUT_UCI.
		 */
		boolean initialise() throws IOException {
			// Runs once after TIMEOUT_UCI; if uciok has not been seen, it kills the process, which
			// ends the stream, so the blocked attend returns false instead of waiting forever.
			CompletableFuture.delayedExecutor(TIMEOUT_UCI, TimeUnit.MILLISECONDS).execute(() -> {
				if (!initialise) {
					process.destroyForcibly();
				}
			});
			envoie("uci");
			initialise = attend("uciok");
			return initialise;
		}

		void envoie(String commande) throws IOException {
			log.debug("> " + commande);
			// Each command ends with a newline and is flushed at once, since the engine reads
			// whole lines.
			out.write(commande + "\n");
			out.flush();
		}

		String lit() throws IOException {
			return in.readLine();
		}

		/**
		 * Lit jusqu'à la ligne donnée ; faux si le flux se termine avant.
		 */
		boolean attend(String attendu) throws IOException {
			String line;
			while ((line = in.readLine()) != null) {
				// Lines are trimmed before comparing, so trailing spaces or a carriage return from
				// the engine still match.
				if (line.trim().equals(attendu)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Arrête la recherche, quitte, puis tue le processus s'il n'est pas sorti après une courte attente.
		 * Sans effet si c'est déjà fait.
		 */
		void ferme() {
			if (process.isAlive()) {
				try {
					// stop comes before quit so a running search is ended first; waitFor then
					// gives the engine 500 ms to exit on its own.
					envoie("stop");
					envoie("quit");
					process.waitFor(500, TimeUnit.MILLISECONDS);
				} catch (IOException e) {
					// déjà fermé
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			// Always called, also after a clean exit, so no engine process outlives the Uci.
			process.destroyForcibly();
		}
	}
}
