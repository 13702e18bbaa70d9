/*
 * Turns a table cell into a clickable button. The table asks for the editor on a single click, and
 * the editor remembers the row and shows a button with the column renderer's icon. A click stops
 * editing before calling the subclass's actionOnClick, which reads the row through getLigne.
 */
package com.bramevo.chessvger.metier.engine;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * Éditeur de cellule bouton : un clic termine l'édition puis lance actionOnClick pour la ligne cliquée
 * (ligne du modèle, ces tables n'étant pas triées).
 */
public abstract class EngineButtonEditor extends DefaultCellEditor {

	private final JButton button = new JButton();
	private int ligne;

	public EngineButtonEditor(JCheckBox checkBox) {
		// The check box only satisfies the DefaultCellEditor constructor; the component shown is
		// always button.
		super(checkBox);
		setClickCountToStart(1);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Editing ends first, so the table is no longer editing when actionOnClick changes
				// rows or the model.
				fireEditingStopped();
				actionOnClick();
			}
		});
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		ligne = row;
		// même icône que le rendu de la colonne
		Component rendu = table.getCellRenderer(row, column).getTableCellRendererComponent(table, value, isSelected, true, row, column);
		if (rendu instanceof AbstractButton) {
			button.setIcon(((AbstractButton) rendu).getIcon());
		}
		return button;
	}

	@Override
	public Object getCellEditorValue() {
		// The table passes this value to the model's setValueAt when editing stops, so the button
		// column receives "".
		return "";
	}

	public abstract void actionOnClick();

	public int getLigne() {
		return ligne;
	}
}
