/*
 * Shows a JFreeChart pie chart of white wins, draws and black wins, stretched over the whole
 * panel. The constructor builds a first chart from the counts 20, 30 and 50. Each updateChart call
 * builds a new chart from fresh counts and swaps it into the same ChartPanel, while updateTitre
 * only retitles the chart on screen. Slices are keyed by translated labels, so the dataset and the
 * colours must look up the same translation keys.
 */
package com.bramevo.chessvger.swing.stat;

import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

import lombok.extern.log4j.Log4j2;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

@Log4j2
public class ComposantGraphiquePie extends JPanel {

	/**
	 * Title reused by the updateChart overload without a title, so a title set through updateTitre
	 * is replaced at the next such call.
	 */
	private final String titre;
	private ChartPanel chartPanel;

	public ComposantGraphiquePie(int cote, String titre) {
		this.titre = titre;
		makeGUI(cote, titre);

	}

	private void makeGUI(int cote, String titre) {
		setLayout(new BorderLayout());
		chartPanel = new ChartPanel(makeChart(titre, 20, 30, 50));
		add(chartPanel, BorderLayout.CENTER);
	}

	private JFreeChart makeChart(final String titre, int nbBlanc, int nbNul, int nbNoir) {
		// Legend and tooltips on, URLs off; the section paints below find slices by their
		// translated key, so a key differing from the one in createDataset leaves that slice in an
		// automatic colour.
		JFreeChart chart = ChartFactory.createPieChart(titre, createDataset(nbBlanc, nbNul, nbNoir), true, true, false);
		PiePlot plot = (PiePlot) chart.getPlot();
		plot.setSectionPaint(TranslationUtil.getInstance().getTranslation("label.statNul"), Color.lightGray);
		plot.setSectionPaint(TranslationUtil.getInstance().getTranslation("label.statGlobBlanc"), Color.WHITE);
		plot.setSectionPaint(TranslationUtil.getInstance().getTranslation("label.statGlobNoir"), Color.BLACK);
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
		dataset.setValue(TranslationUtil.getInstance().getTranslation("label.statGlobBlanc"), new Double(nbBlanc));
		dataset.setValue(TranslationUtil.getInstance().getTranslation("label.statNul"), new Double(nbNul));
		dataset.setValue(TranslationUtil.getInstance().getTranslation("label.statGlobNoir"), new Double(nbNoir));
		return dataset;
	}

	public void updateChart(int nbBlanc, int nbNul, int nbNoir) {
		updateChart(titre, nbBlanc, nbNul, nbNoir);

	}

	public void updateChart(String titre, int nbBlanc, int nbNul, int nbNoir) {

		if (chartPanel != null) {
			chartPanel.setChart(makeChart(titre, nbBlanc, nbNul, nbNoir));
			this.invalidate();
		}

	}

}
