/*
 * Every cell of the path column is drawn with this one open-file button, whatever its value;
 * EngineButtonEditor copies the icon onto the clickable button it shows.
 */
package com.bramevo.chessvger.metier.engine;

import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Rendu du bouton « … » qui choisit l'exécutable du moteur.
 */
public class EngineTableCellRenderPath extends JButton implements TableCellRenderer {

	public EngineTableCellRenderPath(Chessvger chessvger) {
		super(CVSwingUtil.ICONOPEN);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return this;
	}
}
