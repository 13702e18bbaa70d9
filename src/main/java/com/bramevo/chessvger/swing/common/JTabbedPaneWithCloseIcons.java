/*
 * A tab pane where tabs inserted through addTab(title, component, index) get a header panel with a
 * label and a close button. The close button finds its own tab index at click time and removes
 * that tab. setTitre keeps the header label in step with the tab title.
 */
package com.bramevo.chessvger.swing.common;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import lombok.extern.log4j.Log4j2;

/**
 * Tab pane whose tabs added by {@link #addTab(String, Component, int)} carry a close button.
 * Tabs added by the inherited addTab(String, Component) / add(String, Component) stay fixed.
 * Closing a tab removes it with removeTabAt, so the owners' ContainerListener.componentRemoved
 * receives the page component.
 */
@Log4j2
public class JTabbedPaneWithCloseIcons extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	public JTabbedPaneWithCloseIcons() {
		super();
	}

	/**
	 * Inserts a closable tab at index.
	 *
	 * @param title titre de l'onglet
	 * @param component contenu
	 * @param index position (getTabCount() pour ajouter a la fin)
	 */
	public void addTab(String title, Component component, int index) {
		// The header is attached at the same index the tab was just inserted at.
		insertTab(title, null, component, null, index);
		setTabComponentAt(index, new CloseTabHeader(title));
	}

	/**
	 * Change the title of a tab, header label included. Index -1 is ignored.
	 *
	 * @param index index de l'onglet
	 * @param titre nouveau titre
	 */
	public void setTitre(int index, String titre) {
		if (index < 0 || index >= getTabCount())
			return;
		setTitleAt(index, titre);
		// Fixed tabs have no CloseTabHeader, so only their tab title changes.
		Component header = getTabComponentAt(index);
		if (header instanceof CloseTabHeader) {
			((CloseTabHeader) header).label.setText(titre);
			header.revalidate();
		}
	}

	/**
	 * Header of a closable tab: the title and a small "x" button.
	 */
	private class CloseTabHeader extends JPanel {

		private static final long serialVersionUID = 1L;

		/**
		 * Kept as a field so setTitre can change the visible text.
		 */
		private final JLabel label;

		CloseTabHeader(String title) {
			super(new FlowLayout(FlowLayout.LEFT, 0, 0));
			setOpaque(false);
			label = new JLabel(title);
			label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			add(label);
			JButton close = new JButton("x");
			close.setMargin(new Insets(0, 2, 0, 2));
			close.setPreferredSize(new Dimension(17, 17));
			// Not focusable, so clicking it does not take focus from the tab content.
			close.setFocusable(false);
			close.setContentAreaFilled(false);
			close.setBorder(BorderFactory.createEtchedBorder());
			close.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The index is looked up at click time because earlier tabs may have been
					// added or removed since the header was made. It is -1 once this tab is gone,
					// so a second click does nothing.
					int i = indexOfTabComponent(CloseTabHeader.this);
					if (i != -1) {
						log.info("fermeture onglet " + getTitleAt(i));
						removeTabAt(i);
					}
				}
			});
			add(close);
		}
	}
}
