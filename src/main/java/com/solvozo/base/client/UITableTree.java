/*
 * Backs a JTableTree with a tree model whose nodes, cell values and structure live in client
 * caches keyed by descriptions, the child indices leading from the root. Each paint registers the
 * table tree with the session, whose addPendingRequests call collects the descriptions of the root
 * and the visible rows. It then asks the server for missing values, structure, and per-column
 * renderer and editor components. Replies come back through setData and setStructure. Server
 * changes arrive through the node methods, which pass a ServerTableTreeModelEvent to both caches
 * and every column and then fire the matching Swing tree event. User edits are cached locally and
 * sent to the server.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.JTableTree;
import com.solvozo.base.client.tabletree.TableTreeCellEditor;
import com.solvozo.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.tree.TreePath;

/**
 * The table tree proxy: a tree in the first column with more columns beside it. The nodes are described by their child
 * indices from the root; values (per column), structure (leaf, child count) and the renderer and editor components of
 * the visible nodes are fetched from the server when the table tree paints.
 */
public class UITableTree extends UIComponent {

    /**
     * Server method names by position: 0 is values, 1 is structure, 2 is an edited value, 3 is
     * renderer components, 4 is editor components.
     */
    private static final String[] REQUESTS = { "requestData", "requestStructure", "setValueAt",
            "requestCellRendererComponents", "requestCellEditorComponents" };

    /**
     * The one tree model, shared by BasicTableTree and the code below. It is final and never
     * replaced.
     */
    private final TableTreeModel model = new TableTreeModel();
    private UITableTreeColumnModel columnModel;
    /**
     * Created in preInitializeState. It watches the inner table and the header and notifies the
     * column and selection models registered with it.
     */
    private UserInteractionMonitor interactionMonitor;

    @Override
    protected Object createBasicObject(Object[] args) {
        return new BasicTableTree();
    }

    public BasicTableTree getBasicTableTree() {
        return (BasicTableTree) getBasicObject();
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        interactionMonitor = new UserInteractionMonitor();
        interactionMonitor.addMonitoredComponent(getBasicTableTree().getBasicTable());
    }

    public UITableTreeColumnModel getColumnModel() {
        return columnModel;
    }

    public void setColumnModel(UITableTreeColumnModel columnModel) {
        // The old column model stops getting interaction notifications and the new one takes its
        // place.
        if (this.columnModel != null) {
            interactionMonitor.removeUserInteractionListener(this.columnModel);
        }
        this.columnModel = columnModel;
        interactionMonitor.addUserInteractionListener(columnModel);
        getBasicTableTree().setColumnModel(columnModel.getBasicTableTreeColumnModel());
    }

    public void setTableTreeHeader(UITableTreeHeader header) {
        getBasicTableTree().setTableHeader(header.getBasicTableTreeHeader());
        interactionMonitor.addMonitoredComponent(header.getBasicTableTreeHeader());
    }

    public void setSelectionModel(UIListSelectionModel selectionModel) {
        interactionMonitor.addUserInteractionListener(selectionModel);
        getBasicTableTree().setSelectionModel(selectionModel);
    }

    public void setExpansionModel(UITreeExpansionModel expansionModel) {
        // The expansion model receives the widget and model for its initial state before it starts
        // listening to expansion events.
        expansionModel.setInitialData(getBasicTableTree(), model);
        getBasicTableTree().addTreeExpansionListener(expansionModel);
    }

    /**
     * Stores the values of the given nodes in the given model columns, node by node, with whether each cell is
     * editable.
     */
    public void setData(int[][] descriptions, int[] columns, List<?> values, List<Boolean> editable) {
        // values and editable are flat and parallel, with nodes outer and columns inner. For
        // example, two descriptions and columns {0,1} read indices 0-3, and the second node's
        // column 1 is at index 3.
        int index = 0;
        for (int[] description : descriptions) {
            for (int column : columns) {
                model.valueCache.setValueAt(new CellValue(values.get(index), editable.get(index)), description,
                        column);
                index++;
            }
        }
        // Change events are fired only after all values are stored, one event per node.
        for (int[] description : descriptions) {
            model.fireNodeChanged(description);
        }
    }

