package com.solvozo.base.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The part the tree models of {@link UITree} and {@link UITableTree} share. A node is known by its description, the
 * child indices on the way from the root; the subclass holds the value cache whose nodes are the nodes of the model,
 * the structure cache here tells leaves and child counts. Keeps the tree model listeners and tells them of changes.
 */
abstract class AbstractTreeModelAdapter implements TreeModel, IPathConverter {

    private static final long serialVersionUID = 1L;

    final StructureCache structureCache = new StructureCache();
    private final EventListenerList listeners = new EventListenerList();

    @Override
    public Object getRoot() {
        return getPathForDescription(new int[0]).getLastPathComponent();
    }

    @Override
    public int getChildCount(Object parent) {
        return structureCache.getChildCount(getDescriptionForNode(parent));
    }

    @Override
    public boolean isLeaf(Object node) {
        return structureCache.isLeaf(getDescriptionForNode(node));
    }

    /**
     * Stores whether the given nodes are leaves and how many children they have.
     */
    void setStructure(int[][] descriptions, boolean[] leaves, int[] childCounts) {
        for (int i = 0; i < descriptions.length; i++) {
            structureCache.setStructure(leaves[i], childCounts[i], descriptions[i]);
        }
        for (int[] description : descriptions) {
            fireTreeStructureChanged(getPathForDescription(description));
        }
    }

    /**
     * Gives the last node of the given path the given number of children while its structure is not known yet.
     */
    void setChildCountIfUnknown(TreePath path, int childCount) {
        int[] description = getDescriptionForNode(path.getLastPathComponent());
        if (!structureCache.isStructureValid(description)) {
            structureCache.setStructure(false, childCount, description);
        }
    }

    Object[] getChildren(TreePath parentPath, int[] childIndices) {
        if (childIndices == null) {
            return null;
        }
        Object[] children = new Object[childIndices.length];
        for (int i = 0; i < childIndices.length; i++) {
            children[i] = getChild(parentPath.getLastPathComponent(), childIndices[i]);
        }
        return children;
    }

    /**
     * Tells the listeners that the node with the given description changed.
     */
    void fireNodeChanged(int[] description) {
        if (description.length == 0) {
            fireTreeNodesChanged(getPathForDescription(description), null, null);
            return;
        }
        int[] parentDescription = new int[description.length - 1];
        System.arraycopy(description, 0, parentDescription, 0, parentDescription.length);
        TreePath parentPath = getPathForDescription(parentDescription);
        int[] indices = { description[description.length - 1] };
        fireTreeNodesChanged(parentPath, indices, getChildren(parentPath, indices));
    }

    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        listeners.add(TreeModelListener.class, listener);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
        listeners.remove(TreeModelListener.class, listener);
    }

    // notifies the listeners in reverse order of registration, as the Swing tree models do
    private List<TreeModelListener> getTreeModelListeners() {
        List<TreeModelListener> list = new ArrayList<TreeModelListener>();
        Collections.addAll(list, listeners.getListeners(TreeModelListener.class));
        Collections.reverse(list);
        return list;
    }

    void fireTreeNodesChanged(TreePath parentPath, int[] childIndices, Object[] children) {
        TreeModelEvent event = new TreeModelEvent(this, parentPath, childIndices, children);
        for (TreeModelListener listener : getTreeModelListeners()) {
            listener.treeNodesChanged(event);
        }
    }

    void fireTreeNodesInserted(TreePath parentPath, int[] childIndices, Object[] children) {
        TreeModelEvent event = new TreeModelEvent(this, parentPath, childIndices, children);
        for (TreeModelListener listener : getTreeModelListeners()) {
            listener.treeNodesInserted(event);
        }
    }

    void fireTreeNodesRemoved(TreePath parentPath, int[] childIndices, Object[] children) {
        TreeModelEvent event = new TreeModelEvent(this, parentPath, childIndices, children);
        for (TreeModelListener listener : getTreeModelListeners()) {
            listener.treeNodesRemoved(event);
        }
    }

    void fireTreeStructureChanged(TreePath path) {
        TreeModelEvent event = new TreeModelEvent(this, path);
        for (TreeModelListener listener : getTreeModelListeners()) {
            listener.treeStructureChanged(event);
        }
    }
}
