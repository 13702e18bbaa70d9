/*
 * Draws one move cell as a panel with a 2x2 grid of labels: the move, a variation marker, an
 * evaluation and a best move. setValue fills the labels from a TableCoupModelElement, and
 * setSelected shades the background gray or white.
 */
package com.bramevo.chessvger.swing;

import com.bramevo.chessvger.metier.coup.TableCoupModelElement;
import com.bramevo.chessvger.swing.common.CVSwingUtil;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

@Log4j2
public class JoliPanelCellule extends JPanel {

	/**
	 * These placeholder texts show only until the first setValue call replaces them.
	 */
	private final JLabel jlMove = new JLabel("axb4 ");
	private final JLabel jlHasVariation = new JLabel("v ");
	private final JLabel jlEvaluation = new JLabel("ev ");
	private final JLabel jlEvaluationBestMove = new JLabel("bm ");

	private TableCoupModelElement item;

	public JoliPanelCellule() {
		super();
		makeGUI();
	}

	public void setSelected(boolean select) {
		if (select) {
			this.setBackground(Color.GRAY);
		} else {
			this.setBackground(Color.WHITE);
		}
	}

	public Object getValue() {
		return item;
	}

	/**
	 * The value must not be null, because its move is read at once. When the move is null or
	 * empty, the other three labels are blanked whatever the element holds, so an empty cell shows
	 * only its move text.
	 */
	public void setValue(TableCoupModelElement value) {
		item = value;
		jlMove.setText(value.getMove());
		if (!StringUtils.isEmpty(value.getMove())) {
			jlHasVariation.setText(value.isHasVariation() ? "V" : "");
			if (value.isHasEvaluation()) {
				jlEvaluation.setText(String.valueOf(value.getEvaluation()));
			} else {
				jlEvaluation.setText("");
			}
			jlEvaluationBestMove.setText(StringUtils.isEmpty(value.getBestmove()) ? "" : value.getBestmove());
		} else {
			jlHasVariation.setText("");
			jlEvaluation.setText("");
			jlEvaluationBestMove.setText("");
		}
	}

	private void makeGUI() {

		// The grid fills row by row in add order: the move and the variation marker on top, the
		// evaluation and the best move below.
		setLayout(new GridLayout(2, 2));

		add(jlMove);
		jlMove.setFont(CVSwingUtil.MOVEFONT);

		add(jlHasVariation);
		jlHasVariation.setFont(CVSwingUtil.MOVEADDFONT);
		add(jlEvaluation);
		jlEvaluation.setFont(CVSwingUtil.MOVEADDFONT);
		add(jlEvaluationBestMove);
		jlEvaluationBestMove.setFont(CVSwingUtil.MOVEADDFONT);
	}
}
