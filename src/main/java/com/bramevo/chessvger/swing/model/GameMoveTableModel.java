package com.bramevo.chessvger.swing.model;

import com.bramevo.chessvger.metier.coup.TableCoupModelElement;
import com.bramevo.chessvger.metier.game.OneGameTree;
import com.bramevo.chessvger.util.TranslationUtil;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import lombok.Getter;
import lombok.extern.log4j.Log4j2;

@Log4j2
public class GameMoveTableModel extends AbstractTableModel {

    private final String[] columnNames = {TranslationUtil.getInstance().getTranslation("label.gamemove.numercoup"),
            TranslationUtil.getInstance().getTranslation("label.gamemove.blanc"),
            TranslationUtil.getInstance().getTranslation("label.gamemove.noir")};


    @Getter
    private List<TableCoupModelElement> data;
    private OneGameTree oneGameTree;


    public GameMoveTableModel(OneGameTree otg) {
        this.oneGameTree = otg;
        data = this.oneGameTree.toTableCoupModelElement();


    }


    public boolean isCellEditable(int rowIndex, int colIndex) {
        return false;

    }


    /**
     * utile pour trouver les coups mais on pourrait trouver mieux car c'est une emulation d'un tableau en deux colonnes
     * Alors que le modele n'est pas de ce type la.
     */
    public String getMoveAt(int row, int col) {

        // Moves are stored flat, alternating white and black: column 1 of row r is index 2r and
        // column 2 is 2r+1, so row 2, column 2 is index 5.
        int indice = row * 2 + col - 1;
        if (indice < getData().size())
            return getData().get(indice).getMove();
        return "";

    }


    /**
     * Swaps the tree and the move list, then tells the table that its rows changed.
     */
    public void update(OneGameTree otg) {
        this.oneGameTree = otg;
        this.data = oneGameTree.toTableCoupModelElement();
        fireTableDataChanged();

    }


    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        // The row count is the number of moves divided by two, rounded up: 5 moves give 3 rows,
        // with the last black cell empty.
        if (getData().size() % 2 == 0)
            return getData().size() / 2;
        return 1 + getData().size() / 2;
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }


    /**
     * Si le nombre d'element de donnes est vide, on retourne rien et cela devrait etres cohérent avec le fait
     * que le nombre de ligne alors vaut zero
     */
    public Object getValueAt(int row, int col) {
        if (getData() == null || getData().isEmpty()) {
            log.info("donnees  nulles " + row + "-" + col);
            return null;
        }
        //on commence par 1 donc...
        int numerodecoup = (row + 1);
        if (col == 0) {

            // Column 0 is the move number, counted from 1.
            return String.valueOf(numerodecoup);
        } else {

            int indice = row * 2 + col - 1;
            if (indice < getData().size())
                return getData().get(indice);

            log.error("row =" + row + "-" + col);
            return "##ERROR";
        }
    }

    /**
     * A column's class comes from the value in row 0, so at least one row is needed.
     */
    public Class getColumnClass(int c) {
        return getValueAt(0, c).getClass();
    }

}
