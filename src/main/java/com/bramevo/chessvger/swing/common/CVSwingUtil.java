/*
 * Gathers the program's shared Swing look as static members: sizes, fonts, icons and piece images.
 * It also offers helpers that expand or collapse a whole JTree, wrap a panel top-left, centred or
 * top-right, load and cache images from disk, and build an error border and default GridBag
 * insets. Two image sources sit side by side: the ImageIcon constants come from the classpath when
 * the class initialises, while loadImage and the piece getters read files under a relative folder
 * on first use. The image cache is the only state held.
 */
package com.bramevo.chessvger.swing.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

@Log4j2
public class CVSwingUtil {

	/**
	 * loadImage joins this prefix with no separator, so the paths passed in start with a slash:
	 * '/images/board.jpg' becomes 'resources/images/board.jpg', which java.io.File resolves
	 * against the working directory.
	 */
	public final static String EMPLACEMENT_IMAGE = "resources";
	public static final int HAUTEUR_CHAMP = 25;
	public static final int HAUTEUR_BOUTON = 32;
	public static final int LARGEUR_BOUTON_ICON = 120;
	public static final int BOARD_COTE_IMAGE_GRANDE = 500;
	public static final int BOARD_COTE_IMAGE_PETITE = 250;
	public static final int PIECE_COTE = 75;
	/** hauteur table resultats */
	public static final int HAUTEUR_LIGNE_TABLE = 15;
	/** espace entre champs */
	public static final int ESPACE_ENTRE_CHAMPS = 5;
	/** cartouche stat */
	public static final int STAT_COTE = 300;
	/** 30 espaces */
	public static final String LABEL_FOLDER_INIT = StringUtils.leftPad(" ", 30);

	/**
	 * This is 120 wide by 32 high, taken from the two constants above; Dimension is mutable and
	 * this single instance is shared, so callers must not resize it in place.
	 */
	public static final Dimension DIMENSION_BOUTON = new Dimension(LARGEUR_BOUTON_ICON, HAUTEUR_BOUTON);

	/**
	 * This is 50 by 25, and the next one is 70 by 25; both take their height from HAUTEUR_CHAMP.
	 */
	public static final Dimension DIMENSION_BOUTON2 = new Dimension(50, HAUTEUR_CHAMP);

	public static final Dimension DIMENSION_BOUTON3 = new Dimension(70, HAUTEUR_CHAMP);

	// font
	public static final Font TITLEFONT = new Font("arial", Font.BOLD, 24);

	/**
	 * Fonts are requested by the family name arial, and AWT substitutes a default face when it is
	 * absent. In the move cell, this bold 14 font styles the move and the italic 12 font below
	 * styles the three extra labels.
	 */
	public static final Font MOVEFONT = new Font("arial", Font.BOLD, 14);

	public static final Font MOVEADDFONT = new Font("arial", Font.ITALIC, 12);

