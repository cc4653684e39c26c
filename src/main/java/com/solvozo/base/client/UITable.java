/*
 * Drives a Swing table whose cell data, cell renderer and editor components, and header renderer
 * components come from the server and are kept in client caches. Each paint registers the table
 * with the session as a pending-requests owner. The session then calls addPendingRequests, which
 * finds the visible rows and columns, clears caches flagged on each column, and requests only what
 * is missing. Replies arrive through setCellRendererComponents, setCellEditorComponents and
 * setHeaderRendererComponent, which fill the caches. Until an entry arrives, BasicTable and the
 * header dispatcher use the pending renderer and editor. preInitializeState must run before the
 * setters, because they use the interaction monitor it creates.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The table proxy. The table shows the data of a {@link UITableModelAdapter} in the columns of a
 * {@link UITableColumnModel}. The data, renderer components and editor components of the visible cells are fetched
 * from the server when the table paints; columns whose renderer or editor is {@link #SERVER_SIDE_RENDERER} or
 * {@link #SERVER_SIDE_EDITOR} use the components the server sends for each cell.
 */
public class UITable extends UIAbstractTable {

    /**
     * Marks a column or header whose renderer components come from the server.
     */
    public static final TableCellRenderer SERVER_SIDE_RENDERER = new DefaultTableCellRenderer();

    /**
     * Marks a column whose editor components come from the server.
     */
    public static final TableCellEditor SERVER_SIDE_EDITOR = new PendingCellEditorComponent().getTableCellEditor();

    /**
     * Server method names by position: 0 is cell renderers, 1 is cell editors, 2 is header
     * renderers. The call sites use these indices.
     */
    private static final String[] REQUESTS = { "requestCellRendererComponents", "requestCellEditorComponents",
            "requestHeaderRendererComponents" };

    // renderer components per cell: not selected / selected, each without and with focus
    private static final int RENDERERS_PER_CELL = 4;
    // editor components per cell: not selected / selected
    private static final int EDITORS_PER_CELL = 2;

    private UITableModelAdapter model;
    private UITableColumnModel columnModel;
    private UITableHeader tableHeader;
    /**
     * Holds an array of four renderer components per row and model column. setModel registers it
     * as a listener of the server table model.
     */
    private final TableCache rendererCache = new TableCache();
    /**
     * Holds an array of two editor components per row and model column, registered with the model
     * in the same way.
     */
    private final TableCache editorCache = new TableCache();
    /**
     * Header renderer component per column. A column without an entry has not received one from
     * the server yet.
     */
    private final Map<UITableColumn, IRendererComponent> headerRenderers = new HashMap<UITableColumn, IRendererComponent>();
    private final IRendererComponent pendingRenderer = new PendingCellRendererComponent();
    private final IEditorComponent pendingEditor = new PendingCellEditorComponent();
    /**
     * Created in preInitializeState. It watches the table and header and notifies the column and
     * selection models registered with it.
     */
    private UserInteractionMonitor interactionMonitor;

    @Override
    protected Object createBasicObject(Object[] args) {
        return new BasicTable();
    }

    public BasicTable getBasicTable() {
        return (BasicTable) getBasicObject();
    }

    @Override
    public JTable getTable() {
        return getBasicTable();
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        interactionMonitor = new UserInteractionMonitor();
        interactionMonitor.addMonitoredComponent(getBasicTable());
    }

    public void setModel(UITableModelAdapter model) {
        // Detaches both caches from the previous model so they stop receiving its events.
        if (this.model != null) {
            this.model.removeServerTableModelListener(rendererCache);
            this.model.removeServerTableModelListener(editorCache);
        }
        this.model = model;
        // Both caches are emptied because their entries belong to the old model's cells.
        rendererCache.clear();
        editorCache.clear();
        model.addServerTableModelListener(rendererCache);
        model.addServerTableModelListener(editorCache);
        getBasicTable().setModel(model);
    }

