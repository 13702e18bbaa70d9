/*
 * Renders move cells with a single JoliPanelCellule, which is filled with each cell's value and
 * selection state before being returned, so one component paints every cell in turn.
 */
package com.bramevo.chessvger.swing;

import com.bramevo.chessvger.metier.coup.TableCoupModelElement;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import lombok.extern.log4j.Log4j2;

/**
 * Un renderer (sera le même pour toutes les cellules)
 */
@Log4j2
public class JoliCellRenderer implements TableCellRenderer {

	private final JoliPanelCellule renderer;

	public JoliCellRenderer() {
		renderer = new JoliPanelCellule();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
	    boolean hasFocus, int row, int column) {
		// la valeur est un objet du modèle !
		if (value instanceof TableCoupModelElement) {
			renderer.setValue((TableCoupModelElement) value);
			renderer.setSelected(isSelected);
		} else {
			// Values that are not move elements, such as the text the model gives for an empty
			// cell, are shown as a fresh element built with 0.
			renderer.setValue(new TableCoupModelElement(0));
			renderer.setSelected(isSelected);
		}
		return renderer;
	}
}