	// source image
	/** icone sortir */
	public final static ImageIcon ICONEXIT = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/exit.png"));
	/** copie */
	public final static ImageIcon ICONCOPYFROM = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/copyfrom.png"));
	/**
	 * Every icon constant in this block is read from the classpath during class initialisation.
	 * getResource returns null for a missing file and ImageIcon fails on that null, so one absent
	 * resource stops the whole class from loading, helpers included.
	 */
	public final static ImageIcon ICONCOPYTO = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/copyto.png"));
	public final static ImageIcon ICONCUTCMT = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/cutcmt.png"));
	public final static ImageIcon ICONCUTMARK = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/cutmark.png"));
	public final static ImageIcon ICONCUTVARIANTE = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/cutvariante.png"));
	public final static ImageIcon ICONTEST = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/test.png"));
	public final static ImageIcon ICONCOPY = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/copy.png"));
	public final static ImageIcon ICONPASTE = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/paste.png"));
	public final static ImageIcon ICONUNDELETE = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/undelete.png"));
	// icone maitre
	public final static ImageIcon ICONMAIN = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/main.png"));	
	// icone one line
	public final static ImageIcon ICONCOMPACT = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/compact.png"));
	// icone info game
	public final static ImageIcon ICONINFO = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/info.png"));
	// icone import
	public final static ImageIcon ICONIMPORT = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/import.png"));
	// icone fermer
	public final static ImageIcon ICONFERMER = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/close.png"));
	// icone effacer
	public final static ImageIcon ICONTRASH = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/trash.png"));
	// icone reference
	public final static ImageIcon ICONOEIL = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/oeil.png"));
	// icone fleche
	public final static ImageIcon ICONFLECHE = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/fleche.png"));
	// icone case faible
	public final static ImageIcon ICONCASEFAIBLE = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/faible.png"));
	// icone case forte
	public final static ImageIcon ICONCASEFORTE = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/forte.png"));
	// icone circle
	public final static ImageIcon ICONCIRCLE = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/circle.png"));
	// icone up
	public final static ImageIcon ICONUP = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/up.png"));
	// icone down
	public final static ImageIcon ICONDOWN = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/down.png"));
	// icone filtre
	public final static ImageIcon ICONFILTRE = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/filtre.png"));
	// icone rotate
	public final static ImageIcon ICONROTATE = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/rotate.png"));
	// icone export
	public final static ImageIcon ICONEXPORT = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/export.png"));
	// icone option
	public final static ImageIcon ICONOPTION = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/setup.png"));
	// icone about
	public final static ImageIcon ICONABOUT = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/about.png"));
	// icone new
	public final static ImageIcon ICONNEW = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/new.png"));
	// icone save
	public final static ImageIcon ICONSAVE = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/save.png"));
	// icone perso
	public final static ImageIcon ICONPERSO = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/settings.png"));
	// icone favorite
	public final static ImageIcon ICONFAVORITE = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/favorite.png"));
	// icone open
	public final static ImageIcon ICONOPEN = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/open.png"));
	// icone stats
	public final static ImageIcon ICONSTAT = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/stats.png"));
	// icone search
	public final static ImageIcon ICONSEARCH = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/search.png"));
	// icon engine
	public final static ImageIcon ICONBRAIN = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/brain.png"));
	/** icon plus */
	public final static ImageIcon ICONPLUS = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/plus.png"));
	/** icon moins */
	public final static ImageIcon ICONMOINS = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/moins.png"));
	/** stop */
	public final static ImageIcon ICONSTOP = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/stop.png"));
	/** edit */
	public final static ImageIcon ICONEDIT = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/edit.png"));
	// reset
	public final static ImageIcon ICONRESET = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/reset.png"));
	// valide
	public final static ImageIcon ICONVALIDER = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/iconvalid.png"));
	// animation
	public final static ImageIcon ICONANIMATION = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/animation.png"));
	public final static ImageIcon ICONSELECT = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/select.png"));
	public final static ImageIcon ICONUNSELECT = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/noselect.png"));
	public final static ImageIcon ICONTREE = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/tree.png"));
	public final static ImageIcon ICONBACKALL = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/tobegin.png"));
	public final static ImageIcon ICONBACK = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/back.png"));
	public final static ImageIcon ICONGO = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/go.png"));
	public final static ImageIcon ICONTOEND = new ImageIcon(CVSwingUtil.class.getResource("/images/icons/toend.png"));
	// image piece
	public final static ImageIcon PIECE_ROI_BLANC = new ImageIcon(CVSwingUtil.class.getResource("/images/pieces/roiblanc.png"));
	/**
	 * These piece icons come from the classpath, unlike the getters further down, which read the
	 * same file names from disk through loadImage and return plain Images.
	 */
	public final static ImageIcon PIECE_ROI_NOIR = new ImageIcon(CVSwingUtil.class.getResource("/images/pieces/roinoir.png"));
	public final static ImageIcon PIECE_DAME_BLANC = new ImageIcon(CVSwingUtil.class.getResource("/images/pieces/dameblanc.png"));
	public final static ImageIcon PIECE_DAME_NOIR = new ImageIcon(CVSwingUtil.class.getResource("/images/pieces/damenoir.png"));
	public final static ImageIcon PIECE_TOUR_BLANC = new ImageIcon(CVSwingUtil.class.getResource("/images/pieces/tourblanc.png"));
	public final static ImageIcon PIECE_TOUR_NOIR = new ImageIcon(CVSwingUtil.class.getResource("/images/pieces/tournoir.png"));
	public final static ImageIcon PIECE_CAVALIER_BLANC = new ImageIcon(CVSwingUtil.class.getResource("/images/pieces/cavalierblanc.png"));
	public final static ImageIcon PIECE_CAVALIER_NOIR = new ImageIcon(CVSwingUtil.class.getResource("/images/pieces/cavaliernoir.png"));
	public final static ImageIcon PIECE_FOU_BLANC = new ImageIcon(CVSwingUtil.class.getResource("/images/pieces/foublanc.png"));
	public final static ImageIcon PIECE_FOU_NOIR = new ImageIcon(CVSwingUtil.class.getResource("/images/pieces/founoir.png"));
	public final static ImageIcon PIECE_PION_BLANC = new ImageIcon(CVSwingUtil.class.getResource("/images/pieces/pionblanc.png"));
	public final static ImageIcon PIECE_PION_NOIR = new ImageIcon(CVSwingUtil.class.getResource("/images/pieces/pionnoir.png"));
	// splash
	public final static ImageIcon SPLASH = new ImageIcon(CVSwingUtil.class.getResource("/images/splash.png"));

