package com.bramevo.chessvger.swing.model;

import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.game.CommonGame;
import com.bramevo.chessvger.util.TranslationUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class GameListeTableModel extends AbstractTableModel {
    private final List<CommonGame> data;
    private final DataBase database;

    public GameListeTableModel(DataBase db, List<CommonGame> list) {
        this.database = db;
        // The rows are a copy, so later changes to the caller's list do not affect the table.
        data = new ArrayList<>(list.size());
        list.forEach(c -> data.add(c));

    }


    public CommonGame getGameAt(int row) {
        return data.get(row);
    }


    public void updateCol() {
        fireTableStructureChanged();
    }

    public void updateListe(List<CommonGame> listeGame) {

        // remplacement de la liste sur l'event thread, in the order of the calls, so that it never
        // changes under a paint of the table and a later change queued by the caller sees the new rows.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {

                try {
                    // The size is taken before clear so the delete event spans the old rows.
                    int taille = getData().size();
                    getData().clear();
                    if (taille > 0)
                        fireTableRowsDeleted(0, taille - 1);
                    listeGame.forEach(c -> getData().add(c));
                    if (listeGame.size() > 0)
                        fireTableRowsInserted(0, listeGame.size() - 1);
                } catch (Exception e) {
                    log.error(e, e);
                }
            }
        });

    }

    /**
     * The column count and names are read from the database's PersoColonneBuilder on each call;
     * updateCol tells the table when they change.
     */
    public int getColumnCount() {
      return  database.getPersoColonneBuilder().getColumnNames().length;

    }

    public int getRowCount() {
        return getData().size();
    }


    public String getColumnName(int col) {

        // The builder's names are translation keys, not display text.
        return  TranslationUtil.getInstance().getTranslation(  database.getPersoColonneBuilder().getColumnNames()[col]);

    }


    /**
     * le nombre de colonnes est variable, la valeur est fournie par le PersoColonneBuilder de la base
     */
    public Object getValueAt(int row, int col) {
        // With no rows, every cell returns the "XXXX" placeholder.
        if (getData() == null || getData().isEmpty())
            return "XXXX";
        CommonGame g = getData().get(row);


     return  database.getPersoColonneBuilder().mapColonneFromPerso(g, col);

    }

    /**
     * A column's class is taken from the value in row 0, so with no rows it is String.
     */
    public Class getColumnClass(int c) {
        return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public List<CommonGame> getData() {
        return data;
    }
}
