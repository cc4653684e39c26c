package com.solvozo.base.client;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree proxy. Its tree model holds the nodes the server describes: a node is known by its description, the child
 * indices on the way from the root. The values, the structure (leaf, child count) and the renderer and editor
 * components of the visible nodes are fetched from the server when the tree paints; children are fetched as nodes
 * expand.
 */
public class UITree extends UIComponent {

    private static final String[] REQUESTS = { "requestData", "requestStructure", "valueForPathChanged" };

    /**
     * Renderer used while the renderer components of a node are pending.
     */
    final IRendererComponent defaultRenderer = new PendingCellRendererComponent();

    /**
     * Editor used while the editor components of a node are pending.
     */
    final TreeCellEditor defaultEditor = new PendingCellEditorComponent().getTreeCellEditor();

    /**
     * Whether the default renderer of the tree is replaced by the renderer components of the server.
     */
    boolean rendererDisabled;

    private final TreeModelAdapter model = new TreeModelAdapter();
    private UITreeCellRenderer cellRenderer;
    private UITreeCellEditor cellEditor;
    private UserInteractionMonitor interactionMonitor;

    @Override
    protected Object createBasicObject(Object[] args) {
        return new BasicTree();
    }

    public BasicTree getBasicTree() {
        return (BasicTree) getBasicObject();
    }

    public TreeModelAdapter getModel() {
        return model;
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        interactionMonitor = new UserInteractionMonitor();
        interactionMonitor.addMonitoredComponent(getBasicTree());
        getBasicTree().setModel(model);
    }

    public void setCellRenderer(boolean customCellRenderer) {
        rendererDisabled = customCellRenderer;
        if (customCellRenderer) {
            cellRenderer = new UITreeCellRenderer(this);
            getBasicTree().setCellRenderer(cellRenderer);
        } else {
            cellRenderer = null;
            getBasicTree().setCellRenderer(new DefaultTreeCellRenderer());
        }
    }

    public void setCellEditor(boolean customCellEditor) {
        if (customCellEditor) {
            cellEditor = new UITreeCellEditor(this);
            getBasicTree().setCellEditor(cellEditor);
        } else {
            cellEditor = null;
            getBasicTree().setCellEditor(null);
        }
    }

    public void setExpansionModel(UITreeExpansionModel expansionModel) {
        expansionModel.setInitialData(getBasicTree(), model);
        getBasicTree().addTreeExpansionListener(expansionModel);
    }

    /**
     * Stores the values of the given nodes.
     */
    public void setData(int[][] descriptions, List<?> values) {
        for (int i = 0; i < descriptions.length; i++) {
            model.valueCache.setValue(values.get(i), descriptions[i]);
        }
        model.nodesChanged(descriptions);
    }

    /**
     * Stores whether the given nodes are leaves and how many children they have.
     */
    public void setStructure(int[][] descriptions, boolean[] leaves, int[] childCounts) {
        model.setStructure(descriptions, leaves, childCounts);
    }

    /**
     * Stores the renderer components of the given nodes: eight per node.
     */
    public void setCellRendererComponents(int[][] descriptions, List<?> components) {
        cellRenderer.updateComponents(descriptions, components);
    }

    /**
     * Stores the editor components of the given nodes: four per node.
     */
    public void setCellEditorComponents(int[][] descriptions, List<?> components) {
        cellEditor.fillComponents(descriptions, components);
    }

    public void nodesChanged(int[] parentDescription, int[] childIndices) {
        ServerTreeModelEvent event = new ServerTreeModelEvent(parentDescription, childIndices);
        for (IServerTreeModelListener listener : getServerTreeModelListeners()) {
            listener.serverTreeNodesChanged(event);
        }
        TreePath parentPath = model.getPathForDescription(parentDescription);
        model.fireTreeNodesChanged(parentPath, childIndices, model.getChildren(parentPath, childIndices));
    }

    public void nodesInserted(int[] parentDescription, int[] childIndices) {
        ServerTreeModelEvent event = new ServerTreeModelEvent(parentDescription, childIndices);
        for (IServerTreeModelListener listener : getServerTreeModelListeners()) {
            listener.serverTreeNodesInserted(event);
        }
        TreePath parentPath = model.getPathForDescription(parentDescription);
        if (model.structureCache.isStructureValid(parentDescription)) {
            model.fireTreeNodesInserted(parentPath, childIndices, model.getChildren(parentPath, childIndices));
        }
    }

    public void nodesRemoved(int[] parentDescription, int[] childIndices) {
        TreePath parentPath = model.getPathForDescription(parentDescription);
        Object[] children = model.getChildren(parentPath, childIndices);
        ServerTreeModelEvent event = new ServerTreeModelEvent(parentDescription, childIndices);
        for (IServerTreeModelListener listener : getServerTreeModelListeners()) {
            listener.serverTreeNodesRemoved(event);
        }
        if (model.structureCache.isStructureValid(parentDescription)) {
            model.fireTreeNodesRemoved(parentPath, childIndices, children);
        }
    }

    public void structureChanged(int[] description) {
        ServerTreeModelEvent event = new ServerTreeModelEvent(description, null);
        for (IServerTreeModelListener listener : getServerTreeModelListeners()) {
            listener.serverTreeStructureChanged(event);
        }
        model.fireTreeStructureChanged(model.getPathForDescription(description));
    }

