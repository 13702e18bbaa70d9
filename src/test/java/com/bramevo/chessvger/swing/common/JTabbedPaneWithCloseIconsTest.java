/*
 * Builds a tab pane with one fixed tab added through add and one closable tab through the
 * 3-argument addTab, and records removed components with a container listener. It then checks the
 * fixed tab's missing header, retitling through setTitre, and that the close button removes the
 * page.
 */
package com.bramevo.chessvger.swing.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * Closable tabs: only the 3-argument addTab makes one; its close button removes the page so that
 * the owners' container listener sees it; setTitre retitles the header.
 */
class JTabbedPaneWithCloseIconsTest {

	@Test
	void closeButtonRemovesTheTabAndNotifiesTheOwner() {
		JTabbedPaneWithCloseIcons tabs = new JTabbedPaneWithCloseIcons();
		JPanel fixe = new JPanel();
		JPanel partie = new JPanel();
		tabs.add("games", fixe);
		// The third argument places the closable tab at the end, index 1.
		tabs.addTab("partie", partie, tabs.getTabCount());
		List<Component> removed = new ArrayList<>();
		tabs.addContainerListener(new ContainerAdapter() {
			@Override
			public void componentRemoved(ContainerEvent e) {
				removed.add(e.getChild());
			}
		});

		assertNull(tabs.getTabComponentAt(0), "a fixed tab has no close control");

		tabs.setTitre(1, "partie *");
		// A negative index is dropped without an exception.
		tabs.setTitre(-1, "ignored");
		// The closable tab's header is a container with the title label at 0 and the close button
		// at 1.
		Container header = (Container) tabs.getTabComponentAt(1);
		assertEquals("partie *", tabs.getTitleAt(1));
		assertEquals("partie *", ((JLabel) header.getComponent(0)).getText());

		((JButton) header.getComponent(1)).doClick();

		assertEquals(1, tabs.getTabCount());
		// The listener saw exactly the closable tab's panel and nothing else.
		assertEquals(List.of(partie), removed);
	}
}
