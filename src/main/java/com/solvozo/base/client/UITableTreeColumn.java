/*
 * Connects a table-tree column proxy to a local column object and picks per-cell renderers and
 * editors from two caches, one for renderers and one for editors. createBasicObject builds the
 * column, and preInitializeState attaches a listener that registers with the session on matching
 * property changes, so that width and preferred width are later pushed as state. The flags set by
 * setCellRenderer, setCellEditor and setHeaderRenderer gate cache reads, clears and model-event
 * updates. getInvalid...Descriptions reports the entries that are not valid, set...Components
 * stores component arrays, and setRenderer or setEditor read them, falling back to pending
 * components when an entry is not valid.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.TableTreeCellEditor;
import com.solvozo.base.client.tabletree.TableTreeCellRenderer;
import com.solvozo.base.client.tabletree.TableTreeColumn;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UITableTreeColumn extends UIProxy implements IServerTableTreeModelListener {

    public static final UITableTreeColumn[] TABLE_TREE_COLUMN_EMPTY_ARRAY = {};

    public class BasicTableTreeColumn extends TableTreeColumn {

    }

    /**
     * Holds renderer component arrays per cell description, always written and read with
     * DEFAULT_INDEX as the column.
     */
    private final TableTreeCache rendererCache;
    private final TableTreeCache editorCache;
    /**
     * When false, setRenderer installs a null renderer, and the renderer cache is neither queried,
     * cleared nor updated by model events.
     */
    private boolean customCellRenderer;
    private boolean customCellEditor;
    private boolean customHeaderRenderer;
    private static final int DEFAULT_INDEX = 0;
    /**
     * Captured in preInitializeState, so it is null until then. isHeaderRendererInvalid compares
     * against it by identity.
     */
    private TableTreeCellRenderer defaultHeaderRenderer;
    /**
     * Used in setRenderer when custom rendering is on but the cache has no valid entry for the
     * cell.
     */
    private IRendererComponent defaultRendererComponent = new PendingCellRendererComponent();
    private IEditorComponent defaultEditorComponent = new PendingCellEditorComponent();

    public UITableTreeColumn() {
        super();
        rendererCache = new TableTreeCache();
        editorCache = new TableTreeCache();
    }

    /**
     * Reverses the XOR encoding applied to the property key strings.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected Object createBasicObject(Object[] parameters) {
        return new BasicTableTreeColumn();
    }

    public BasicTableTreeColumn getBasicTableTreeColumn() {
        return (BasicTableTreeColumn) getBasicObject();
    }

    /**
     * Batches width changes: a property change only registers this owner with the session, and the
     * values are read later in flushDirtyData, so several changes before a flush send the current
     * values once.
     */
    private class DirtyPropertyListener implements PropertyChangeListener, IDirtyDataOwner {

        private final static String[] propertyKeys = new String[] { decode(""), decode("") };

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Either key triggers registration. Events with other property names are ignored.
            if (evt.getPropertyName().equals(propertyKeys[1]) || evt.getPropertyName().equals(propertyKeys[0])) {
                getSession().addDirtyDataOwner(this);
            }
        }

        @Override
        public void flushDirtyData() {
            // Reads the column's width at flush time, not the value carried by the event.
            updateStateULC(propertyKeys[1], getBasicTableTreeColumn().getWidth());
            updateStateULC(propertyKeys[0], getBasicTableTreeColumn().getPreferredWidth());
        }
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // Must run after super.preInitializeState so that getBasicObject returns the created
        // column. The header renderer read here becomes the default that later comparisons use.
        getBasicTableTreeColumn().addPropertyChangeListener(new DirtyPropertyListener());
        defaultHeaderRenderer = getBasicTableTreeColumn().getHeaderRenderer();
    }

    public void setHeaderRenderer(boolean customHeaderRenderer) {
        this.customHeaderRenderer = customHeaderRenderer;
        // Always resets to the default header renderer, whatever the flag. With the flag true,
        // isHeaderRendererInvalid then reports true until setHeaderRendererComponent installs
        // another renderer.
        getBasicTableTreeColumn().setHeaderRenderer(defaultHeaderRenderer);
    }

    public void setCellEditor(boolean customCellEditor) {
        this.customCellEditor = customCellEditor;
        if (!customCellEditor) {
            return;
        }
        // Clearing only when switching on means that turning the flag off keeps old entries, which
        // are dropped the next time it is switched on.
        editorCache.clear();
    }

    public void setCellRenderer(boolean customCellRenderer) {
        this.customCellRenderer = customCellRenderer;
        if (!customCellRenderer) {
            return;
        }
        rendererCache.clear();
    }

    public TableTreeColumn getTableTreeColumn() {
        return getBasicTableTreeColumn();
    }

    public int[][] getInvalidCellRendererDescriptions(int[][] descriptions) {
        if (customCellRenderer) {
            // A one-element array passed to the cache along with the descriptions. Its contents
            // are not read here after the call.
            int[] columns = new int[1];
            return rendererCache.getInvalidDescriptions(descriptions, columns);
        }
        // Without custom rendering nothing needs to be fetched, so an empty result is returned.
        return new int[0][];
    }

    public void setCellRendererComponents(IRendererComponent[] components, int[] description) {
        // Stores regardless of customCellRenderer. The array must hold eight entries, because
        // setRenderer indexes up to 7.
        rendererCache.setValueAt(components, description, DEFAULT_INDEX);
    }

    public int[][] getInvalidCellEditorDescriptions(int[][] descriptions) {
        if (customCellEditor) {
            int[] columns = new int[1];
            return editorCache.getInvalidDescriptions(descriptions, columns);
        }
        return new int[0][];
    }

    public void setCellEditorComponents(IEditorComponent[] components, int[] description) {
        editorCache.setValueAt(components, description, DEFAULT_INDEX);
    }

    public void setRenderer(int[] description, boolean isSelected, boolean isLeaf, boolean isExpanded,
            boolean hasFocus) {
        TableTreeCellRenderer renderer = null;
        if (customCellRenderer) {
            if (rendererCache.isValueAtValid(description, DEFAULT_INDEX)) {
                IRendererComponent[] components = (IRendererComponent[]) rendererCache
                        .getValueAt(description, DEFAULT_INDEX);
                int index = 0;
                // The three flags form a 3-bit index: selected adds 4, focus adds 2, leaf adds 1.
                // For example, a selected, unfocused leaf gives 4 + 0 + 1 = 5. isExpanded does not
                // affect the choice.
                index += isSelected ? 4 : 0;
                index += hasFocus ? 2 : 0;
                index += isLeaf ? 1 : 0;
                renderer = components[index].getTableTreeCellRenderer();
            } else {
                renderer = defaultRendererComponent.getTableTreeCellRenderer();
            }
        }
        // Runs in every case, so with custom rendering off the column's cell renderer is set to
        // null.
        getBasicTableTreeColumn().setCellRenderer(renderer);
    }

    public void setEditor(int[] description, boolean isSelected, boolean isLeaf, boolean isExpanded) {
        TableTreeCellEditor editor = null;
        if (customCellEditor) {
            if (editorCache.isValueAtValid(description, DEFAULT_INDEX)) {
                IEditorComponent[] components = (IEditorComponent[]) editorCache.getValueAt(description, DEFAULT_INDEX);
                int index = 0;
                // Two flags give indices 0 to 3: selected adds 2, leaf adds 1. A selected non-leaf
                // picks entry 2, so stored editor arrays need four entries.
                index += isSelected ? 2 : 0;
                index += isLeaf ? 1 : 0;
                editor = components[index].getTableTreeCellEditor();
            } else {
                editor = defaultEditorComponent.getTableTreeCellEditor();
            }
        }
        // As with setRenderer, the editor becomes null when custom editing is off.
        getBasicTableTreeColumn().setCellEditor(editor);
    }

    @Override
    public void serverTableTreeNodesChanged(ServerTableTreeModelEvent e) {
        // Rebuilds the event with the same description and child indices but DEFAULT_INDEX as its
        // third argument, matching the index under which both caches store and look up entries.
        ServerTableTreeModelEvent transformedEvent = new ServerTableTreeModelEvent(e.getDescription(),
                e.getChildIndices(), DEFAULT_INDEX);
        if (customCellRenderer) {
            rendererCache.serverTableTreeNodesChanged(transformedEvent);
        }
        if (customCellEditor) {
            editorCache.serverTableTreeNodesChanged(transformedEvent);
        }
    }

    @Override
    public void serverTableTreeNodesInserted(ServerTableTreeModelEvent e) {
        // Same rebuild as for changed nodes, so inserted rows are applied at DEFAULT_INDEX in each
        // enabled cache.
        ServerTableTreeModelEvent transformedEvent = new ServerTableTreeModelEvent(e.getDescription(),
                e.getChildIndices(), DEFAULT_INDEX);
        if (customCellRenderer) {
            rendererCache.serverTableTreeNodesInserted(transformedEvent);
        }
        if (customCellEditor) {
            editorCache.serverTableTreeNodesInserted(transformedEvent);
        }
    }

    @Override
    public void serverTableTreeNodesRemoved(ServerTableTreeModelEvent e) {
        // Removal is forwarded only to caches whose flag is on. Disabled caches keep their entries
        // as they were.
        ServerTableTreeModelEvent transformedEvent = new ServerTableTreeModelEvent(e.getDescription(),
                e.getChildIndices(), DEFAULT_INDEX);
        if (customCellRenderer) {
            rendererCache.serverTableTreeNodesRemoved(transformedEvent);
        }
        if (customCellEditor) {
            editorCache.serverTableTreeNodesRemoved(transformedEvent);
        }
    }

    @Override
    public void serverTableTreeNodeStructureChanged(ServerTableTreeModelEvent e) {
        // Rebuilt like the other events, and sent only to the caches whose flag is on.
        ServerTableTreeModelEvent transformedEvent = new ServerTableTreeModelEvent(e.getDescription(),
                e.getChildIndices(), DEFAULT_INDEX);
        if (customCellRenderer) {
            rendererCache.serverTableTreeNodeStructureChanged(transformedEvent);
        }
        if (customCellEditor) {
            editorCache.serverTableTreeNodeStructureChanged(transformedEvent);
        }
    }

    @Override
    public void serverTableTreeStructureChanged(ServerTableTreeModelEvent e) {
        // A whole-structure change is also rebuilt with DEFAULT_INDEX before it is sent to each
        // enabled cache.
        ServerTableTreeModelEvent transformedEvent = new ServerTableTreeModelEvent(e.getDescription(),
                e.getChildIndices(), DEFAULT_INDEX);
        if (customCellRenderer) {
            rendererCache.serverTableTreeStructureChanged(transformedEvent);
        }
        if (customCellEditor) {
            editorCache.serverTableTreeStructureChanged(transformedEvent);
        }
    }

    public boolean isHeaderRendererInvalid() {
        if (customHeaderRenderer) {
            // Identity comparison: the header counts as invalid while custom headers are requested
            // but the renderer captured at initialization is still installed.
            if (getBasicTableTreeColumn().getHeaderRenderer() == defaultHeaderRenderer) {
                return true;
            }
        }
        return false;
    }

    public void setHeaderRendererComponent(IRendererComponent component) {
        // A null component would fail here, since its renderer is read without a check.
        TableTreeCellRenderer renderer = component.getTableTreeCellRenderer();
        getBasicTableTreeColumn().setHeaderRenderer(renderer);
    }

    public boolean isCustomCellRendererDefined() {
        return customCellRenderer;
    }

    public void clear() {
        // Each cache is cleared only when its flag is on, matching the gating in the event
        // handlers.
        if (customCellRenderer) {
            rendererCache.clear();
        }
        if (customCellEditor) {
            editorCache.clear();
        }
    }

}