	/**
	 * The key is the full prefixed path. The map is filled only by loadImage and never emptied, so
	 * each loaded image stays in memory for the life of the program.
	 */
	private final static HashMap<String, Image> CACHE_IMAGE = new HashMap<>();

	private CVSwingUtil() {
	}

	/////////////////////////////////////////////////
	// methode utilitaires
	/////////////////////////////////////////////////

	/**
	 * expand tous les noeuds du JTree
	 *
	 * @param tree
	 * @param expand true pour deplier l'arbre
	 */
	public static void expandTree(JTree tree, boolean expand) {
		// The model's root must be a TreeNode, or the cast throws ClassCastException; the walk
		// starts from a path that holds only the root.
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		expandAll(tree, new TreePath(root), expand);
	}

	/**
	 * Walks depth first through the TreeNode children, extending the path by one child per level,
	 * and acts on each path only after all its descendants are handled. For a root with child A
	 * that holds leaf B, the calls go to root/A/B, then root/A, then root, so inner nodes close
	 * before their parents; JTree ignores an expand on a leaf path.
	 */
	private static void expandAll(JTree tree, TreePath path, boolean expand) {
		TreeNode node = (TreeNode) path.getLastPathComponent();

		if (node.getChildCount() >= 0) {
			Enumeration enumeration = node.children();
			while (enumeration.hasMoreElements()) {
				TreeNode n = (TreeNode) enumeration.nextElement();
				TreePath p = path.pathByAddingChild(n);
				expandAll(tree, p, expand);
			}
		}

		if (expand) {
			tree.expandPath(path);
		} else {
			tree.collapsePath(path);
		}
	}

