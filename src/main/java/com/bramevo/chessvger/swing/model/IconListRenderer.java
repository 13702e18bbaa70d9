/*
 * Renders each list or combo value with the icon the map holds for it.
 */
package com.bramevo.chessvger.swing.model;

import java.awt.Component;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * List/combo renderer that shows, next to each value, the icon the map gives for it.
 */
public class IconListRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	private final Map<Object, Icon> icons;

	/**
	 * @param icons icone de chaque valeur
	 */
	public IconListRenderer(Map<Object, Icon> icons) {
		this.icons = icons;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// A value missing from the map gets a null icon. This also clears the icon left by the
		// previous cell, because the component is reused.
		setIcon(icons.get(value));
		return this;
	}
}
