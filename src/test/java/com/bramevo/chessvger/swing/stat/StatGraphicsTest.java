/*
 * Paints a statistics cell renderer and a trend graphic into in-memory images and reads pixels
 * back. The renderer gets its value through getTableCellRendererComponent, a view with 3 white
 * results and 1 draw, and a size before it paints. The trend graphic paints twice into the same
 * image, so the second paint must cover the first arrow.
 */
package com.bramevo.chessvger.swing.stat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bramevo.chessvger.swing.model.BrowseStatRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * The statistics drawings: a partly repainted cell keeps its bands, a new trend replaces the old arrow.
 */
class StatGraphicsTest {

	@Test
	void partlyRepaintedCellKeepsItsBands() {
		StatBrowserView v = new StatBrowserView();
		v.setBlanc(3);
		v.setNul(1);
		BrowseStatRenderer r = new BrowseStatRenderer();
		r.getTableCellRendererComponent(new JTable(), v, false, false, 0, 0);
		r.setSize(100, 10);
		BufferedImage img = new BufferedImage(100, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// the right half only, as when a scroll exposes it: white to 75, gray to 100
		g.setClip(50, 0, 50, 10);
		r.paint(g);
		// 3 white results out of 4 give 3/4 of 100 px, which is 75; the single draw takes the next
		// 25 px. x 60 and x 80 fall in each band, inside the clip.
		assertEquals(Color.white.getRGB(), img.getRGB(60, 5));
		assertEquals(Color.lightGray.getRGB(), img.getRGB(80, 5));
	}

	@Test
	void newTrendReplacesTheOldArrow() {
		TendanceGraphique tg = new TendanceGraphique(100, "");
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		tg.update(1);
		tg.paint(g);
		// (70,20) is on the rising arrow from (10,50) to (90,10), away from the falling one
		assertEquals(Color.green.getRGB(), img.getRGB(70, 20));
		tg.update(-1);
		// The second paint goes over the first without clearing the image, so the old arrow's
		// pixel must come out in the background colour.
		tg.paint(g);
		assertEquals(tg.getBackground().getRGB(), img.getRGB(70, 20));
	}
}
