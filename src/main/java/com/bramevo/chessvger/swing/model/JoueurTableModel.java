/*
 * Table model listing players with their game counts under two translated headers. updateListe
 * clears and refills the list held in datas in place, firing a delete event and then an insert
 * event. getValueAt reads rows straight from that list.
 */
package com.bramevo.chessvger.swing.model;

import com.bramevo.chessvger.metier.player.CommonPlayer;
import com.bramevo.chessvger.swing.common.JoueurView;
import com.bramevo.chessvger.util.TranslationUtil;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

@Log4j2
public class JoueurTableModel extends AbstractTableModel {

    private final String[] entetes = {
            TranslationUtil.getInstance().getTranslation("joueur.entete.nom"),
            TranslationUtil.getInstance().getTranslation("joueur.entete.nbgames")
    };
    private List<JoueurView> datas;

    public JoueurTableModel(List<JoueurView> datas) {
        this.datas = datas;
    }


    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // cellules non editables
        return false;
    }


    /**
     * Runs on the calling thread and fires table events directly, so it is meant to be called from
     * the Swing event thread. An exception while refilling is logged, and the list is then left
     * partly filled.
     */
    public void updateListe(List<JoueurView> l) {

        try {
            int taille = getDatas().size();
            getDatas().clear();
            if (taille > 0)
                fireTableRowsDeleted(0, taille - 1);
            l.forEach(c -> getDatas().add(c));
            if (l.size() > 0)
                fireTableRowsInserted(0, l.size() - 1);
        } catch (Exception e) {
            log.error(e, e);
        }

    }

    @Override
    public int getRowCount() {
        return datas.size();
    }

    @Override
    public Object getValueAt(int row, int col) {

        JoueurView g = datas.get(row);


        switch (col) {

            case 0:
                // The name is shown when it is non-empty. A player whose name is null or empty
                // falls back to its toString.
                CommonPlayer c = g.getJoueur();

                if (!StringUtils.isEmpty(c.getName()))
                    return c.getName();
                return g.getJoueur().toString();

            case 1:
                return g.getNbgames();


        }
        return null;
    }


    @Override
    public Class<?> getColumnClass(int columnIndex) {

        // Declaring Integer for the count column lets a row sorter compare game counts as numbers
        // rather than as text.
        if (columnIndex == 1)
            return Integer.class;

        // Column 0 is always a name, which also holds on an empty table.
        return String.class;
    }

    @Override
    public int getColumnCount() {
        return entetes.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return entetes[columnIndex];
    }

    public List<JoueurView> getDatas() {
        return datas;
    }

    public void setDatas(List<JoueurView> datas) {
        this.datas = datas;
    }
}
