/*
 * Swing panel for the search dialog that lets the user pick material counts, castling and
 * game-fact check boxes, and interest, theoretical and favourite choices, and copies them to and
 * from a Filter. makeGUI builds three titled sub-panels in one grid and then registers a single
 * shared listener that calls searchDialog.updateSubSelect(2) whenever any combo or check box fires
 * an action. remplirLeFiltreAPartirDuChamp writes the widget state into a Filter.
 * remplirLesChampsAPartirDuFiltre does the reverse with the same index encodings, and reset
 * returns every combo to "-" and clears every check box. Widgets are created only inside the make*
 * builders, so the public methods that touch them rely on the constructor having run makeGUI
 * first.
 */
package com.bramevo.chessvger.swing.search;

import com.bramevo.chessvger.metier.filter.Filter;
import com.bramevo.chessvger.run.Chessvger;
import com.bramevo.chessvger.swing.common.CVSwingUtil;
import com.bramevo.chessvger.util.TranslationUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * This panel allows to search for :<br>
 * - material
 * - favorite, theorical, interest
 * - game info
 * - etc
 *
 */
public class SearchOtherCriteriaPanel extends JPanel {

	/**
	 * Indexes 0, 1 and 2 mean no criterion, yes and no, and remplirLeFiltreAPartirDuChamp turns
	 * them into '-', 'y' and 'n'. The labels are translated once, when the class is initialised,
	 * so the strings in this array never change afterwards.
	 */
	private static final String [] OUI_NON_NESAITPAS= {"-", TranslationUtil.getInstance().getTranslation("label.oui"), TranslationUtil.getInstance().getTranslation("bouton.non")};
	/**
	 * Index 0 stands for no interest criterion. Index i above 0 becomes the char of digit i, so
	 * index 3 gives '3'.
	 */
	private static final String [] INTERET= {"-", "1", "2", "3", "4", "5"};

	/**
	 * Eleven piece-count choices. Index 0 means no criterion and index n + 1 means a count of n,
	 * so the counts that can be picked run from 0 to 9.
	 */
	private static final String [] COMBONBITEM = {
			"-", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"
	};

	private final Chessvger cvdb;
	/**
	 * Receives updateSubSelect(2) from the shared listener each time one of this panel's combos or
	 * check boxes fires an action.
	 */
	private final SearchDialog searchDialog;

	/**
	 * The ten material combos below, one per piece kind and colour, are all built on COMBONBITEM,
	 * so each selected index equals the count plus one.
	 */
	private JComboBox jcbNbDameNoir;
	private JComboBox jcbNbDameBlanc;
	private JComboBox jcbNbTourNoir;
	private JComboBox jcbNbTourBlanc;
	private JComboBox jcbCavalierNoir;
	private JComboBox jcbNbCavalierBlanc;
	private JComboBox jcbNbFouNoir;
	private JComboBox jcbNbFouBlanc;
	private JComboBox jcbNbPionBlanc;
	private JComboBox jcbNbPionNoir;

	/**
	 * The jcRoque boxes are written to the filter's petit roque flags and the jcGrandRoque boxes
	 * to its grand roque flags.
	 */
	private JCheckBox jcRoqueBlanc;
	private JCheckBox jcRoqueNoir;
	private JCheckBox jcGrandRoqueBlanc;
	private JCheckBox jcGrandRoqueNoir;

	private JCheckBox bxf7;
	private JCheckBox bxh6;
	private JCheckBox bxf2;
	private JCheckBox bxh3;
	private JCheckBox doublecheck;
	private JCheckBox ep;
	private JCheckBox foudecouleuropposee;
	private JCheckBox pat;
	private JCheckBox pionsdoubles;
	private JCheckBox pionstriples;

	private JTextField jtfSource;
	private JTextField jtfCommentateur;
	private JTextField jtfMedaille;
	/**
	 * jcbInteret is built on INTERET, while jcbTheorique and jcbFavori are both built on
	 * OUI_NON_NESAITPAS.
	 */
	private JComboBox 	jcbInteret;
	private JComboBox 	jcbTheorique;
	private JComboBox 	jcbFavori;



