/*
 * Writes a one-player FIDE list in fixed-width columns into a temporary folder, opens the FIDE
 * options dialog and picks the file through its chooser. It then reopens the chooser and cancels
 * it, validates, and checks the player was imported under its FIDE id. The choose button opens a
 * modal chooser, so it is clicked with invokeLater and the chooser is found by polling open
 * windows from the test thread. A daemon thread disposes the message dialog shown after the
 * import.
 */
package com.bramevo.chessvger.swing.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.util.Global;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Options > FIDE: the list chosen with the button is imported on validation.
 */
class OptionFideDialogTest {

	/** The column layout of players_list_foa.txt. */
	private static final String FORMAT = "%-15s%-61s%-4s%-4s%-5s%-5s%-15s%-4s%-6s%-4s%-3s%-6s%-4s%-3s%-6s%-4s%-3s%-6s%s";

	/**
	 * JUnit creates this folder for the test and deletes it afterwards.
	 */
	@TempDir
	Path tmp;

	/**
	 * A file is chosen, the chooser is opened again and cancelled: the file still named in the field is imported.
	 */
	@Test
	void chosenFileIsImportedAfterACancelledChooser() throws Exception {
		Path f = tmp.resolve("players_list_foa.txt");
		// A header row and one player row in the column layout, written as ISO-8859-1 bytes.
		Files.write(f, (String.format(FORMAT, "ID Number", "Name", "Fed", "Sex", "Tit", "WTit", "OTit", "FOA", "SRtng", "SGm", "SK",
				"RRtng", "RGm", "Rk", "BRtng", "BGm", "BK", "B-day", "Flag") + "\n"
				+ String.format(FORMAT, "900000031", "Fidedialog, Anna", "FRA", "F", "", "", "", "", "2100", "", "", "", "", "", "", "",
						"", "1995", "w")).getBytes(StandardCharsets.ISO_8859_1));
		Global.getInstance().setProperty("language.current", "fr");
		Chessvger cv = new Chessvger();
		// A one-element array lets the lambda run on the event thread hand the dialog back.
		OptionFideDialog[] d = new OptionFideDialog[1];
		SwingUtilities.invokeAndWait(() -> d[0] = new OptionFideDialog(cv, "FIDE"));
		JButton choisir = bouton(d[0], TranslationUtil.getInstance().getTranslation("button.choosefolder.fide"));
		try {
			// invokeLater, since the click opens a modal chooser that blocks until closed and
			// invokeAndWait would never return here.
			SwingUtilities.invokeLater(choisir::doClick);
			JFileChooser fc = chooser(null);
			SwingUtilities.invokeAndWait(() -> {
				fc.setSelectedFile(f.toFile());
				fc.approveSelection();
			});
			SwingUtilities.invokeLater(choisir::doClick);
			// Passing the first chooser makes the wait skip it if it is still listed, so the one
			// returned is the reopened chooser.
			JFileChooser fc2 = chooser(fc);
			SwingUtilities.invokeAndWait(fc2::cancelSelection);
			// the button's listener ends once the chooser is closed
			SwingUtilities.invokeAndWait(() -> {
			});

			// The field still names the file chosen before the cancel.
			assertTrue(d[0].verifChamps());
			// the message shown after the import is closed as a user would
			Thread closer = new Thread(() -> {
				// The loop body is empty: ferme disposes the messages and returns false once this
				// thread is interrupted.
				while (ferme()) {
				}
			});
			closer.setDaemon(true);
			closer.start();
			assertTrue(d[0].actionValider());
			closer.interrupt();
			// The player is looked up by the id written in the file's first column.
			assertEquals("Fidedialog, Anna", GlobalManager.getInstance().getCommonPlayerManager().findById(900000031L).getName());
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				d[0].dispose();
				cv.dispose();
			});
		}
	}

	/** Closes the message dialogs shown; false once interrupted. */
	private static boolean ferme() {
		for (Window w : Window.getWindows()) {
			// A message dialog is recognised by a JOptionPane as the first component of its
			// content pane.
			if (contenu(w) instanceof JOptionPane) {
				SwingUtilities.invokeLater(w::dispose);
			}
		}
		try {
			Thread.sleep(100);
			return true;
		} catch (InterruptedException e) {
			return false;
		}
	}

	/** Waits for a shown file chooser other than the given one. */
	private static JFileChooser chooser(JFileChooser autre) throws Exception {
		// Up to 100 rounds 100 ms apart, about ten seconds, before failing.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (contenu(w) instanceof JFileChooser && contenu(w) != autre) {
					return (JFileChooser) contenu(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no file chooser");
	}

	/** The first component of a shown dialog. */
	private static Component contenu(Window w) {
		// Null for windows that are not dialogs, dialogs not showing, or empty content panes.
		return w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
				? ((JDialog) w).getContentPane().getComponent(0) : null;
	}

	/**
	 * Depth-first search for a button with exactly this text; null when none.
	 */
	private static JButton bouton(Container c, String texte) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && texte.equals(((JButton) child).getText())) {
				return (JButton) child;
			}
			if (child instanceof Container) {
				JButton b = bouton((Container) child, texte);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
