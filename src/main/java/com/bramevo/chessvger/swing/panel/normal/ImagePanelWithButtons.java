/*
 * Puts the board panel in the centre with a one-line match label below it; the board is built and
 * drawn once at construction, and rafraichit redraws it and refreshes the label.
 */
package com.bramevo.chessvger.swing.panel.normal;

import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.swing.panel.WithGamePanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class ImagePanelWithButtons extends JPanel {
	private final WithGamePanel	ami;
	private BoardDndPanelCommon	bdp;
	private JLabel jlMatchInfo;

	public ImagePanelWithButtons(final WithGamePanel ami) {
		super();
		this.ami=ami;
		makeGUI();
	}

	private void makeGUI() {
		setLayout(new BorderLayout(1, 1));

		final JPanel jpB=new JPanel(new FlowLayout(FlowLayout.CENTER));
		jlMatchInfo=new JLabel("     ");
		jlMatchInfo.setFont(CVSwingUtil.TITLEFONT);
		jpB.add(jlMatchInfo);
		
		add(jpB,BorderLayout.PAGE_END);
		bdp=new BoardDndPanelCommon(ami);
		add(bdp,BorderLayout.CENTER);
		bdp.nettoieEtRemet(true);
	}

	
	public void rafraichit()
	{
		bdp.nettoieEtRemet(false);
		// An id of -1 leaves the label unchanged, so it keeps its blank or earlier text; otherwise
		// it shows both player names and the result, as "White vs Black:1-0".
		if (ami.getGame().getId()!=-1)
		{
			jlMatchInfo.setText(ami.getGame().getNomBlanc()+" vs "+ami.getGame().getNomNoir()+":"+ami.getGame().getResultat());
		}
	}
	/**
	 * @return the bdp
	 */
	public BoardDndPanelCommon getBdp() {
		return bdp;
	}

	/**
	 * @param bdp the bdp to set
	 */
	public void setBdp(BoardDndPanelCommon bdp) {
		this.bdp = bdp;
	}
}