    public void setColumnModel(UITableColumnModel columnModel) {
        // The old column model stops getting interaction notifications and the new one is
        // registered in its place.
        if (this.columnModel != null) {
            interactionMonitor.removeUserInteractionListener(this.columnModel);
        }
        this.columnModel = columnModel;
        interactionMonitor.addUserInteractionListener(columnModel);
        getBasicTable().setColumnModel(columnModel.getBasicTableColumnModel());
    }

    public void setSelectionModel(UIListSelectionModel selectionModel) {
        interactionMonitor.addUserInteractionListener(selectionModel);
        getBasicTable().setSelectionModel(selectionModel);
    }

    public void setTableHeader(UITableHeader tableHeader) {
        this.tableHeader = tableHeader;
        // The header gets its back reference first. Its default renderer is then replaced by the
        // dispatcher, which chooses between client and server renderers per column.
        tableHeader.setTable(this);
        getBasicTable().setTableHeader(tableHeader.getBasicTableHeader());
        tableHeader.getBasicTableHeader().setDefaultRenderer(new HeaderRendererDispatcher());
        interactionMonitor.addMonitoredComponent(tableHeader.getBasicTableHeader());
    }

    @Override
    public UITableColumn getUITableColumn(int viewColumn) {
        return columnModel.getTableColumn(viewColumn);
    }

    @Override
    public void invalidateHeaderRendererCache() {
        // With every entry gone, the dispatcher shows the pending renderer, and the next
        // addPendingRequests asks again for each server-side header.
        headerRenderers.clear();
        if (getBasicTable().getTableHeader() != null) {
            getBasicTable().getTableHeader().repaint();
        }
    }

    /**
     * Stores the renderer components the server sent for the given cells: four per cell, row by row.
     */
    public void setCellRendererComponents(int[] rowRange, int[] columns, List<?> components) {
        // components is flat, with rows outer, columns inner and four per cell. For example,
        // rowRange {3,4} and columns {0,2} read 16 entries: cell (3,0) takes indices 0-3, (3,2)
        // 4-7, (4,0) 8-11 and (4,2) 12-15.
        int index = 0;
        for (int row = rowRange[0]; row <= rowRange[1]; row++) {
            for (int column : columns) {
                // The order within a cell must match the index used in getCellRenderer: unselected
                // without focus, unselected with focus, selected without focus, selected with
                // focus.
                IRendererComponent[] cellComponents = new IRendererComponent[RENDERERS_PER_CELL];
                for (int i = 0; i < cellComponents.length; i++) {
                    cellComponents[i] = (IRendererComponent) components.get(index++);
                }
                rendererCache.setValueAt(cellComponents, row, column);
            }
        }
        // Repainting replaces the pending renderer with the received components.
        getBasicTable().repaint();
    }

    /**
     * Stores the editor components the server sent for the given cells: two per cell, row by row.
     */
    public void setCellEditorComponents(int[] rowRange, int[] columns, List<?> components) {
        // Same flat layout as for renderers, but with two per cell: index 0 for an unselected row
        // and 1 for a selected row, as read in getCellEditor.
        int index = 0;
        for (int row = rowRange[0]; row <= rowRange[1]; row++) {
            for (int column : columns) {
                IEditorComponent[] cellComponents = new IEditorComponent[EDITORS_PER_CELL];
                for (int i = 0; i < cellComponents.length; i++) {
                    cellComponents[i] = (IEditorComponent) components.get(index++);
                }
                editorCache.setValueAt(cellComponents, row, column);
            }
        }
    }

    public void setHeaderRendererComponent(UITableColumn column, IRendererComponent component) {
        headerRenderers.put(column, component);
        if (getBasicTable().getTableHeader() != null) {
            getBasicTable().getTableHeader().repaint();
        }
    }

