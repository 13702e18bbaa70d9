/*
 * Renders game list cells, striking through every cell of a game marked deleted. It does this by
 * looking up the row's game in the GameListeTableModel behind the table.
 */
package com.bramevo.chessvger.swing.model;

import com.bramevo.chessvger.metier.game.CommonGame;

import java.awt.Component;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import lombok.extern.log4j.Log4j2;

/**
 * pour afficher la ligne en barré si c'est une partie supprimée
 */
@Log4j2
public class TableGameCellRenderer extends DefaultTableCellRenderer {


    private static final Font FONTBARREE;

    static {
        // Built once for all cells: a plain 12-point helvetica font with the strikethrough
        // attribute added.
        Font font = new Font("helvetica", Font.PLAIN, 12);
        Map attributes = font.getAttributes();
        attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        FONTBARREE = new Font(attributes);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, boolean isSelected, boolean hasFocus,
                                                   final int row, final int column) {

        Component cellComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (table.getModel().getRowCount() == 0)
            return cellComponent;

        // The view row is converted to a model row so that a sorted table still strikes the right
        // game. The cast requires the table's model to be a GameListeTableModel.
        CommonGame game = ((GameListeTableModel) table.getModel()).getData().get(table.convertRowIndexToModel(row));
        if (game.isIsDeleted()) {
            cellComponent.setFont(FONTBARREE);
        }

        return cellComponent;
    }
}
