/*
 * Table model for choosing an engine to run: columns id, name and description, plus a run column.
 * The run cell is the only editable one, and EnginesPanel gives it a button renderer and editor.
 * Rows come from a private copy of the given list, so later changes to the caller's list do not
 * add or remove rows. The Engine objects themselves are shared.
 */
package com.bramevo.chessvger.metier.engine;

import com.bramevo.chessvger.util.TranslationUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class EngineModel extends AbstractTableModel {

    public static final int INDICE_ID = 0;
    public static final int INDICE_NAME = 1;
    public static final int INDICE_DESC = 2;
    public static final int INDICE_RUN = 3;
    /**
     * Static, so the headers are translated once, when the class loads.
     */
    private static final String[] COLUMN_NAMES = {TranslationUtil.getInstance().getTranslation("label.id"),
            TranslationUtil.getInstance().getTranslation("label.nom"),
            TranslationUtil.getInstance().getTranslation("label.description"),
            TranslationUtil.getInstance().getTranslation("label.run")};


    private final List<Engine> data;

    public EngineModel(List<Engine> list) {

        this.data = new ArrayList<>(list.size());
        list.forEach(c -> this.data.add(c));

    }

    public Engine getEngineAt(int row){
        return data.get(row);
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
            // The placeholder keeps getColumnClass(0, c) working on an empty table, where that
            // column then reports String.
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
                default:
                    // The run column lands here, so its class is String and its content comes from
                    // the custom renderer.
                    return "ZZ";
            }
        }
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // Only name and description can change, on the shared Engine. Since only the run column is
        // editable, the table itself never sends these columns here.
        Engine e=data.get(row);
        switch (col){
            case INDICE_NAME: // nom
                e.setName((String) value);
                break;
            case INDICE_DESC: // desc
                e.setDescription((String) value);
                break;
            default:
        }
        fireTableCellUpdated(row, col);
    }

    public Class getColumnClass(int c) {
        // The column type is taken from row 0, for example Integer for the id column when getId
        // returns an int.
        return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col) {


        return (col == INDICE_RUN);
    }

    public List<Engine> getData() {
        return data;
    }


}