    /**
     * Requests the data, renderer components and header renderer components of the visible cells that are not
     * cached.
     */
    void addPendingRequests() {
        BasicTable table = getBasicTable();
        // Without both models, or with an empty table, there is nothing to request.
        if (model == null || columnModel == null || table.getRowCount() == 0 || table.getColumnCount() == 0) {
            return;
        }
        Rectangle visible = table.getVisibleRect();
        // rowAtPoint gives -1 outside the rows. The first row is clamped to 0, and a missing last
        // row falls back to the final row, for example when the visible area extends below the
        // data.
        int firstRow = Math.max(0, table.rowAtPoint(visible.getLocation()));
        int lastRow = table.rowAtPoint(new Point(visible.x, visible.y + visible.height - 1));
        lastRow = lastRow == -1 ? table.getRowCount() - 1 : lastRow;
        // Columns are resolved the same way: clamp the first and fall back to the final column.
        int firstColumn = Math.max(0, table.columnAtPoint(visible.getLocation()));
        int lastColumn = table.columnAtPoint(new Point(visible.x + visible.width - 1, visible.y));
        lastColumn = lastColumn == -1 ? table.getColumnCount() - 1 : lastColumn;

        List<Integer> columns = new ArrayList<Integer>();
        List<Integer> rendererColumns = new ArrayList<Integer>();
        List<Integer> headerColumnOids = new ArrayList<Integer>();
        // Only visible view columns are checked. Each one is converted to its model index because
        // the caches and server requests use model columns.
        for (int viewColumn = firstColumn; viewColumn <= lastColumn; viewColumn++) {
            UITableColumn column = getUITableColumn(viewColumn);
            int modelColumn = table.convertColumnIndexToModel(viewColumn);
            // Runs before the checks below so that a column flagged for invalidation is requested
            // again in this same pass.
            invalidateColumnCaches(column, modelColumn);
            columns.add(modelColumn);
            if (column.getTableColumn().getCellRenderer() == SERVER_SIDE_RENDERER) {
                rendererColumns.add(modelColumn);
            }
            // A header is fetched only when its effective renderer is server-side and nothing is
            // stored for it yet. The request carries column ids, not indices.
            if (getHeaderRenderer(column) == SERVER_SIDE_RENDERER && !headerRenderers.containsKey(column)) {
                headerColumnOids.add(column.getId());
            }
        }

        int[] modelColumns = toIntArray(columns);
        // An empty result means all data is cached. Otherwise its first two entries serve as the
        // first and last row for the column query.
        int[] invalidRows = model.getInvalidRowRange(firstRow, lastRow, modelColumns);
        if (invalidRows.length > 0) {
            model.requestData(invalidRows, model.getInvalidColumns(invalidRows[0], invalidRows[1], modelColumns));
        }
        // Editor components are not requested here. getCellEditor asks for them one cell at a time
        // when editing needs them.
        if (!rendererColumns.isEmpty()) {
            int[] customColumns = toIntArray(rendererColumns);
            // Renderer requests cover only server-side renderer columns, and only the rows and
            // columns missing from the renderer cache.
            int[] rows = rendererCache.getInvalidRowRange(firstRow, lastRow, customColumns);
            if (rows.length > 0) {
                invokeULC(REQUESTS[0], new Object[] { rows,
                        rendererCache.getInvalidColumns(rows[0], rows[1], customColumns) });
            }
        }
        if (!headerColumnOids.isEmpty()) {
            invokeULC(REQUESTS[2], new Object[] { toIntArray(headerColumnOids) });
        }
    }

    private void invalidateColumnCaches(UITableColumn column, int modelColumn) {
        if (column.isInvalidateCellRendererCache()) {
            column.setInvalidateCellRendererCache(false);
            // An event spanning rows 0 to Integer.MAX_VALUE for this model column is handed to the
            // cache as if the model had changed the whole column. The flag is reset first, so this
            // happens once per request.
            rendererCache.serverTableChanged(new TableModelEvent(model, 0, Integer.MAX_VALUE, modelColumn));
        }
        if (column.isInvalidateCellEditorCache()) {
            column.setInvalidateCellEditorCache(false);
            editorCache.serverTableChanged(new TableModelEvent(model, 0, Integer.MAX_VALUE, modelColumn));
        }
        if (column.isInvalidateHeaderRendererCache()) {
            column.setInvalidateHeaderRendererCache(false);
            headerRenderers.remove(column);
        }
    }