    /**
     * Stores whether the given nodes are leaves and how many children they have.
     */
    public void setStructure(int[][] descriptions, boolean[] leaves, int[] childCounts) {
        model.setStructure(descriptions, leaves, childCounts);
    }

    public void nodesChanged(int[] parentDescription, int[] childIndices, int column) {
        // The server event reaches both caches and every column before the Swing tree event is
        // fired.
        ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(parentDescription, childIndices, column);
        for (IServerTableTreeModelListener listener : getServerTableTreeModelListeners()) {
            listener.serverTableTreeNodesChanged(event);
        }
        TreePath parentPath = model.getPathForDescription(parentDescription);
        model.fireTreeNodesChanged(parentPath, childIndices, model.getChildren(parentPath, childIndices));
    }

    public void nodesInserted(int[] parentDescription, int[] childIndices) {
        ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(parentDescription, childIndices,
                ServerTableTreeModelEvent.ALL_COLUMNS);
        for (IServerTableTreeModelListener listener : getServerTableTreeModelListeners()) {
            listener.serverTableTreeNodesInserted(event);
        }
        TreePath parentPath = model.getPathForDescription(parentDescription);
        // The Swing insertion event is fired only when the parent's structure is already cached.
        if (model.structureCache.isStructureValid(parentDescription)) {
            model.fireTreeNodesInserted(parentPath, childIndices, model.getChildren(parentPath, childIndices));
        }
    }

    public void nodesRemoved(int[] parentDescription, int[] childIndices) {
        // The path and the child nodes are looked up before the listeners process the removal, so
        // the Swing event can still name the removed nodes.
        TreePath parentPath = model.getPathForDescription(parentDescription);
        Object[] children = model.getChildren(parentPath, childIndices);
        ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(parentDescription, childIndices,
                ServerTableTreeModelEvent.ALL_COLUMNS);
        for (IServerTableTreeModelListener listener : getServerTableTreeModelListeners()) {
            listener.serverTableTreeNodesRemoved(event);
        }
        if (model.structureCache.isStructureValid(parentDescription)) {
            model.fireTreeNodesRemoved(parentPath, childIndices, children);
        }
    }

    public void nodeStructureChanged(int[] description) {
        // The event carries no child indices and covers all columns.
        ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(description, null,
                ServerTableTreeModelEvent.ALL_COLUMNS);
        for (IServerTableTreeModelListener listener : getServerTableTreeModelListeners()) {
            listener.serverTableTreeNodeStructureChanged(event);
        }
        model.fireTreeStructureChanged(model.getPathForDescription(description));
    }

    public void structureChanged() {
        // An empty description stands for the root, so this change covers the whole tree.
        ServerTableTreeModelEvent event = new ServerTableTreeModelEvent(new int[0], null,
                ServerTableTreeModelEvent.ALL_COLUMNS);
        for (IServerTableTreeModelListener listener : getServerTableTreeModelListeners()) {
            listener.serverTableTreeStructureChanged(event);
        }
        model.fireTreeStructureChanged(model.getPathForDescription(new int[0]));
    }