	/**
	 * The widget fields stay null until makeGUI runs here, and makeGUI also attaches the change
	 * listener, so a new panel already reports edits to searchDialog.
	 */
	public SearchOtherCriteriaPanel(Chessvger parent, SearchDialog searchDialog) {
		this.cvdb = parent;
		this.searchDialog = searchDialog;

		makeGUI();
	}

	/**
	 * Remplit les champs a partir du filtre.
	 *
	 * @param f
	 */
	public void remplirLesChampsAPartirDuFiltre(Filter f) {
		// The reverse of remplirLeFiltreAPartirDuChamp: '-', 'y' and 'n' are indexes 0, 1 and 2,
		// the interest char is the item itself, and a piece count n is index n + 1.
		jcbFavori.setSelectedIndex("-yn".indexOf(f.getFavori()));
		// If the filter holds a char outside "-yn", indexOf returns -1 and setSelectedIndex(-1)
		// clears the selection. remplirLeFiltreAPartirDuChamp then reads -1 and falls back to '-'.
		jcbTheorique.setSelectedIndex("-yn".indexOf(f.getTheorique()));
		// If no item equals this string, the non-editable combo keeps its current selection
		// instead of clearing it.
		jcbInteret.setSelectedItem(String.valueOf(f.getInteret()));

		// Each count must lie between -1 and 9. A count of -1 selects "-" at index 0 and a count
		// of 9 selects index 10. Any other value makes setSelectedIndex throw
		// IllegalArgumentException, and the widgets already set above keep their new values.
		jcbNbDameNoir.setSelectedIndex(f.getNbdamenoir() + 1);
		jcbNbPionNoir.setSelectedIndex(f.getNbpionnoir() + 1);
		jcbNbTourNoir.setSelectedIndex(f.getNbtournoir() + 1);
		jcbNbFouNoir.setSelectedIndex(f.getNbfounoir() + 1);
		jcbCavalierNoir.setSelectedIndex(f.getNbcavaliernoir() + 1);

		jcbNbDameBlanc.setSelectedIndex(f.getNbdameblanc() + 1);
		jcbNbPionBlanc.setSelectedIndex(f.getNbpionblanc() + 1);
		jcbNbTourBlanc.setSelectedIndex(f.getNbtourblanc() + 1);
		jcbNbFouBlanc.setSelectedIndex(f.getNbfoublanc() + 1);
		jcbNbCavalierBlanc.setSelectedIndex(f.getNbcavalierblanc() + 1);

		// setSelected on a JCheckBox fires no ActionEvent, so these lines never reach the shared
		// listener. The combo setters above do fire it when their selection changes.
		jcGrandRoqueBlanc.setSelected(f.isGrandRoqueBlanc());
		jcGrandRoqueNoir.setSelected(f.isGrandRoqueNoir());
		jcRoqueBlanc.setSelected(f.isPetitRoqueBlanc());
		jcRoqueNoir.setSelected(f.isPetitRoqueNoir());

		bxf7.setSelected(f.isBxf7());
		bxh6.setSelected(f.isBxh6());
		bxf2.setSelected(f.isBxf2());
		bxh3.setSelected(f.isBxh3());

		doublecheck.setSelected(f.isDoublecheck());
		ep.setSelected(f.isEp());

		foudecouleuropposee.setSelected(f.isFoudecouleuropposee());
		pat.setSelected(f.isPat());
		pionsdoubles.setSelected(f.isPionsdoubles());
		pionstriples.setSelected(f.isPionstrples());
	}



