/*
 * Client-side proxy for a Swing TableColumn. A property listener added in pre-initialization marks
 * the column dirty when either of two watched properties changes. On flush it sends the current
 * width and preferred width. The renderer and editor setters take a flag that picks the shared
 * server-side instance or none. Outside state initialization they also raise invalidate flags,
 * which callers read and reset through the accessors.
 */
package com.solvozo.base.client;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class UITableColumn extends UIProxy {
  /**
   * Shared zero-length array, so callers can return an empty result without allocating.
   */
  public static final UITableColumn[] TABLE_COLUMN_EMPTY_ARRAY = new UITableColumn[0];

  /**
   * Kept on the proxy rather than on the TableColumn and exposed through getHeaderRenderer; null
   * when no custom header renderer is used.
   */
  private TableCellRenderer headerRenderer = null;
  /**
   * The three cache flags become true only through the setters after initialization, and stay true
   * until a caller resets them.
   */
  private boolean invalidateCellRendererCache = false;
  private boolean invalidateCellEditorCache = false;
  private boolean invalidateHeaderRendererCache = false;

  @Override
  protected Object createBasicObject(Object[] constructorArgs) {
    return new BasicTableColumn();
  }

  public class BasicTableColumn extends TableColumn {
    private static final long serialVersionUID = 1L;
  }

  public BasicTableColumn getBasicTableColumn() {
    return (BasicTableColumn) getBasicObject();
  }

  @Override
  protected void preInitializeState() {
    super.preInitializeState();
    getTableColumn().addPropertyChangeListener(new PropertyChangeHandler());
  }

  private class PropertyChangeHandler implements PropertyChangeListener, IDirtyDataOwner {
    private static final String[] propertyNameKeys = { "".intern(), "".intern() };

    public void propertyChange(PropertyChangeEvent evt) {
      // Only the two watched property names mark the column dirty; all other property changes are
      // ignored.
      if (evt.getPropertyName().equals(propertyNameKeys[0]) || evt.getPropertyName().equals(propertyNameKeys[1])) {
        getSession().addDirtyDataOwner(this);
      }
    }

    public void flushDirtyData() {
      // Both values are read at flush time, so several changes between flushes send only the
      // latest widths, width first and then preferred width.
      updateStateULC(propertyNameKeys[0], getTableColumn().getWidth());
      updateStateULC(propertyNameKeys[1], getTableColumn().getPreferredWidth());
    }
  }

  public void setCellRenderer(boolean hasCustomCellRenderer) {
    // true installs the shared UITable.SERVER_SIDE_RENDERER; false sets null, so JTable falls back
    // to its default renderer for the column's class.
    getTableColumn().setCellRenderer(hasCustomCellRenderer ? UITable.SERVER_SIDE_RENDERER : null);
    // While state is being initialized no invalidation is flagged; only later changes raise the
    // flag.
    if (!isInitializingState()) {
      setInvalidateCellRendererCache(true);
    }
  }

  public void setCellEditor(boolean hasCustomCellEditor) {
    getTableColumn().setCellEditor(hasCustomCellEditor ? UITable.SERVER_SIDE_EDITOR : null);
    if (!isInitializingState()) {
      setInvalidateCellEditorCache(true);
    }
  }

  public void setHeaderRenderer(boolean hasCustomHeaderRenderer) {
    // Only stored on the proxy; the TableColumn's own header renderer is not changed here.
    headerRenderer = hasCustomHeaderRenderer ? UITable.SERVER_SIDE_RENDERER : null;
    if (!isInitializingState()) {
      setInvalidateHeaderRendererCache(true);
    }
  }

  public TableColumn getTableColumn() {
    // Same object as getBasicTableColumn returns, typed as a plain TableColumn.
    return (TableColumn) getBasicObject();
  }

  public TableCellRenderer getHeaderRenderer() {
    return headerRenderer;
  }

  public boolean isInvalidateCellEditorCache() {
    return invalidateCellEditorCache;
  }

  public void setInvalidateCellEditorCache(boolean invalidateCache) {
    invalidateCellEditorCache = invalidateCache;
  }

  public boolean isInvalidateCellRendererCache() {
    return invalidateCellRendererCache;
  }

  public void setInvalidateCellRendererCache(boolean invalidateCache) {
    invalidateCellRendererCache = invalidateCache;
  }

  public boolean isInvalidateHeaderRendererCache() {
    return invalidateHeaderRendererCache;
  }

  public void setInvalidateHeaderRendererCache(boolean invalidateCache) {
    invalidateHeaderRendererCache = invalidateCache;
  }
}