    /**
     * Built fresh on each call: the value cache, then the structure cache, then each column of the
     * current column model. Columns are left out when no column model is set.
     */
    private List<IServerTableTreeModelListener> getServerTableTreeModelListeners() {
        List<IServerTableTreeModelListener> listeners = new ArrayList<IServerTableTreeModelListener>();
        listeners.add(model.valueCache);
        listeners.add(model.structureCache);
        if (columnModel != null) {
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                listeners.add(columnModel.getColumn(i));
            }
        }
        return listeners;
    }

    /**
     * Requests the values, structure and renderer components of the visible nodes that are not cached.
     */
    void addPendingRequests() {
        BasicTableTree tableTree = getBasicTableTree();
        if (columnModel == null || columnModel.getColumnCount() == 0) {
            return;
        }
        List<int[]> visible = new ArrayList<int[]>();
        // The root's empty description is always included so its values and structure are
        // requested. Visible rows add theirs, and an empty description from a row is not added a
        // second time.
        visible.add(new int[0]);
        Rectangle rect = tableTree.getBasicTable().getVisibleRect();
        // rowAtPoint gives -1 outside the rows. The first row is clamped to 0, and a missing last
        // row falls back to the table tree's final row.
        int first = Math.max(0, tableTree.getBasicTable().rowAtPoint(rect.getLocation()));
        int last = tableTree.getBasicTable().rowAtPoint(new Point(rect.x, rect.y + rect.height - 1));
        last = last == -1 ? tableTree.getRowCount() - 1 : last;
        for (int row = first; row <= last; row++) {
            int[] description = model.getDescriptionForNode(tableTree.getNodeForRow(row));
            if (description.length > 0) {
                visible.add(description);
            }
        }
        int[][] descriptions = visible.toArray(new int[visible.size()][]);
        int[] columns = new int[columnModel.getColumnCount()];
        for (int i = 0; i < columns.length; i++) {
            // Model indices of every column in the column model, not only the visible ones.
            columns[i] = columnModel.getColumn(i).getTableTreeColumn().getModelIndex();
        }
        // Values are requested only for descriptions and columns the value cache lacks. Structure
        // is checked separately against the structure cache.
        int[][] invalidValues = model.valueCache.getInvalidDescriptions(descriptions, columns);
        if (invalidValues.length > 0) {
            invokeULC(REQUESTS[0], new Object[] { invalidValues,
                    model.valueCache.getInvalidColumns(invalidValues, columns) });
        }
        int[][] invalidStructures = model.structureCache.getInvalidDescriptions(descriptions);
        if (invalidStructures.length > 0) {
            invokeULC(REQUESTS[1], new Object[] { invalidStructures });
        }
        // Renderer and editor requests are sent per column and carry the column proxy itself with
        // the descriptions that column still lacks.
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            UITableTreeColumn column = columnModel.getColumn(i);
            int[][] invalidRenderers = column.getInvalidCellRendererDescriptions(descriptions);
            if (invalidRenderers.length > 0) {
                invokeULC(REQUESTS[3], new Object[] { column, invalidRenderers });
            }
            int[][] invalidEditors = column.getInvalidCellEditorDescriptions(descriptions);
            if (invalidEditors.length > 0) {
                invokeULC(REQUESTS[4], new Object[] { column, invalidEditors });
            }
        }
    }

    public class BasicTableTree extends JTableTree implements IPendingRequestsOwner, ITreeExpansionWidget {

        private static final long serialVersionUID = 1L;

        public BasicTableTree() {
            // Starts with an empty column model adapter until setColumnModel installs the server's
            // one. It uses the enclosing proxy's model.
            super(model, new UITableTreeColumnModel.TableTreeColumnModelAdapter(new DefaultTableColumnModel()));
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            getSession().addPendingRequestsOwner(this);
        }

        @Override
        public void addPendingRequests() {
            UITableTree.this.addPendingRequests();
        }

        @Override
        protected Object getValueAt(Object node, int modelColumn) {
            // A cell without a cached value reads as null.
            CellValue cellValue = model.getCellValue(node, modelColumn);
            return cellValue == null ? null : cellValue.value;
        }

        @Override
        protected boolean isCellEditable(Object node, int modelColumn) {
            CellValue cellValue = model.getCellValue(node, modelColumn);
            // A cell without a cached value is not editable.
            return cellValue != null && cellValue.editable;
        }

        /**
         * Stores the edited value and sends it to the server.
         */
        @Override
        protected void setValueAt(Object value, Object node, int modelColumn) {
            int[] description = model.getDescriptionForNode(node);
            CellValue cellValue = model.getCellValue(node, modelColumn);
            // A cell without a cached value is stored as editable, and otherwise keeps its
            // previous flag. The value is cached and shown before it is sent, so the edit appears
            // without waiting for the server.
            model.valueCache.setValueAt(new CellValue(value, cellValue == null || cellValue.editable), description,
                    modelColumn);
            model.fireNodeChanged(description);
            invokeULC(REQUESTS[2], new Object[] { description, modelColumn, value });
        }

        @Override
        protected TableTreeCellRenderer getCellRenderer(int row, int column) {
            UITableTreeColumn uiColumn = columnModel == null ? null : columnModel.getColumn(column);
            Object node = getNodeForRow(row);
            if (uiColumn != null && node != null) {
                TreePath path = getPathForRow(row);
                // The column is given this node's description, selection, leaf and expansion state
                // with no focus, before super.getCellRenderer looks up the renderer for the cell.
                uiColumn.setRenderer(model.getDescriptionForNode(node), getBasicTable().isRowSelected(row),
                        model.isLeaf(node), isExpanded(path), false);
            }
            return super.getCellRenderer(row, column);
        }

        @Override
        protected TableTreeCellEditor getCellEditor(int row, int column) {
            UITableTreeColumn uiColumn = columnModel == null ? null : columnModel.getColumn(column);
            Object node = getNodeForRow(row);
            if (uiColumn != null && node != null) {
                TreePath path = getPathForRow(row);
                // The same preparation is done for editors, without a focus flag, before
                // super.getCellEditor runs.
                uiColumn.setEditor(model.getDescriptionForNode(node), getBasicTable().isRowSelected(row),
                        model.isLeaf(node), isExpanded(path));
            }
            return super.getCellEditor(row, column);
        }

        /**
         * Expands the given path; a node whose structure is not known yet gets the given number of children.
         */
        @Override
        public void expandPath(TreePath path, int childCount) {
            // The child count is set before expanding, so the expansion can proceed for a node
            // whose structure has not been fetched.
            model.setChildCountIfUnknown(path, childCount);
            expandPath(path);
        }
    }

    /**
     * Pairs a cached cell value with whether the server allows editing it.
     */
    private static class CellValue {
        private final Object value;
        private final boolean editable;

        CellValue(Object value, boolean editable) {
            this.value = value;
            this.editable = editable;
        }
    }

    /**
     * The tree model of the table tree. Its nodes are the nodes of the value cache; the structure cache tells leaves
     * and child counts.
     */
    public class TableTreeModel extends AbstractTreeModelAdapter {

        private static final long serialVersionUID = 1L;

        /**
         * Holds the node objects and cell values. The structureCache used by the proxy is not
         * declared here and belongs to AbstractTreeModelAdapter.
         */
        final TableTreeCache valueCache = new TableTreeCache();

        @Override
        public Object getChild(Object parent, int index) {
            return valueCache.getChildAt(getDescriptionForNode(parent), index);
        }

        @Override
        public int getIndexOfChild(Object parent, Object child) {
            // Either argument being null gives -1, as TreeModel requires.
            if (parent == null || child == null) {
                return -1;
            }
            // The index is taken from the child's description alone; the parent is not consulted.
            return valueCache.getIndexOfChild(getDescriptionForNode(child));
        }

        @Override
        public void valueForPathChanged(TreePath path, Object newValue) {
            // Edits made through the tree are routed to the tree column of
            // BasicTableTree.setValueAt, which caches them and sends them to the server.
            getBasicTableTree().setValueAt(newValue, path.getLastPathComponent(), JTableTree.TREE_COLUMN);
        }

        @Override
        public int[] getDescriptionForNode(Object node) {
            return valueCache.getDescriptionForNode(node);
        }

        @Override
        public TreePath getPathForDescription(int[] description) {
            return valueCache.getPathForDescription(description);
        }

        CellValue getCellValue(Object node, int column) {
            int[] description = getDescriptionForNode(node);
            // Returns null unless the cell's entry is valid in the value cache.
            return valueCache.isValueAtValid(description, column) ? (CellValue) valueCache.getValueAt(description,
                    column) : null;
        }
    }
}