    /**
     * A column's own header renderer wins. Otherwise the header's default renderer is used, or
     * null when no header is set. Null never matches SERVER_SIDE_RENDERER, so no request follows.
     */
    private TableCellRenderer getHeaderRenderer(UITableColumn column) {
        if (column != null && column.getHeaderRenderer() != null) {
            return column.getHeaderRenderer();
        }
        return tableHeader == null ? null : tableHeader.getDefaultRenderer();
    }

    private static int[] toIntArray(List<Integer> values) {
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    public class BasicTable extends JTable implements IPendingRequestsOwner {

        private static final long serialVersionUID = 1L;

        public BasicTable() {
            // Columns come from the server's column model, so JTable must not build its own from
            // the table model.
            setAutoCreateColumnsFromModel(false);
        }

        @Override
        public void paint(Graphics g) {
            // After each paint the table registers with the session, which then calls
            // addPendingRequests to fetch what the paint found missing.
            super.paint(g);
            getSession().addPendingRequestsOwner(this);
        }

        @Override
        public void addPendingRequests() {
            UITable.this.addPendingRequests();
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            TableCellRenderer renderer = super.getCellRenderer(row, column);
            // Only the marker renderer is replaced. Every other renderer is returned as JTable
            // resolved it.
            if (renderer != SERVER_SIDE_RENDERER) {
                return renderer;
            }
            int modelColumn = convertColumnIndexToModel(column);
            if (!rendererCache.isValueAtValid(row, modelColumn)) {
                // Until the server's components arrive, the pending renderer shows the value as
                // plain text.
                return pendingRenderer.getTableCellRenderer();
            }
            final IRendererComponent[] components = (IRendererComponent[]) rendererCache.getValueAt(row, modelColumn);
            return new TableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column) {
                    // Picks one of the four components: selected adds 2 and focus adds 1. For
                    // example, selected without focus gives 2, and unselected with focus gives 1.
                    int index = (isSelected ? 2 : 0) + (hasFocus ? 1 : 0);
                    return components[index].getTableCellRenderer().getTableCellRendererComponent(table, value,
                            isSelected, hasFocus, row, column);
                }
            };
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            TableCellEditor editor = super.getCellEditor(row, column);
            if (editor != SERVER_SIDE_EDITOR) {
                return editor;
            }
            int modelColumn = convertColumnIndexToModel(column);
            if (!editorCache.isValueAtValid(row, modelColumn)) {
                // A missing editor is requested at once for this single cell, with the row given
                // as both ends of the range. The pending text editor is used for the current edit.
                invokeULC(REQUESTS[1], new Object[] { new int[] { row, row }, new int[] { modelColumn } });
                return pendingEditor.getTableCellEditor();
            }
            IEditorComponent[] components = (IEditorComponent[]) editorCache.getValueAt(row, modelColumn);
            // Index 1 is used when the row is selected and 0 otherwise, matching the layout stored
            // by setCellEditorComponents.
            return components[isRowSelected(row) ? 1 : 0].getTableCellEditor();
        }
    }

    private class HeaderRendererDispatcher implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // A negative column or a missing column model gives a null column, which falls back to
            // the header's default renderer.
            UITableColumn uiColumn = column < 0 || columnModel == null ? null : getUITableColumn(column);
            TableCellRenderer renderer = getHeaderRenderer(uiColumn);
            if (renderer == SERVER_SIDE_RENDERER) {
                IRendererComponent component = headerRenderers.get(uiColumn);
                // A server-side header whose component has not arrived yet is drawn with the
                // pending renderer.
                renderer = (component != null ? component : pendingRenderer).getTableCellRenderer();
            }
            return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
}
