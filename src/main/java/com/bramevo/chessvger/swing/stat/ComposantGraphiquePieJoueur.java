/*
 * Shows a pie chart of white, draw and black counts in a panel of fixed size, using the label keys
 * statBlanc, statNul and statNoir. The constructor sets both size and preferred size from width
 * and height, then wraps a first chart made from the counts 20, 30 and 50. updateChart builds a
 * full new chart with new counts and puts it into the same ChartPanel; updateTitre only changes
 * the title of the chart on screen.
 */
package com.bramevo.chessvger.swing.stat;

import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

import lombok.extern.log4j.Log4j2;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

@Log4j2
public class ComposantGraphiquePieJoueur extends JPanel {

	/**
	 * Title used when updateChart is called without one; it is fixed at construction, so it
	 * replaces any title set by updateTitre.
	 */
	private final String titre;
	private ChartPanel chartPanel;

	public ComposantGraphiquePieJoueur(int width, int height, String titre) {
		this.titre = titre;
		makeGUI(width, height, titre);

	}

	private void makeGUI(int width, int height, String titre) {
		setLayout(new BorderLayout());
		Dimension d = new Dimension(width, height);
		setSize(d);
		setPreferredSize(d);
		chartPanel = new ChartPanel(makeChart(titre, 20, 30, 50));
		// Added without a constraint, which BorderLayout treats as the centre.
		add(chartPanel);
	}

	private JFreeChart makeChart(final String titre, int nbBlanc, int nbNul, int nbNoir) {
		JFreeChart chart = ChartFactory.createPieChart(titre, createDataset(nbBlanc, nbNul, nbNoir), true, true, false);
		PiePlot plot = (PiePlot) chart.getPlot();

		// These keys must match those in createDataset exactly, or the slice keeps an automatic
		// colour.
		plot.setSectionPaint(TranslationUtil.getInstance().getTranslation("label.statBlanc"), Color.WHITE);
		plot.setSectionPaint(TranslationUtil.getInstance().getTranslation("label.statNul"), Color.lightGray);
		plot.setSectionPaint(TranslationUtil.getInstance().getTranslation("label.statNoir"), Color.black);
		return chart;
	}

	/**
	 * Update graph title
	 * 
	 * @param titre
	 */
	public void updateTitre(String titre) {
		chartPanel.getChart().setTitle(titre);
	}

	/**
	 * Creates the dataset from the white, draw and black counts.
	 * 
	 * @return the pie dataset.
	 */
	private PieDataset createDataset(int nbBlanc, int nbNul, int nbNoir) {

		DefaultPieDataset dataset = new DefaultPieDataset();
		dataset.setValue(TranslationUtil.getInstance().getTranslation("label.statBlanc"), new Double(nbBlanc));
		dataset.setValue(TranslationUtil.getInstance().getTranslation("label.statNul"), new Double(nbNul));
		dataset.setValue(TranslationUtil.getInstance().getTranslation("label.statNoir"), new Double(nbNoir));
		return dataset;
	}

	public void updateChart(int nbBlanc, int nbNul, int nbNoir) {
		updateChart(titre, nbBlanc, nbNul, nbNoir);

	}

	public void updateChart(String titre, int nbBlanc, int nbNul, int nbNoir) {

		if (chartPanel != null) {
			chartPanel.setChart(makeChart(titre, nbBlanc, nbNul, nbNoir));
			// Marks the layout as invalid after the chart swap, so the next validation lays the
			// panel out again.
			invalidate();
		}

	}

}
