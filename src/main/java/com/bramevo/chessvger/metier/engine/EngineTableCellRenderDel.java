package com.bramevo.chessvger.metier.engine;

import com.bramevo.chessvger.swing.common.CVSwingUtil;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Rendu du bouton de suppression d'un moteur.
 */
public class EngineTableCellRenderDel extends JButton implements TableCellRenderer {

	/**
	 * Every cell of the delete column is drawn with this one trash button, whatever its value;
	 * EngineButtonEditor copies its icon for the live button.
	 */
	public EngineTableCellRenderDel() {
		super(CVSwingUtil.ICONTRASH);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return this;
	}
}
