/*
 * Modal dialog over the main window for editing the engine list held by the global engine manager.
 * The constructor builds everything at once: a title header, a table backed by an
 * EngineModelEdition loaded from the manager's list, and a bottom row of buttons. Button editors
 * in the path, trash and test columns act on the row being edited. Delete and reset call the
 * manager and then reload the model from its list, while test adds the row's engine to the manager
 * only when its fields are filled and its check passes. The table model is the shared state that
 * populate reads back into an Engine.
 */
package com.bramevo.chessvger.metier.engine;

import com.bramevo.chessvger.common.GlobalManager;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

@Log4j2
public class OptionEngineDialog extends JDialog {
	private final Chessvger chessvger;
	/**
	 * Set in makeTable to the same instance the table uses, so updateListe on it changes what is
	 * shown.
	 */
	private EngineModelEdition engineModel;
	/**
	 * Assigned in makeTable, which makeGUI reaches through makeJPEngine before getBottom, so the
	 * bottom buttons' handlers find it set.
	 */
	private JTable table;

	public OptionEngineDialog(final Chessvger chessvger, final String title) {
		// Passing true makes the dialog modal over the main window.
		super(chessvger, title, true);
		this.chessvger = chessvger;
		makeGUI();
	}

	private JPanel makeJPEngine() {
		final JPanel jpe = new JPanel();
		
		// Must run before the scroll pane is built, since it is what assigns the table field.
		makeTable();
		
		final JScrollPane pane = new JScrollPane(table);
		pane.setPreferredSize(getTaille2());
		jpe.add(pane);
		return jpe;
	}

	private void makeTable() {
		List<Engine> le = GlobalManager.getInstance().getEngineManager().list();
		engineModel = new EngineModelEdition(le);
		table = new JTable(engineModel);
		table.setRowHeight(20);
		table.getColumnModel().getColumn(EngineModelEdition.INDICE_PATH_B).setCellEditor(new EngineCellTextEditor(new JTextField())); // COLONNE PATH
		table.getColumnModel().getColumn(EngineModelEdition.INDICE_PATH_B).setCellRenderer(new EngineTableCellRenderPath(getChessvger())); // COLONNE PATH
		// This button editor replaces the text editor just set on the same column, so a click on
		// the path cell opens the file chooser.
		table.getColumnModel().getColumn(EngineModelEdition.INDICE_PATH_B).setCellEditor(new EngineButtonEditor(new JCheckBox()) { // COLONNE PATH
			@Override
			public void actionOnClick() {
				JFileChooser chooser = new JFileChooser();
				// The chooser starts in the process's working directory.
				chooser.setCurrentDirectory(new File("."));
				chooser.setDialogTitle(TranslationUtil.getInstance().getTranslation("button.choosefolder"));
				chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				FileNameExtensionFilter filter = new FileNameExtensionFilter(TranslationUtil.getInstance().getTranslation("exe.file"), "exe");
				chooser.addChoosableFileFilter(filter);
				// With the accept-all filter turned off, only the exe filter is offered;
				// FileNameExtensionFilter still shows directories for navigation.
				chooser.setAcceptAllFileFilterUsed(false);
				if (chooser.showOpenDialog(getChessvger()) == JFileChooser.APPROVE_OPTION) {
					// The chosen absolute path goes into the INDICE_PATH column, not into the
					// INDICE_PATH_B button column this editor sits on, at the row reported by
					// getLigne.
					table.getModel().setValueAt(chooser.getSelectedFile().getAbsolutePath(), getLigne(), EngineModelEdition.INDICE_PATH);
					log.info(" path = " + table.getModel().getValueAt(getLigne(), EngineModelEdition.INDICE_PATH));
				}
			}
		});
		
		
		table.getColumnModel().getColumn(EngineModelEdition.INDICE_TRASH).setCellRenderer(new EngineTableCellRenderDel()); // SUPPRESSUION
		table.getColumnModel().getColumn(EngineModelEdition.INDICE_TRASH).setCellEditor(new EngineButtonEditor(new JCheckBox()){ // SUPPRESSUION
			@Override
			public void actionOnClick() {
				int result = JOptionPane.showConfirmDialog(getChessvger(),
						TranslationUtil.getInstance().getTranslation("label.efface.engine"),
						TranslationUtil.getInstance().getTranslation("label.efface.engine"),
							JOptionPane.YES_NO_OPTION);
				// Any other answer, including closing the dialog, deletes nothing.
				if (result == JOptionPane.YES_OPTION) {
					// The row is rebuilt as an Engine so del receives its id and values; the model
					// is then reloaded from the manager instead of having the row removed in
					// place.
					Engine e = populate(getLigne());
					GlobalManager.getInstance().getEngineManager().del(e);
					engineModel.updateListe(GlobalManager.getInstance().getEngineManager().list());
				}
			}
		});
		
		
		table.getColumnModel().getColumn(EngineModelEdition.INDICE_TEST).setCellRenderer(new EngineTableCellRenderTest()); // TEST
		table.getColumnModel().getColumn(EngineModelEdition.INDICE_TEST).setCellEditor(new EngineButtonEditor(new JCheckBox()){ // TEST
			@Override
			public void actionOnClick() {
				Engine e = populate(getLigne());
				// Each check can only clear isOk. The row passes when name, description and path
				// are non-empty (isEmpty is true for null or "") and prof and pv are non-zero; for
				// example, prof 20 with pv 0 fails.
				boolean isOk = true;
				if (StringUtils.isEmpty(e.getName())){
					isOk = false;
				}
				if (StringUtils.isEmpty(e.getDescription())){
					isOk = false;
				}
				if (StringUtils.isEmpty(e.getPath())){
					isOk = false;
				}
				if (e.getProf() == 0){
					isOk = false;
				}
				if (e.getPv() == 0) {
					isOk = false;
				}
				log.info(" validation du moteur" + isOk);
				// With &&, check() runs only once the fields pass, and add is reached only if it
				// also returns true; the table is not reloaded here.
				if (isOk && e.check()){
					GlobalManager.getInstance().getEngineManager().add(e);
					JOptionPane.showMessageDialog(getChessvger(), TranslationUtil.getInstance().getTranslation("label.engine.test.ok"));
				} else{
					JOptionPane.showMessageDialog(getChessvger(), TranslationUtil.getInstance().getTranslation("label.engine.test.ko"));
				}
			}
		});
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
	}