    private List<IServerTreeModelListener> getServerTreeModelListeners() {
        List<IServerTreeModelListener> listeners = new ArrayList<IServerTreeModelListener>();
        listeners.add(model.valueCache);
        listeners.add(model.structureCache);
        if (cellRenderer != null) {
            listeners.add(cellRenderer.cache);
        }
        if (cellEditor != null) {
            listeners.add(cellEditor.cache);
        }
        return listeners;
    }

    /**
     * Requests the values, structure, renderer and editor components of the visible nodes that are not cached.
     */
    void addPendingRequests() {
        BasicTree tree = getBasicTree();
        List<int[]> visible = new ArrayList<int[]>();
        visible.add(new int[0]);
        Rectangle rect = tree.getVisibleRect();
        int first = tree.getClosestRowForLocation(rect.x, rect.y);
        int last = tree.getClosestRowForLocation(rect.x, rect.y + rect.height - 1);
        for (int row = Math.max(first, 0); row <= last; row++) {
            int[] description = model.getDescriptionForNode(tree.getPathForRow(row).getLastPathComponent());
            if (description.length > 0) {
                visible.add(description);
            }
        }
        int[][] descriptions = visible.toArray(new int[visible.size()][]);
        int[][] invalidValues = model.valueCache.getInvalidDescriptions(descriptions);
        if (invalidValues.length > 0) {
            invokeULC(REQUESTS[0], new Object[] { invalidValues });
        }
        int[][] invalidStructures = model.structureCache.getInvalidDescriptions(descriptions);
        if (invalidStructures.length > 0) {
            invokeULC(REQUESTS[1], new Object[] { invalidStructures });
        }
        if (cellRenderer != null) {
            int[][] invalidRenderers = cellRenderer.getInvalidDescriptions(descriptions);
            if (invalidRenderers.length > 0) {
                cellRenderer.invalidateDescriptions(invalidRenderers);
            }
        }
        if (cellEditor != null) {
            int[][] invalidEditors = cellEditor.getInvalidDescriptions(descriptions);
            if (invalidEditors.length > 0) {
                cellEditor.sendInvalidDescriptions(invalidEditors);
            }
        }
    }

    public class BasicTree extends JTree implements IPendingRequestsOwner, ITreeExpansionWidget {

        private static final long serialVersionUID = 1L;

        public BasicTree() {
            super((TreeModel) null);
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            getSession().addPendingRequestsOwner(this);
        }

        @Override
        public void addPendingRequests() {
            UITree.this.addPendingRequests();
        }

        @Override
        public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
                boolean hasFocus) {
            // the renderers get the text of a node as value
            Object nodeValue = value instanceof HierarchicalCache.CachingNode ? model.getValueOf(value) : value;
            return nodeValue == null ? "" : nodeValue.toString();
        }

        /**
         * Expands the given path; a node whose structure is not known yet gets the given number of children.
         */
        @Override
        public void expandPath(TreePath path, int childCount) {
            model.setChildCountIfUnknown(path, childCount);
            expandPath(path);
        }

        @Override
        public TreePath[] getToggledPaths() {
            Enumeration<TreePath> toggled = getDescendantToggledPaths(new TreePath(model.getRoot()));
            List<TreePath> paths = toggled == null ? new ArrayList<TreePath>() : Collections.list(toggled);
            return paths.toArray(new TreePath[paths.size()]);
        }
    }

    /**
     * The tree model of the tree. Its nodes are the nodes of the value cache; the structure cache tells leaves and
     * child counts.
     */
    public class TreeModelAdapter extends AbstractTreeModelAdapter {

        private static final long serialVersionUID = 1L;

        final TreeCache valueCache = new TreeCache();

        @Override
        public Object getChild(Object parent, int index) {
            return valueCache.getChildAt(getDescriptionForNode(parent), index);
        }

        @Override
        public int getIndexOfChild(Object parent, Object child) {
            if (parent == null || child == null) {
                return -1;
            }
            return valueCache.getIndexOfChild(getDescriptionForNode(child));
        }

        /**
         * Sets the edited value of a node and sends it to the server.
         */
        @Override
        public void valueForPathChanged(TreePath path, Object newValue) {
            int[] description = getDescriptionForNode(path.getLastPathComponent());
            valueCache.setValue(newValue, description);
            nodesChanged(new int[][] { description });
            invokeULC(REQUESTS[2], new Object[] { description, newValue });
        }

        @Override
        public int[] getDescriptionForNode(Object node) {
            return valueCache.getDescriptionForNode(node);
        }

        @Override
        public TreePath getPathForDescription(int[] description) {
            return valueCache.getPathForDescription(description);
        }

        /**
         * @return the value of the given node, <code>null</code> while it is not fetched
         */
        public Object getValueOf(Object node) {
            int[] description = getDescriptionForNode(node);
            return valueCache.isValueValid(description) ? valueCache.getValue(description) : null;
        }

        /**
         * Tells the listeners that the nodes with the given descriptions changed.
         */
        public void nodesChanged(int[][] descriptions) {
            for (int[] description : descriptions) {
                fireNodeChanged(description);
            }
        }
    }
}
