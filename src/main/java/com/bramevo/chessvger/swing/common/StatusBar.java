/*
 * A bottom status strip with one label that setMessage updates from any thread, always through the
 * event thread.
 */
package com.bramevo.chessvger.swing.common;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * One-line status strip at the bottom of the main window.
 */
public class StatusBar extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel message = new JLabel(" ");

	public StatusBar() {
		super(new BorderLayout());
		setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		// The preferred height is 22 pixels.
		setPreferredSize(new Dimension(10, 22));
		message.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		add(message, BorderLayout.CENTER);
	}

	/**
	 * Shows the message; may be called from any thread (null clears it).
	 *
	 * @param texte message
	 */
	public void setMessage(String texte) {
		// A blank keeps the label height when there is no text.
		final String t = (texte == null || texte.isEmpty()) ? " " : texte;
		// On the event thread the text changes at once. From any other thread the change is
		// queued, so messages appear later but in call order.
		if (SwingUtilities.isEventDispatchThread())
			message.setText(t);
		else
			SwingUtilities.invokeLater(() -> message.setText(t));
	}
}