	/**
	 * Registers one listener instance on every combo and check box. Calling this method a second
	 * time attaches another copy, so each event would then call updateSubSelect twice.
	 */
	public void addChangeListener() {
		ActionListener al= new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchDialog.updateSubSelect(2) ;
			}
		};

		jcbNbDameNoir.addActionListener(al);
		jcbNbDameBlanc.addActionListener(al);
		jcbNbTourNoir.addActionListener(al);
		jcbNbTourBlanc.addActionListener(al);
		jcbCavalierNoir.addActionListener(al);
		jcbNbCavalierBlanc.addActionListener(al);
		jcbNbFouNoir.addActionListener(al);
		jcbNbFouBlanc.addActionListener(al);
		jcbNbPionBlanc.addActionListener(al);
		jcbNbPionNoir.addActionListener(al);

		jcRoqueBlanc.addActionListener(al);
		jcRoqueNoir.addActionListener(al);
		jcGrandRoqueBlanc.addActionListener(al);
		jcGrandRoqueNoir.addActionListener(al);

		bxf7.addActionListener(al);
		bxh6.addActionListener(al);
		bxf2.addActionListener(al);
		bxh3.addActionListener(al);
		doublecheck.addActionListener(al);
		ep.addActionListener(al);
		foudecouleuropposee.addActionListener(al);

		pat.addActionListener(al);
		pionsdoubles.addActionListener(al);
		pionstriples.addActionListener(al);
		jcbFavori.addActionListener(al);
		jcbTheorique.addActionListener(al);
		jcbInteret.addActionListener(al);

	}

	/**
	 * Puts every combo back on index 0 ("-") and clears every check box. Each combo whose
	 * selection actually changes fires the shared listener, so updateSubSelect(2) can run several
	 * times during one reset.
	 */
	public void reset() {
		jcbNbDameNoir.setSelectedIndex(0);
		jcbNbDameBlanc.setSelectedIndex(0);
		jcbNbTourNoir.setSelectedIndex(0);
		jcbNbTourBlanc.setSelectedIndex(0);
		jcbCavalierNoir.setSelectedIndex(0);
		jcbNbCavalierBlanc.setSelectedIndex(0);
		jcbNbFouNoir.setSelectedIndex(0);
		jcbNbFouBlanc.setSelectedIndex(0);
		jcbNbPionBlanc.setSelectedIndex(0);
		jcbNbPionNoir.setSelectedIndex(0);
		jcRoqueBlanc.setSelected(false);
		jcRoqueNoir.setSelected(false);
		jcGrandRoqueBlanc.setSelected(false);
		jcGrandRoqueNoir.setSelected(false);
		bxf7.setSelected(false);
		bxh6.setSelected(false);
		bxf2.setSelected(false);
		bxh3.setSelected(false);
		doublecheck.setSelected(false);
		ep.setSelected(false);
		jcbFavori.setSelectedIndex(0);
		jcbTheorique.setSelectedIndex(0);
		jcbInteret.setSelectedIndex(0);

		foudecouleuropposee.setSelected(false);
		pat.setSelected(false);
		pionsdoubles.setSelected(false);
		pionstriples.setSelected(false);


		// invalidate only marks this panel's layout as stale. The layout is recomputed at the next
		// validate.
		invalidate();
	}
	/**
	 * Vérifie les valeurs fournies.
	 *
	 * @return true si elles sont ok
	 */
	public boolean verifChamps() {

		// Returns true without looking at any widget.
		return true;
	}


	public void remplirLeFiltreAPartirDuChamp(Filter filter) {

		/* Compteurs de materiel : index i > 0 donne i - 1, "-" (index 0) donne -1, sans critere */
		filter.setNbdamenoir(jcbNbDameNoir.getSelectedIndex() - 1);
		// For example, jcbNbPionNoir at index 9 (item "8") stores 8, and a combo left on "-"
		// stores -1.
		filter.setNbpionnoir(jcbNbPionNoir.getSelectedIndex() - 1);
		filter.setNbtournoir(jcbNbTourNoir.getSelectedIndex() - 1);
		filter.setNbfounoir(jcbNbFouNoir.getSelectedIndex() - 1);
		filter.setNbcavaliernoir(jcbCavalierNoir.getSelectedIndex() - 1);
		filter.setNbdameblanc(jcbNbDameBlanc.getSelectedIndex() - 1);
		filter.setNbpionblanc(jcbNbPionBlanc.getSelectedIndex() - 1);
		filter.setNbtourblanc(jcbNbTourBlanc.getSelectedIndex() - 1);
		filter.setNbfoublanc(jcbNbFouBlanc.getSelectedIndex() - 1);
		filter.setNbcavalierblanc(jcbNbCavalierBlanc.getSelectedIndex() - 1);

		// Index 1 gives 'y' and index 2 gives 'n'. Any other index, including 0 and the -1 of a
		// cleared selection, falls to the default '-'.
		int fav= jcbFavori.getSelectedIndex();
		switch(fav) {
		case 1:
			filter.setFavori('y');
			break;

		case 2:
			filter.setFavori('n');
			break;

		default:
			filter.setFavori('-');
			break;
		}

		// Same index-to-char mapping as the favourite combo.
		int th= jcbTheorique.getSelectedIndex();
		switch(th) {
		case 1:
			filter.setTheorique('y');
			break;

		case 2:
			filter.setTheorique('n');
			break;

		default:
			filter.setTheorique('-');
			break;
		}
		// Index 4 gives String.valueOf(4).charAt(0) = '4'. Taking one char is enough because
		// INTERET's highest index is 5. A cleared selection (-1) also lands in the default branch:
		// "-1".charAt(0) is '-', the same value as index 0.
		int it= jcbInteret.getSelectedIndex();
		switch(it) {
		case 0:
			filter.setInteret('-');
			break;

		default:
			filter.setInteret(String.valueOf(it).charAt(0));
			break;
		}

		// The check box states are copied as plain booleans. An unticked box stores false.
		filter.setGrandRoqueBlanc(jcGrandRoqueBlanc.isSelected());
		filter.setGrandRoqueNoir(jcGrandRoqueNoir.isSelected());
		filter.setPetitRoqueBlanc(jcRoqueBlanc.isSelected());
		filter.setPetitRoqueNoir(jcRoqueNoir.isSelected());



		filter.setBxf7(bxf7.isSelected());
		filter.setBxh6(bxh6.isSelected());
		filter.setBxf2(bxf2.isSelected());
		filter.setBxh3(bxh3.isSelected());

		filter.setDoublecheck(doublecheck.isSelected());
		filter.setEp(ep.isSelected());

		filter.setFoudecouleuropposee(foudecouleuropposee.isSelected());
		filter.setPat(pat.isSelected());
		filter.setPionsdoubles(pionsdoubles.isSelected());
		filter.setPionstrples(pionstriples.isSelected());
	}


    /**
     * Configure the panel for the material.
     *
     * @return the panel
     */
    private JPanel makePanelMaterial() {
        // One constraints object is reused for every cell. GridBagLayout keeps its own copy on
        // each add, so changing gridx and gridy afterwards does not move cells already added.
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = CVSwingUtil.buildInsets();

        int indicex = 0;
        int indicey = 0;

        // Advances past column 0 without adding anything, so the "blanc" and "noir" headers land
        // in columns 1 and 2, above the count combos.
        c.gridx = indicex++;
        c.gridy = indicey;

        JPanel left = new JPanel(new GridBagLayout());
        Border border = BorderFactory.createTitledBorder(
        		TranslationUtil.getInstance().getTranslation("label.materiel")
            );
        left.setBorder(border);
        JLabel jlBlanc = new JLabel(TranslationUtil.getInstance().getTranslation("label.blanc"));
        c.gridx = indicex++;
        c.gridy = indicey;
        left.add(jlBlanc, c);

        JLabel jlNoir = new JLabel(TranslationUtil.getInstance().getTranslation("label.noir"));
        c.gridx = indicex++;
        c.gridy = indicey;
        left.add(jlNoir, c);

        // Each piece row puts its label in column 0, the white count in column 1 and the black
        // count in column 2. Rows 1 to 5 hold dame, tour, cavalier, fou and pion.
        indicey++;
        indicex = 0;

        JLabel jlDame = new JLabel(TranslationUtil.getInstance().getTranslation("label.dame"));
        c.gridx = indicex++;
        c.gridy = indicey;
        left.add(jlDame, c);

        this.jcbNbDameBlanc = new JComboBox(COMBONBITEM);
        // Starting on index 0 ("-") means a fresh panel adds no material criterion.
        this.jcbNbDameBlanc.setSelectedIndex(0);
        c.gridx = indicex++;
        c.gridy = indicey;
        left.add(this.jcbNbDameBlanc, c);

        this.jcbNbDameNoir = new JComboBox(COMBONBITEM);
        this.jcbNbDameNoir.setSelectedIndex(0);
        c.gridx = indicex++;
        c.gridy = indicey;
        left.add(this.jcbNbDameNoir, c);

        indicey++;
        indicex = 0;

        JLabel jlTour = new JLabel(TranslationUtil.getInstance().getTranslation("label.tour"));

        indicex = 0;
        c.gridx = indicex++;
        c.gridy = indicey;
        left.add(jlTour, c);

        this.jcbNbTourBlanc = new JComboBox(COMBONBITEM);
        this.jcbNbTourBlanc.setSelectedIndex(0);
        c.gridx = indicex++;
        c.gridy = indicey;
        left.add(this.jcbNbTourBlanc, c);

        this.jcbNbTourNoir = new JComboBox(COMBONBITEM);
        this.jcbNbTourNoir.setSelectedIndex(0);
        c.gridx = indicex++;
        c.gridy = indicey;
        left.add(this.jcbNbTourNoir, c);

        JLabel jlCavalier = new JLabel(TranslationUtil.getInstance().getTranslation("label.cavalier"));

        indicex = 0;
        indicey++;
        indicex = 0;
        c.gridx = indicex++;
        c.gridy = indicey;
        left.add(jlCavalier, c);

        this.jcbNbCavalierBlanc = new JComboBox(COMBONBITEM);
        this.jcbNbCavalierBlanc.setSelectedIndex(0);
        c.gridx = indicex++;
        c.gridy = indicey;
        left.add(this.jcbNbCavalierBlanc, c);

        this.jcbCavalierNoir = new JComboBox(COMBONBITEM);
        this.jcbCavalierNoir.setSelectedIndex(0);
        c.gridx = indicex++;
        c.gridy = indicey;
        left.add(this.jcbCavalierNoir, c);

        indicex = 0;
        JLabel jlFou = new JLabel(TranslationUtil.getInstance().getTranslation("label.fou"));
        indicey++;
        indicex = 0;
        c.gridx = indicex++;
        c.gridy = indicey;
        left.add(jlFou, c);

        this.jcbNbFouBlanc = new JComboBox(COMBONBITEM);
        this.jcbNbFouBlanc.setSelectedIndex(0);
        c.gridx = indicex++;
        c.gridy = indicey;
        left.add(this.jcbNbFouBlanc, c);

        this.jcbNbFouNoir = new JComboBox(COMBONBITEM);
        this.jcbNbFouNoir.setSelectedIndex(0);
        c.gridx = indicex++;
        c.gridy = indicey;
        left.add(this.jcbNbFouNoir, c);

        indicex = 0;

        JLabel jlPion = new JLabel(TranslationUtil.getInstance().getTranslation("label.pion"));
        indicey++;
        indicex = 0;
        c.gridx = indicex++;
        c.gridy = indicey;
        left.add(jlPion, c);

        this.jcbNbPionBlanc = new JComboBox(COMBONBITEM);
        this.jcbNbPionBlanc.setSelectedIndex(0);
        c.gridx = indicex++;
        c.gridy = indicey;
        left.add(this.jcbNbPionBlanc, c);

        this.jcbNbPionNoir = new JComboBox(COMBONBITEM);
        this.jcbNbPionNoir.setSelectedIndex(0);
        c.gridx = indicex++;
        c.gridy = indicey;
        left.add(this.jcbNbPionNoir, c);

        return left;

    }




    /**
     * Configure the panel for the game facts.
     *
     * @return the panel
     */
    private JPanel makePanelFaitsDeJeu() {
        GridBagConstraints c = new GridBagConstraints();
        c.insets = CVSwingUtil.buildInsets();
        c.anchor = GridBagConstraints.LINE_START;

        int indicex = 0;
        int indicey = 0;

        // Uses gridy 0 and then advances indicey to 1, so the first row of check boxes is placed
        // at gridy 1.
        c.gridx = indicex++;
        c.gridy = indicey++;

        JPanel centre = new JPanel(new GridBagLayout());
        Border borderCentre = BorderFactory.createTitledBorder(
        		TranslationUtil.getInstance().getTranslation("label.infojeu")
            );
        centre.setBorder(borderCentre);

        // Row 1 holds, in columns 0 to 3: white petit roque, white grand roque, black petit roque,
        // black grand roque.
        indicex = 0;
        c.gridx = indicex++;
        c.gridy = indicey;
        jcRoqueBlanc= new JCheckBox(TranslationUtil.getInstance().getTranslation("label.roqueblanc"));
        centre.add(jcRoqueBlanc, c);

        c.gridx = indicex++;
        c.gridy = indicey;
        jcGrandRoqueBlanc= new JCheckBox(TranslationUtil.getInstance().getTranslation("label.grandroqueblanc"));
        centre.add(jcGrandRoqueBlanc, c);

        c.gridx = indicex++;
        c.gridy = indicey;
        jcRoqueNoir= new JCheckBox(TranslationUtil.getInstance().getTranslation("label.roquenoir"));
        centre.add(jcRoqueNoir, c);

        c.gridx = indicex++;
        c.gridy = indicey;
        jcGrandRoqueNoir= new JCheckBox(TranslationUtil.getInstance().getTranslation("label.grandroquenoir"));
        centre.add(jcGrandRoqueNoir, c);

        // Row 2 holds the four boxes bxf7, bxh6, bxf2 and bxh3 in columns 0 to 3.
        indicex= 0;
        indicey++;
        bxf7= new JCheckBox(TranslationUtil.getInstance().getTranslation("label.bxf7"));
        c.gridx = indicex++;
        c.gridy = indicey;
       centre.add(bxf7, c);
        bxh6= new JCheckBox(TranslationUtil.getInstance().getTranslation("label.bxh6"));
        c.gridx = indicex++;
        c.gridy = indicey;
       centre.add(bxh6, c);
        bxf2= new JCheckBox(TranslationUtil.getInstance().getTranslation("label.bxf2"));
        c.gridx = indicex++;
        c.gridy = indicey;
       centre.add(bxf2, c);
        bxh3= new JCheckBox(TranslationUtil.getInstance().getTranslation("label.bxh3"));
        c.gridx = indicex++;
        c.gridy = indicey;
       centre.add(bxh3, c);

       // Row 3 holds three boxes: doublecheck, ep and foudecouleuropposee.
       indicex= 0;
       indicey++;
       c.gridx = indicex++;
       c.gridy = indicey;
       doublecheck= new JCheckBox(TranslationUtil.getInstance().getTranslation("label.doublecheck"));
       centre.add(doublecheck, c);
       ep= new JCheckBox(TranslationUtil.getInstance().getTranslation("label.ep"));
       c.gridx = indicex++;
       c.gridy = indicey;
       centre.add(ep, c);
       foudecouleuropposee= new JCheckBox(TranslationUtil.getInstance().getTranslation("label.foudecouleuropposee"));
       c.gridx = indicex++;
       c.gridy = indicey;
       centre.add(foudecouleuropposee, c);

       // Row 4 holds three boxes: pat, pionsdoubles and pionstriples.
       indicex= 0;
       indicey++;
       pat= new JCheckBox(TranslationUtil.getInstance().getTranslation("label.pat"));
       c.gridx = indicex++;
       c.gridy = indicey;
       centre.add(pat, c);
       pionsdoubles= new JCheckBox(TranslationUtil.getInstance().getTranslation("label.pionsdoubles"));
       c.gridx = indicex++;
       c.gridy = indicey;
       centre.add(pionsdoubles, c);
       pionstriples= new JCheckBox(TranslationUtil.getInstance().getTranslation("label.pionstriples"));
       c.gridx = indicex++;
       c.gridy = indicey;
       centre.add(pionstriples, c);




        return centre;
    }

    /**
     * Configure the panel for the additional filters.
     *
     * @return the panel
     */
    private JPanel makeFiltrePanel() {
        // BorderLayout wrapper. The add without a constraint below places the grid panel in its
        // CENTER.
        JPanel main= new JPanel(new BorderLayout());

        JPanel right = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = CVSwingUtil.buildInsets();
        c.anchor = GridBagConstraints.LINE_START;
        // VERTICAL fill stretches each component to its cell's height but leaves its width at the
        // preferred size.
        c.fill = GridBagConstraints.VERTICAL;
        c.gridx = 0;
        c.gridy = 0;
        Border borderFiltre = BorderFactory.createTitledBorder(
        		TranslationUtil.getInstance().getTranslation("label.filtresupp")
            );
        right.setBorder(borderFiltre);

        JLabel jlSource = new JLabel(TranslationUtil.getInstance().getTranslation("label.source"));
		right.add(jlSource, c);
        // Thirty columns sets the field's preferred width. The same width is used for the two
        // fields below.
        jtfSource= new JTextField("", 30);
        c.gridx = 1;
        c.gridy = 0;
        right.add(jtfSource, c);


		JLabel jlCommentateur= new JLabel(TranslationUtil.getInstance().getTranslation("label.commentateur"));
		c.gridx = 0;
		c.gridy = 1;
		right.add(jlCommentateur, c);
        jtfCommentateur= new JTextField("", 30);
        c.gridx = 1;
        c.gridy = 1;
		right.add(jtfCommentateur, c);

        JLabel jlMedaille= new JLabel(TranslationUtil.getInstance().getTranslation("label.medaille"));
        c.gridx = 0;
        c.gridy = 2;
		right.add(jlMedaille, c);
        jtfMedaille= new JTextField("", 30);
        c.gridx = 1;
        c.gridy = 2;
  		right.add(jtfMedaille, c);


        JLabel jlinteret= new JLabel(TranslationUtil.getInstance().getTranslation("label.interet"));
        c.gridx = 0;
        c.gridy = 3;
  		right.add(jlinteret, c);

        c.gridx = 1;
        c.gridy = 3;
        // Labels sit in column 0 and inputs in column 1, on rows 0 to 3.
        jcbInteret= new JComboBox(INTERET);
        jcbInteret.setSelectedIndex(0);
        right.add(jcbInteret, c);


        JLabel jlthero= new JLabel(TranslationUtil.getInstance().getTranslation("label.therorique"));
        c.gridx = 0;
        c.gridy = 4;
  		right.add(jlthero, c);

        c.gridx = 1;
        c.gridy = 4;
        jcbTheorique= new JComboBox(OUI_NON_NESAITPAS);
        jcbTheorique.setSelectedIndex(0);
        right.add(jcbTheorique, c);


        JLabel jlfav= new JLabel(TranslationUtil.getInstance().getTranslation("label.favori"));
        // The favourite pair takes columns 2 and 3 of row 4, beside the theoretical pair, so only
        // this row spans four columns.
        c.gridx = 2;
        c.gridy = 4;
  		right.add(jlfav, c);

        c.gridx = 3;
        c.gridy = 4;
        jcbFavori= new JComboBox(OUI_NON_NESAITPAS);
        jcbFavori.setSelectedIndex(0);
        right.add(jcbFavori, c);

        main.add(right);

        return main;

    }

	/**
	 * The grid holds material at (0,0), the extra filters at (1,0), and the game facts at (0,1)
	 * spanning both columns. addChangeListener must run only after all three builders, because it
	 * dereferences every widget field they assign.
	 */
	private void makeGUI() {
		// Set layout
		setLayout(new BorderLayout()) ;

		// Main layout
		JPanel main= new JPanel(new GridBagLayout());
		GridBagConstraints c= new GridBagConstraints();
		c.insets= CVSwingUtil.buildInsets();
		c.anchor= GridBagConstraints.LINE_START;

		c.gridx=0;
		c.gridy=0;
		main.add(makePanelMaterial(), c);

		c.gridx=1;
		c.gridy=0;
		main.add(makeFiltrePanel(), c);

		c.gridx=0;
		c.gridy=1;
		// gridwidth stays 2 only for this last add, so the game-facts panel lies under both upper
		// panels.
		c.gridwidth=2;
		main.add(makePanelFaitsDeJeu(), c);


		// NORTH keeps the grid at its preferred height at the top of the panel, and any extra
		// space stays empty below it.
		add(main, BorderLayout.NORTH) ;

		// Creation d'un ecouteur de modification de champs.
		addChangeListener() ;
	}
}
