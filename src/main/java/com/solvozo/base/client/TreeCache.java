/*
 * Mirrors a tree in a HierarchicalCache, addressing each node by an int[] description: the child
 * indices leading from the root, with the empty array as the root itself. All values are read and
 * written in column 0. As a listener for server tree events, it turns each event into a cache
 * change. Changed nodes are invalidated, inserted and removed children are shifted into or out of
 * the cache, and a structure change drops a subtree or the whole cache.
 */
package com.solvozo.base.client;

import javax.swing.tree.TreePath;

/**
 * Utility class to hold a model for a tree.
 */
public class TreeCache implements IServerTreeModelListener {
    /**
     * Every value this class stores or reads sits in this single cache column.
     */
    private static final int DEFAULT_COLUMN = 0;
    private final HierarchicalCache cache = new HierarchicalCache();

    public Object getValue(int[] description) {
        return cache.getValueAt(description, DEFAULT_COLUMN);
    }

    public void setValue(Object value, int[] description) {
        cache.setValueAt(value, description, DEFAULT_COLUMN);
    }

    public boolean isValueValid(int[] description) {
        return cache.isValueAtValid(description, DEFAULT_COLUMN);
    }

    public void invalidateValue(int[] description) {
        cache.invalidateValueAt(description, DEFAULT_COLUMN);
    }

    public Object getParent(int[] description) {
        return cache.getParent(description);
    }

    public Object getChildAt(int[] parentDescription, int index) {
        return cache.getChildAt(parentDescription, index);
    }

    public int getIndexOfChild(int[] description) {
        return cache.getIndexOfChild(description);
    }

    /**
     * The cache supplies the node objects along the path, and they are wrapped in a Swing
     * TreePath.
     */
    public TreePath getPathForDescription(int[] description) {
        return new TreePath(cache.getPathForDescription(description));
    }

    public int[] getDescriptionForNode(Object node) {
        return cache.getDescriptionForNode(node);
    }

    public int[][] getInvalidDescriptions(int[][] descriptions) {
        return cache.getInvalidDescriptions(descriptions, new int[1]);
    }

    public void clear() {
        cache.clear();
    }

    @Override
    public void serverTreeNodesChanged(ServerTreeModelEvent event) {
        boolean skipChecks = UIComponent.skipChecks;
        
        int[] childIndices = event.getChildIndices();
        // With no child indices, the root's value (empty description) is invalidated instead,
        // unless UIComponent.skipChecks is set.
        if (!skipChecks && (childIndices == null || childIndices.length == 0)) {
            cache.invalidateValueAt(new int[0], DEFAULT_COLUMN);
            return;
        }
        int[] description = event.getDescription();

        // The parent's indices are copied and one slot is added for the child index. For example,
        // description {2,0} with childIndices {1,4} invalidates {2,0,1} and then {2,0,4}.
        int[] childDescription = new int[description.length + 1];
        System.arraycopy(description, 0, childDescription, 0, description.length);

        // with skipChecks set, the first child is invalidated before the bound is checked
        boolean skipBoundsCheck = skipChecks;

        // The one array is reused and only its last slot is overwritten on each pass. With
        // skipChecks set, the first pass runs before the length is compared.
        for (int i = 0; skipBoundsCheck || i < childIndices.length; ++i) {
            skipBoundsCheck = false;
            childDescription[childDescription.length - 1] = childIndices[i];
            cache.invalidateValueAt(childDescription, DEFAULT_COLUMN);
        }
    }

    @Override
    public void serverTreeNodesInserted(ServerTreeModelEvent event) {
        cache.insertChildren(event.getDescription(), event.getChildIndices());
    }

    @Override
    public void serverTreeNodesRemoved(ServerTreeModelEvent event) {
        cache.removeChildren(event.getDescription(), event.getChildIndices());
    }

    @Override
    public void serverTreeStructureChanged(ServerTreeModelEvent event) {
        boolean skipChecks = UIComponent.skipChecks;
        
        // A root event (empty description) or skipChecks clears everything; otherwise only that
        // node's cached children are dropped.
        if (skipChecks || event.getDescription().length <= 0) {
            clear();
        } else {
            
            cache.removeAllChildren(event.getDescription());
        }
    }
}
