/*
 * Editable table model for engine settings. It has ten columns: id, name, description, executable
 * path, an unlabelled column 4, pv and prof, then trash, test and validate columns at 7 to 9. Rows
 * come from a private list filled from the given one. insert appends a blank Engine and
 * updateListe replaces every row. Edits are written straight onto the shared Engine objects. Id
 * and path cannot be edited; the action columns accept edits but setValueAt ignores them.
 */
package com.bramevo.chessvger.metier.engine;

import com.bramevo.chessvger.util.TranslationUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class EngineModelEdition extends AbstractTableModel {

    /**
     * These indices must match the position of each header in COLUMN_NAMES: the action columns sit
     * after the data columns, at 7, 8 and 9.
     */
    public static final int INDICE_DEFAULT = 9;
    public static final int INDICE_TEST = 8;
    public static final int INDICE_TRASH = 7;
    public static final int INDICE_ID = 0;
    public static final int INDICE_NAME = 1;
    public static final int INDICE_DESC = 2;
    public static final int INDICE_PATH = 3;
    public static final int INDICE_PATH_B = 4;
    public static final int INDICE_PV = 5;
    public static final int INDICE_PROF = 6;


    /**
     * An instance field, so the headers are translated each time a model is built; index 4 has an
     * empty header.
     */
    private final String[] COLUMN_NAMES = {TranslationUtil.getInstance().getTranslation("label.id"),
                TranslationUtil.getInstance().getTranslation("label.nom"),
                TranslationUtil.getInstance().getTranslation("label.description"),
                TranslationUtil.getInstance().getTranslation("label.path"),
                "",
                TranslationUtil.getInstance().getTranslation("label.pv"),
                TranslationUtil.getInstance().getTranslation("label.prof"),
                TranslationUtil.getInstance().getTranslation("label.engine.trash"),
                TranslationUtil.getInstance().getTranslation("label.engine.test"),
                TranslationUtil.getInstance().getTranslation("label.engine.valider")};
    private final List<Engine> data;


    public EngineModelEdition(List<Engine> list) {

        this.data = new ArrayList<>(list.size());
        list.forEach(c -> this.data.add(c));

    }

    public Engine getEngineAt(int row){
        return data.get(row);
    }

    /**
     * The new Engine keeps its default field values; one full data-changed event redraws the table
     * with the added row.
     */
    public void insert(){
        Engine empty=new Engine();
        data.add(empty);
        fireTableDataChanged();
    }

    public void updateListe(List<Engine> liste) {
        // The size is taken before clear so the deletion event covers the old rows, for example 3
        // rows gives 0 to 2. An empty table sends no event, since 0 to -1 is no range.
        int taille=getData().size();
        getData().clear();
        if (taille>0) {
            fireTableRowsDeleted(0, taille - 1);
        }
        liste.forEach(c -> getData().add(c));
        // A second event announces the rows that were just added.
        fireTableDataChanged();
    }

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public int getRowCount() {
        return getData().size();
    }

    public String getColumnName(int col) {
        return COLUMN_NAMES[col];
    }

    @Override
    public Object getValueAt(int row, int col) {
        if (getData() == null || getData().isEmpty()) {
            return "XXXX";
        } else {
            Engine g = getData().get(row);
            switch (col) {
                case INDICE_ID: // id
                    return g.getId();
                case INDICE_NAME: // nom
                    return g.getName();
                case INDICE_DESC: // description
                    return g.getDescription();
                case INDICE_PATH: // exe path
                    return g.getPath();
                case INDICE_PV: // pv
                    return g.getPv();
                case INDICE_PROF: // prof
                    return g.getProf();
                default:
                    // Column 4 and the three action columns have no data and show this marker.
                    return "ZZ";
            }
        }
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        log.info("row= "+row);
        Engine e=data.get(row);
        log.info("row= "+row+"-"+e);
        switch (col){
            case INDICE_NAME: // nom
                e.setName((String) value);
                break;
            case INDICE_DESC: // desc
                e.setDescription((String) value);
                break;
            case INDICE_PATH: // path
                e.setPath((String) value);
                break;
            case INDICE_PV: // pv
                // The Integer cast relies on getColumnClass reporting Integer for this column, so
                // that JTable's default number editor hands back an Integer.
                e.setPv((Integer) value);
                break;
            case INDICE_PROF: // prof
                e.setProf((Integer) value);
                break;
            // Action-column edits fall through here and still fire an update for the cell.
            default:
        }
        fireTableCellUpdated(row, col);
    }

    public Class getColumnClass(int c) {
        // Column 9 is declared as a checkbox column. The others take their type from row 0, so a
        // String placeholder on an empty table, String too when row 0's cell is still null (new row).
        if (c == INDICE_DEFAULT)
            return JCheckBox.class;
        Object v = getValueAt(0, c);
        return v == null ? String.class : v.getClass();
    }

    public boolean isCellEditable(int row, int col) {
        // Every column except id and path is editable, including column 4 and the action columns.
        return (col != INDICE_ID && col != INDICE_PATH);
    }

    public List<Engine> getData() {
        return data;
    }

}
