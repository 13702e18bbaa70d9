/*
 * Subclasses supply monAction. actionPerformed builds a modal dialog with an indeterminate
 * progress bar, starts a SwingWorker that runs monAction off the event thread, and then opens the
 * dialog. The worker's done() closes the dialog and logs any failure. Because the dialog is modal,
 * actionPerformed returns only after the work ends.
 */
package com.bramevo.chessvger.swing.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import lombok.extern.log4j.Log4j2;

/**
 * Action that runs {@link #monAction()} in the background while a small modal "please wait"
 * dialog (title = name of the action) sits over the window of the button that fired it.
 */
@Log4j2
public abstract class ShowWaitDialog extends AbstractAction {

	private static final long serialVersionUID = 1L;

	/**
	 * @param name nom de l'action (texte, info-bulle et titre de l'attente)
	 */
	public ShowWaitDialog(String name) {
		super(name);
		putValue(SHORT_DESCRIPTION, name);
	}

	/**
	 * @param name nom de l'action (texte, info-bulle et titre de l'attente)
	 * @param icon icone du bouton
	 */
	public ShowWaitDialog(String name, Icon icon) {
		super(name, icon);
		putValue(SHORT_DESCRIPTION, name);
	}

	/**
	 * Work to do, run outside the event thread.
	 */
	public abstract void monAction();

	@Override
	public void actionPerformed(ActionEvent e) {
		// When the event has no component source, the owner is null and the dialog is centred on
		// the screen.
		Window owner = (e != null && e.getSource() instanceof Component)
				? SwingUtilities.getWindowAncestor((Component) e.getSource()) : null;
		final JDialog attente = new JDialog(owner, (String) getValue(NAME), Dialog.ModalityType.APPLICATION_MODAL);
		// The user cannot close the dialog. Only done() disposes of it.
		attente.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		JPanel jp = new JPanel(new BorderLayout());
		jp.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		jp.add(bar, BorderLayout.CENTER);
		attente.add(jp);
		attente.pack();
		attente.setLocationRelativeTo(owner);

		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() {
				monAction();
				return null;
			}

			@Override
			protected void done() {
				// The dialog is disposed before get(), so it also closes when monAction threw.
				attente.dispose();
				// get() rethrows a failure of monAction as an ExecutionException. The cause is
				// logged, not shown to the user.
				try {
					get();
				} catch (InterruptedException ex) {
					log.error(ex, ex);
					Thread.currentThread().interrupt();
				} catch (ExecutionException ex) {
					log.error(ex.getCause(), ex.getCause());
				}
			}
		};
		// done() is queued on the event thread, so it runs inside the modal loop opened below.
		worker.execute();
		// This call blocks in the modal loop until done() disposes of the dialog.
		attente.setVisible(true);
	}
}
