/*
 * Table model over a list of StatBrowserView rows, with six translated headers: move, total, the
 * whole row object for the stat bar, year of the last game, best player and minimum Elo. update
 * swaps in new rows by clearing and refilling the list held in datas, firing a delete event and
 * then an insert event.
 */
package com.bramevo.chessvger.swing.model;

import com.bramevo.chessvger.swing.stat.StatBrowserView;
import com.bramevo.chessvger.util.DateUtils;
import com.bramevo.chessvger.util.TranslationUtil;

import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class BrowserTableModel extends AbstractTableModel {

    private final String[] entetes = {
            TranslationUtil.getInstance().getTranslation("browser.entete.coups"),
            TranslationUtil.getInstance().getTranslation("browser.entete.total"),
            TranslationUtil.getInstance().getTranslation("browser.entete.stat"),
            TranslationUtil.getInstance().getTranslation("label.derniereapparition"),
            TranslationUtil.getInstance().getTranslation("label.joueurconnu"),
            TranslationUtil.getInstance().getTranslation("label.elomin"),

    };

    private List<StatBrowserView> datas;

    public BrowserTableModel(List<StatBrowserView> datas) {
        this.datas = datas;
    }

    @Override
    public int getRowCount() {
        return datas.size();
    }

    @Override
    public Object getValueAt(int row, int col) {

        StatBrowserView g = datas.get(row);


        switch (col) {
            case 0:
                return g.getCoup();
            case 1:
                return g.getTotal();
            case 2:
                // Returns the view itself rather than a number, because BrowseStatRenderer casts
                // the cell value to StatBrowserView to read all three counts for its bar.
                return g;
            case 3:
                return String.valueOf(DateUtils.getYear(g.getLastGameDate()));
            case 4:
                return g.getMeilleurJoueur();
            case 5:
                // Integer.MAX_VALUE marks a row with no minimum Elo, which is shown as an empty
                // cell instead of the number.
                if (g.getEloMin() == Integer.MAX_VALUE)
                    return "";
                return "" + g.getEloMin();

        }
        // Any column index past 5 yields null.
        return null;
    }

    @Override
    public int getColumnCount() {
        return entetes.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return entetes[columnIndex];
    }

    public List<StatBrowserView> getDatas() {
        return datas;
    }

    public void setDatas(List<StatBrowserView> datas) {
        this.datas = datas;
    }


    public void update(List<StatBrowserView> l) {

        // The list is replaced on the event thread, in the order of the calls, so that it never
        // changes under a paint of the sorted table.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {

                try {
                    // The old size is read before clearing, so the delete event names the rows
                    // that existed. The size checks skip each event when its range would be empty.
                    // For example, going from 4 rows to 2 fires delete 0..3 and then insert 0..1.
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
        });

    }


}
