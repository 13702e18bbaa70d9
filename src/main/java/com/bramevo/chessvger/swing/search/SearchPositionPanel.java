/*
 * Hosts the position-search form, with a drag-and-drop board in the center and a column of option
 * controls to its right. Any change to those controls calls back into the owning search dialog.
 * When a filter is built, the board's position is reduced to its Zobrist value and written into
 * it. The board must exist before the control column is made, because the column reads it while it
 * is being built.
 */
package com.bramevo.chessvger.swing.search;

import com.bramevo.chessvger.metier.board.CoupleZobristMaterial;
import com.bramevo.chessvger.metier.filter.Filter;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.search.dnd.BoardDndSearchPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class SearchPositionPanel extends JPanel {

	private final Chessvger cvdb;
	private final SearchDialog searchDialog;
	private SearchPositionPanelBoutons searchPositionPanelBoutons;
	private BoardDndSearchPanel boardDndPanel;

	public SearchPositionPanel(Chessvger pparent, final SearchDialog searchDialog) {
		this.cvdb = pparent;
		this.searchDialog = searchDialog;
		makeGUI();
	}

	public void changement() {
		// Each side-to-move or castling click ends here, and the dialog is passed 1 on every call.
		searchDialog.updateSubSelect(1);
	}

	public void remplirLesChampsAPartirDuFiltre(Filter f) {
	}

	public void addChangeListener() {
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changement();
			}
		};

		this.searchPositionPanelBoutons.addChangeListener(al);
	}

	public boolean verifChamps() {
		// TODO verifie que certain champs ne soit pas vide
		return true;
	}

	public void reset() {
		boardDndPanel.reset();
	}

	public void clear() {
		boardDndPanel.clear();
	}

	public boolean verify() {
		return boardDndPanel.verify();
	}

	public void remplirLeFiltreAPartirDuChamp(Filter criteria) {
		log.info(boardDndPanel.getPosition());
		// Only the Zobrist value reaches the filter, and getPosition is called again after the
		// logging call rather than reused.
		CoupleZobristMaterial czm = boardDndPanel.getPosition().evaluateZobristAndMaterial();
		log.info(czm.getZobrist());
		criteria.setZobrist(czm.getZobrist());
	}

	private void makeGUI() {
		setLayout(new BorderLayout(5, 5));

		// Built first because the SearchPositionPanelBoutons constructor fetches it through
		// getBoardDndPanel to wire its clear, new and verify buttons.
		boardDndPanel = new BoardDndSearchPanel(cvdb, this);

		searchPositionPanelBoutons = new SearchPositionPanelBoutons(this);

		add(boardDndPanel, BorderLayout.CENTER);
		add(CVSwingUtil.makePanelTopAndLeft(searchPositionPanelBoutons), BorderLayout.AFTER_LINE_ENDS);

		// Must come after searchPositionPanelBoutons is created, because it registers on that
		// panel's controls.
		addChangeListener();
	}

	public BoardDndSearchPanel getBoardDndPanel() {
		return boardDndPanel;
	}

	public void setBoardDndPanel(BoardDndSearchPanel boardDndPanel) {
		this.boardDndPanel = boardDndPanel;
	}
}