	/**
	 * panel mise dans panneau haut gauche
	 *
	 * @param interne
	 */
	public static JPanel makePanelTopAndLeft(JPanel interne) {
		// The left-aligned FlowLayout keeps the inner panel at its preferred size instead of
		// letting BorderLayout stretch it, and PAGE_START pins it to the top. The compound border
		// puts a 10-pixel empty margin outside an etched line.
		JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		subPanel.add(interne);

		// area centre
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(subPanel, BorderLayout.PAGE_START);
		mainPanel.setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(10, 10, 10, 10), new EtchedBorder()));

		return mainPanel;
	}

	/**
	 * panel mise dans panneau milieu centre
	 *
	 * @param interne
	 */
	public static JPanel makePanelMidleAndCenter(JPanel interne) {
		// This wrapper has no border. It fills the CENTER region, and FlowLayout centres the inner
		// panel across the width while laying its row out from the top.
		JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		subPanel.add(interne);

		// area centre
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(subPanel, BorderLayout.CENTER);

		return mainPanel;
	}

	/**
	 * panel mise dans panneau haut droite
	 *
	 * @param interne
	 */
	public static JPanel makePanelTopAndRight(JPanel interne) {
		// This mirrors makePanelTopAndLeft with right alignment; NORTH is the same region as
		// PAGE_START in a left-to-right orientation.
		JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		subPanel.add(interne);

		// area centre
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(subPanel, BorderLayout.NORTH);
		mainPanel.setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(10, 10, 10, 10), new EtchedBorder()));

		return mainPanel;
	}

	/**
	 * charge les images une seule fois (mise en cache)
	 *
	 * @param impath nom de l'image sans le repertoire
	 * @return
	 */
	public static Image loadImage(String impath) {
		// The prefix is joined before the lookup, so '/images/pieces/pionnoir.png' is cached under
		// 'resources/images/pieces/pionnoir.png'.
		impath = EMPLACEMENT_IMAGE + impath;

		// try in caches
		Image img = CACHE_IMAGE.get(impath);
		if (img != null) {
			return img;
		}

		try {
			// ImageIO.read throws IOException for a missing or unreadable file and returns null
			// when no reader knows the format. That null is stored, but the check above treats a
			// null entry as a miss, so such a file is read again on every call.
			img = ImageIO.read(new File(impath));
			CACHE_IMAGE.put(impath, img);
		} catch (IOException e) {
			// On an IOException the path is logged and null is returned without touching the
			// cache, so callers must handle a null Image, and a later call tries the disk again.
			log.error(impath, e);
		}

		return img;
	}

	/**
	 * bordure erreur
	 * 
	 * @return
	 */
	public static Border createErrorBorder() {
		// Each call returns a new 1-pixel red line border.
		return BorderFactory.createLineBorder(Color.RED, 1);
	}

	/**
	 * Each piece getter passes a fixed path to loadImage, so only the first successful call per
	 * piece reads the file; later calls return the same cached Image.
	 */
	public static final Image getPIONNOIR() {
		return loadImage("/images/pieces/pionnoir.png");
	}

	public static Image getPIONBLANC() {
		return loadImage("/images/pieces/pionblanc.png");
	}

	public static final Image getTOURBLANC() {
		return loadImage("/images/pieces/tourblanc.png");
	}

	public static final Image getTOURNOIR() {
		return loadImage("/images/pieces/tournoir.png");
	}

	public static final Image getCAVALIERBLANC() {
		return loadImage("/images/pieces/cavalierblanc.png");
	}

	public static final Image getCAVALIERNOIR() {
		return loadImage("/images/pieces/cavaliernoir.png");
	}

	public static final Image getFOUBLANC() {
		return loadImage("/images/pieces/foublanc.png");
	}

	public static final Image getFOUNOIR() {
		return loadImage("/images/pieces/founoir.png");
	}

	public static final Image getDAMEBLANC() {
		return loadImage("/images/pieces/dameblanc.png");
	}

	public static final Image getDAMENOIR() {
		return loadImage("/images/pieces/damenoir.png");
	}

	public static final Image getROIBLANC() {
		return loadImage("/images/pieces/roiblanc.png");
	}

	public static final Image getROINOIR() {
		return loadImage("/images/pieces/roinoir.png");
	}

	/**
	 * grande image board
	 * @return
	 */
	public static final Image getGrandeImageBoard() {
		// The board image is read through the same cache as the pieces.
		return loadImage("/images/board.jpg");
	}

	/**
	 * creer gridbag insets par default
	 * @return
	 */
	public static Insets buildInsets() {
		// Each call returns a fresh Insets of 5 pixels top and bottom and 10 left and right;
		// Insets fields are public and mutable, so a new object keeps one caller's changes out of
		// another caller's GridBagConstraints.
		int top = 5;
		int left = 10;
		int bottom = 5;
		int right = 10;
		return new Insets(top, left, bottom, right);
	}
}
