/*
 * Draws a table cell as three horizontal bands whose widths are the shares of white wins, draws
 * and black wins taken from a StatBrowserView. getTableCellRendererComponent computes the three
 * percentages into fields. The next paintComponent of the same shared renderer reads those fields,
 * so each paint uses the values of the last cell prepared.
 */
package com.bramevo.chessvger.swing.model;

import com.bramevo.chessvger.swing.stat.StatBrowserView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class BrowseStatRenderer extends DefaultTableCellRenderer {


    int pourcentblanc = 0;
    int pourcentnul = 0;
    int pourcentnoir = 0;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        Component cellComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        StatBrowserView o = (StatBrowserView) value;

        // With counts 3, 2 and 5 the total is 10, giving 30, 20 and 50. With all three at zero the
        // quotients are NaN and cast to 0, so the cell is drawn all black.
        double total = o.getBlanc() + o.getNul() + o.getNoir();

        pourcentblanc = (int) (o.getBlanc() / total * 100);
        pourcentnul = (int) (o.getNul() / total * 100);
        pourcentnoir = (int) (o.getNoir() / total * 100);

        return cellComponent;
    }


    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The whole cell, not the clip: a partly repainted cell keeps its proportions.
        Rectangle r = new Rectangle(getSize());
        g.setColor(Color.white);
        // The bands go white, gray, then black; black fills to the cell edge and so takes any
        // truncation remainder.
        g.fillRect(r.x, r.y, (r.width * pourcentblanc) / 100, r.height);
        g.setColor(Color.lightGray);
        g.fillRect((r.width * pourcentblanc) / 100, r.y, (r.width * pourcentblanc / 100) + (r.width * pourcentnul) / 100, r.height);
        g.setColor(Color.black);
        g.fillRect((r.width * pourcentblanc) / 100 + (r.width * pourcentnul) / 100, r.y, r.width, r.height);
    }
}
