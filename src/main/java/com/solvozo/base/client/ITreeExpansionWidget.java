/*
 * Tree expansion operations on TreePath values: expand with a detail argument, collapse, query
 * state, make visible, and list toggled paths.
 */
package com.solvozo.base.client;

import javax.swing.tree.TreePath;

public interface ITreeExpansionWidget {

	void collapsePath(TreePath path);

	void expandPath(TreePath path, int detail);

	boolean isExpanded(TreePath path);

	TreePath[] getToggledPaths();

	void makeVisible(TreePath path);
}
