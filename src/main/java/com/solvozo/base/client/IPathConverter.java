/*
 * Maps a tree node to its int-array description, and a description back to a TreePath.
 */
package com.solvozo.base.client;

import java.io.Serializable;

import javax.swing.tree.TreePath;

public interface IPathConverter extends Serializable {

	public int[] getDescriptionForNode(Object node);

	public TreePath getPathForDescription(int[] nodeDescription);
	
}