	private Engine populate(final int ligne) {
		// The casts expect Integer for id, prof and pv and String for the rest; a null id stays
		// null, but a null prof or pv throws NullPointerException when unboxed.
		Integer id = (Integer) table.getModel().getValueAt(ligne, EngineModelEdition.INDICE_ID);
		String nom = (String) table.getModel().getValueAt(ligne, EngineModelEdition.INDICE_NAME);
		String desc = (String) table.getModel().getValueAt(ligne, EngineModelEdition.INDICE_DESC);
		String path = (String) table.getModel().getValueAt(ligne, EngineModelEdition.INDICE_PATH);
		int prof = (Integer) table.getModel().getValueAt(ligne, EngineModelEdition.INDICE_PROF);
		int pv = (Integer) table.getModel().getValueAt(ligne, EngineModelEdition.INDICE_PV);
		Engine e = new Engine();
		e.setId(id);
		e.setName(nom);
		e.setDescription(desc);
		e.setProf(prof);
		e.setPv(pv);
		e.setPath(path);
		return e;
	}

	public Dimension getTaille() {
		// Two thirds of the main window's width and half its height; a 1200x800 window gives
		// 800x400.
		return new Dimension(2 * chessvger.getWidth() / 3, chessvger.getHeight() / 2);
	}

	public Dimension getTaille2() {
		final Dimension par = getTaille();
		// The table area is 100 px narrower and 200 px shorter than the dialog, so 800x400 gives
		// 700x200.
		return new Dimension((int) par.getWidth() - 100, (int) par.getHeight() - 200);
	}

	private void makeGUI() {
		setLayout(new BorderLayout());
		// pack uses this preferred size, so the dialog opens at getTaille.
		setPreferredSize(getTaille());
		// INFO
		final JPanel interne = new JPanel(new BorderLayout(10, 10));
		interne.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		final JPanel jpinfo = getHeader();
		interne.add(jpinfo, BorderLayout.PAGE_START);

		// CENTRE
		final JPanel jpmil = makeJPEngine();
		interne.add(jpmil, BorderLayout.CENTER);
		
		// BAS
		interne.add(getBottom(), BorderLayout.PAGE_END);
		add(interne);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.pack();
	}

	private JPanel getBottom() {
		final JPanel bas = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		// Each indicex++ moves the next button one column right in row 0: new, reset, close.
		int indicex = 0;
		
		// AJOUT DANS LE TABLEAU
		c.gridx = indicex++;
		c.gridy = 0;
		final JButton bAddNew = new JButton(CVSwingUtil.ICONNEW);
		// Only the model's insert is called; nothing goes to the manager here, and in this dialog
		// only the test button adds an engine.
		bAddNew.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				((EngineModelEdition) table.getModel()).insert();
			}
		});
		bas.add(bAddNew, c);
		
		// REINIT
		c.gridx = indicex++;
		c.gridy = 0;
		final JButton bAddDefault = new JButton(CVSwingUtil.ICONRESET);
		bAddDefault.setToolTipText(TranslationUtil.getInstance().getTranslation("label.engine.reinit"));
		bas.add(bAddDefault, c);
		bAddDefault.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The model is reloaded from the manager's list right after clear, so the table
				// shows whatever clear leaves.
				GlobalManager.getInstance().getEngineManager().clear();
				((EngineModelEdition) table.getModel()).updateListe(GlobalManager.getInstance().getEngineManager().list());
			}
		});
		
		// FERMER
		c.gridx = indicex++;
		c.gridy = 0;
		final JButton jbFermer = new JButton(TranslationUtil.getInstance().getTranslation("button.fermer"), CVSwingUtil.ICONFERMER);
		jbFermer.setToolTipText(TranslationUtil.getInstance().getTranslation("button.fermer"));
		final ActionListener al = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				fermer();
			}
		};
		jbFermer.addActionListener(al);
		// The same listener is bound to Escape for the whole dialog, so Escape closes it just like
		// the button.
		getRootPane().registerKeyboardAction(al, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		bas.add(jbFermer, c);
		return bas;
	}

	public JPanel getHeader() {
		final JPanel jpinfo = new JPanel(new BorderLayout(5, 5));
		final JLabel jlTitre = new JLabel(TranslationUtil.getInstance().getTranslation("label.engine.titre"));
		jlTitre.setFont(CVSwingUtil.TITLEFONT);
		jpinfo.add(jlTitre);
		return jpinfo;
	}

	private void fermer() {
		// The dialog is disposed first, and then also hidden.
		dispose();
		setVisible(false);
	}

	public Chessvger getChessvger() {
		return chessvger;
	}
}
