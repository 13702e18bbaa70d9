/*
 * Backs a Swing table in which each row is one column of the game list, showing its translated
 * label, a visible flag and up and down cells. The rows come from the column builder's maxima list
 * and are kept by reference, so toggling visibility and moving rows change the same item objects
 * the builder holds.
 */
package com.bramevo.chessvger.metier.perso;

import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.util.TranslationUtil;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class PersoModel extends AbstractTableModel {

    private final List<PersoItemList> liste;

    private final String[] COLUMN_NAMES = {TranslationUtil.getInstance().getTranslation("label.colonne"),
            TranslationUtil.getInstance().getTranslation("label.visible"), "", ""
    };


    public PersoModel(DataBase db) {
        liste = db.getPersoColonneBuilder().getMaximaList();
    }

    /**
     * Returns true as soon as one item is visible; an empty list gives false.
     */
    public boolean check() {
        for (PersoItemList p : liste) {
            if (p.isVisible())
                return true;
        }
        return false;
    }

    public void updateVisible(int row) {
        getListe().get(row).setVisible(!liste.get(row).isVisible());
    }

    /**
     * Swaps the item at row with its neighbour above or below; moving the first row up or the last
     * row down is logged and ignored, and no event is fired.
     */
    public void move(int row, boolean up) {
        if (up) {
            if (row == 0) {
                log.error("impossible up row");
                return;
            }
            PersoItemList before = getListe().get(row - 1);
            PersoItemList current = getListe().get(row);
            PersoItemList.swap(before, current);
        } else {
            if (row == (getRowCount() - 1)) {
                log.error("impossible down row");
                return;
            }
            PersoItemList after = getListe().get(row + 1);
            PersoItemList current = getListe().get(row);
            PersoItemList.swap(after, current);
        }
        fireTableStructureChanged();
    }

    @Override
    public Class getColumnClass(int c) {
        // The class is taken from row 0, so the visible column reports Boolean and the label and
        // button columns report String.
        return getValueAt(0, c).getClass();
    }


    @Override
    public boolean isCellEditable(int row, int col) {
        return col != 0;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return TranslationUtil.getInstance().getTranslation(getListe().get(rowIndex).getCode());
            case 1:
                return getListe().get(rowIndex).isVisible();
            case 2:
                return "up";
            default:
                return "down";
        }
    }

    @Override
    public int getRowCount() {
        // The row count is the number of known column codes, which matches the maxima list because
        // that list is built with one item per code.
        return PersonnalisationListeColonneBuilder.GLOBAL_COLUMN_NAMES.length;
    }

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    public List<PersoItemList> getListe() {
        return liste;
    }
}
