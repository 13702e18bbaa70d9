package com.bramevo.chessvger.metier.engine;

import com.bramevo.chessvger.swing.common.CVSwingUtil;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Rendu du bouton qui lance l'analyse d'un moteur.
 */
public class EngineTableCellRenderRun extends JButton implements TableCellRenderer {

	/**
	 * Every cell of the run column is drawn with this one brain-icon button, whatever its value;
	 * EngineButtonEditor copies its icon for the live button.
	 */
	public EngineTableCellRenderRun() {
		super(CVSwingUtil.ICONBRAIN);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return this;
	}
}
