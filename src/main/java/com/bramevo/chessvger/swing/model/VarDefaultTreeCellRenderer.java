/*
 * Renders the variation tree without icons: ItemGameTree values in the plain tree font, everything
 * else in bold.
 */
package com.bramevo.chessvger.swing.model;

import com.bramevo.chessvger.metier.game.ItemGameTree;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the variation tree: the root title in bold, each move (ItemGameTree) as its own text
 * ("3... Nf6"), without folder/file icons.
 */
public class VarDefaultTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	public VarDefaultTreeCellRenderer() {
		super();
		// Null icons remove the default folder and file images.
		setLeafIcon(null);
		setOpenIcon(null);
		setClosedIcon(null);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Nodes are unwrapped to their user object, and other values are tested as they are.
		Object o = (value instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) value).getUserObject() : value;
		Font f = tree.getFont();
		// The font is derived from the tree's font on each call because the renderer is reused. A
		// null tree font leaves the font set by super.
		if (f != null)
			setFont(o instanceof ItemGameTree ? f.deriveFont(Font.PLAIN) : f.deriveFont(Font.BOLD));
		return this;
	}
}
