/*
 * Renders a table cell as its value with the eye icon, left-aligned.
 */
package com.bramevo.chessvger.swing.model;

import com.bramevo.chessvger.swing.common.CVSwingUtil;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A game count with the eye icon: clicking the cell lists the games.
 */
public class GameCountAndSeeRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// DefaultTableCellRenderer returns itself, so this single label is reused for every cell.
		// The icon and alignment are therefore set on each call.
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		label.setIcon(CVSwingUtil.ICONOEIL);
		label.setHorizontalAlignment(JLabel.LEFT);
		return label;
	}
}
