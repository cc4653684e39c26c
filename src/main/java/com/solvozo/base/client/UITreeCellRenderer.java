/*
 * Renders tree cells by picking, for each node, one of eight cached renderer components according
 * to whether the node is selected, expanded and focused. When the node's description has no valid
 * cache entry, or UIComponent.skipChecks is set, the tree's default renderer is used instead.
 * updateComponents fills the cache with eight components per description and then tells the model
 * that those nodes changed. getInvalidDescriptions asks the cache which descriptions are stale,
 * and invalidateDescriptions sends such descriptions on through invokeULC.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

class UITreeCellRenderer implements TreeCellRenderer {

    private final UITree tree;

    final TreeCache cache;

    private static final String messages = "".intern();

    UITreeCellRenderer(UITree tree) {
        this.tree = tree;
        cache = new TreeCache();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree basicTree, Object value, boolean selected,
            boolean expanded, boolean isLeaf, int row, boolean hasFocus) {
        // The node is converted to text by the tree's basic tree first, so the chosen renderer
        // receives that text as its value rather than the node itself.
        return rendererFor(value, selected, expanded, hasFocus)
                .getTreeCellRendererComponent(basicTree, tree.getBasicTree().convertValueToText(value, selected, expanded, isLeaf, row, hasFocus), selected, expanded, isLeaf, row, hasFocus);
    }

    private TreeCellRenderer rendererFor(Object value, boolean selected, boolean expanded,
            boolean hasFocus) {
        if (!UIComponent.skipChecks) {
            int[] description = tree.getModel().getDescriptionForNode(value);
            if (cache.isValueValid(description)) {
                IRendererComponent[] rendererComponents = (IRendererComponent[]) cache
                        .getValue(description);
                // The index packs the three flags as bits: selected is 4, expanded is 2 and focus
                // is 1. For example, a selected, collapsed, focused node uses slot 5 of the eight.
                int i = 0;
                if (!UIComponent.skipChecks) {
                    if (selected) {
                        i |= 1 << 2; // i += 4
                    }
                }
                if (!UIComponent.skipChecks) {
                    if (expanded) {
                        i |= 1 << 1; // i += 2
                    }
                }
                if (!UIComponent.skipChecks) {
                    if (hasFocus) {
                        i++;
                    }
                }
                return rendererComponents[i].getTreeCellRenderer();
            }
        }

        return tree.defaultRenderer.getTreeCellRenderer();
    }

    int[][] getInvalidDescriptions(int[][] descriptions) {
        return cache.getInvalidDescriptions(descriptions);
    }

    void invalidateDescriptions(int[][] invalidDescriptions) {
        tree.invokeULC(messages, new Object[] { invalidDescriptions });
    }

    /**
     * components must hold eight entries per description, in the same order as descriptions; with
     * two descriptions, entries 0-7 go to the first and 8-15 to the second.
     */
    void updateComponents(int[][] descriptions, List components) {
        int componentIndex = 0;
        for (int i = 0; i < descriptions.length; i++) {
            // eight renderer components per node description
            IRendererComponent[] rendererComponents = new IRendererComponent[8];
            for (int j = 0; j < rendererComponents.length; j++) {
                rendererComponents[j] = (IRendererComponent) components.get(componentIndex++);
            }
            cache.setValue(rendererComponents, descriptions[i]);
        }
        // The model is notified only after every description is cached, so the repaint finds the
        // new renderers.
        tree.getModel().nodesChanged(descriptions);
    }

    void clearCache() {
        cache.clear();
    }
}
