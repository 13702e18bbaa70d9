/*
 * Displays a player's record as a read-only form of translated label and text-field pairs in a
 * GridBagLayout. The constructor runs completeFide once to place a heading and nineteen rows, each
 * holding one of the final text fields. updateFide copies a CommonPlayer's values into those same
 * fields, and resetFide blanks all of them. InfoPlayerPanel calls both through
 * SwingUtilities.invokeLater, so the fields are only written on the event thread.
 */
package com.bramevo.chessvger.swing.panel;

import com.bramevo.chessvger.metier.player.CommonPlayer;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class InfoPlayerFidePanel extends JPanel { private final JTextField jtId=new JTextField(30);
	private final JTextField jtName=new JTextField(30);
	private final JTextField jtSex=new JTextField(30);
	private final JTextField jtFex=new JTextField(30);
	private final JTextField jtTit=new JTextField(30);
	private final JTextField jtWtit=new JTextField(30);
	private final JTextField jtOtit=new JTextField(30);
	private final JTextField jtFlag=new JTextField(30);
	private final JTextField jtBday=new JTextField(30);
	private final JTextField jtBk=new JTextField(30);
	private final JTextField jtBgm=new JTextField(30);
	private final JTextField jtBrtng=new JTextField(30);
	private final JTextField jtRk=new JTextField(30);
	private final JTextField jtRgm=new JTextField(30);
	private final JTextField jtRrtng=new JTextField(30);
	private final JTextField jtSk=new JTextField(30);
	private final JTextField jtSgm=new JTextField(30);
	private final JTextField jtSsrtng=new JTextField(30);
	private final JTextField jtFoa=new JTextField(30);
	
	private final Chessvger cvdb;
	public InfoPlayerFidePanel(Chessvger cvdb) {
		this.cvdb=cvdb;
		makeGUI();
	}
	
	private void makeGUI() {
		setLayout(new GridBagLayout());
		completeFide();
	}

	public void updateFide(CommonPlayer player) {
		// Only the id number is converted with String.valueOf; every other value is passed to its
		// field exactly as the getter returns it.
		jtId.setText(String.valueOf(player.getIdnumber()));;
		jtName.setText(player.getName());
		jtSex.setText(player.getSex());
		jtFex.setText(player.getFex());
		jtTit.setText(player.getTit());
		jtWtit.setText(player.getWtit());
		jtOtit.setText(player.getOtit());
		jtFlag.setText(player.getFlag());
		jtBday.setText(player.getBday());
		jtBk.setText(player.getBk());
		jtBgm.setText(player.getBgm());
		jtBrtng.setText(player.getBrtng());
		jtRk.setText(player.getRk());
		jtRgm.setText(player.getRgm());;
		jtRrtng.setText(player.getRrtng());
		jtSk.setText(player.getSk());
		jtSgm.setText(player.getSgm());
		jtSsrtng.setText(player.getSsrtng());
		jtFoa.setText(player.getFoa());
		
		log.info("updateFIDE"+player);
	}

	public void resetFide() {
		jtId.setText("");
		jtName.setText("");
		jtSex.setText("");
		jtFex.setText("");
		jtTit.setText("");
		jtWtit.setText("");
		jtOtit.setText("");
		jtFlag.setText("");
		jtBday.setText("");
		jtBk.setText("");
		jtBgm.setText("");
		jtBrtng.setText("");
		jtRk.setText("");
		jtRgm.setText("");
		jtRrtng.setText("");
		jtSk.setText("");
		jtSgm.setText("");
		jtSsrtng.setText("");
		jtFoa.setText("");
	}
	
	public void completeFide() {
		GridBagConstraints c = new GridBagConstraints();
		c.anchor=GridBagConstraints.LINE_START;
		c.insets=CVSwingUtil.buildInsets();
		// One constraints object is reused for every add; GridBagLayout copies the constraints
		// when a component is added, so later changes to gridx and gridy do not move components
		// that are already placed.
		c.fill=GridBagConstraints.BOTH;		

		// The heading takes cell (0,0), which leaves indicey at 1, so the id number sits on row 1
		// and the last field, jtBk, on row 19; indicex is not read after the heading.
		int indicex=0;
		int indicey=0;
		c.gridx=indicex++;c.gridy=indicey++;
		JLabel jlFide=new JLabel(TranslationUtil.getInstance().getTranslation("label.fideFound"));
		add(jlFide,c);
		addComponent(jtId,"label.fide.idnumber",c,0,indicey++);
		addComponent(jtName,"label.fide.name",c,0,indicey++);
		addComponent(jtFex,"label.fide.fex",c,0,indicey++);
		addComponent(jtSex,"label.fide.sex",c,0,indicey++);
		addComponent(jtBday,"label.fide.bday",c,0,indicey++);
		addComponent(jtTit,"label.fide.tit",c,0,indicey++);
		addComponent(jtWtit,"label.fide.wtit",c,0,indicey++);
		addComponent(jtOtit,"label.fide.otit",c,0,indicey++);
		addComponent(jtFoa,"label.fide.foa",c,0,indicey++);
		addComponent(jtFlag,"label.fide.flag",c,0,indicey++);
		
		addComponent(jtSsrtng,"label.fide.Ssrtng",c,0,indicey++);
		addComponent(jtSgm,"label.fide.sgm",c,0,indicey++);
		addComponent(jtSk,"label.fide.sk",c,0,indicey++);
		
		addComponent(jtRrtng,"label.fide.rrtng",c,0,indicey++);
		addComponent(jtRgm,"label.fide.rgm",c,0,indicey++);
		addComponent(jtRk,"label.fide.rk",c,0,indicey++);
		
		addComponent(jtBrtng,"label.fide.brtng",c,0,indicey++);
		addComponent(jtBgm,"label.fide.bgm",c,0,indicey++);
		addComponent(jtBk,"label.fide.bk",c,0,indicey++);
		
		
	}


	/**
	 * Puts the translated label in column indicex and the field in the next column of the same
	 * row, and makes the field non-editable so the form only displays data. It changes the
	 * caller's constraints, which is harmless because each add has already copied them.
	 */
	private void addComponent(JTextField jtf,String label,GridBagConstraints c,int indicex,int indicey ) {
		c.gridx=indicex;c.gridy=indicey;
		JLabel jlLabel=new JLabel(TranslationUtil.getInstance().getTranslation(label));
		add(jlLabel,c);
		indicex++;
		c.gridx=indicex;c.gridy=indicey;
		jtf.setEditable(false);
		add(jtf,c);
	}
}
