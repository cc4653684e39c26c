/*
 * Wraps a DefaultTableColumnModel and maps each Swing TableColumn to its UITableColumn, so lookups
 * by view index return proxies. After initialization it sets the selection anchor to 0 and
 * attaches the handler from createColumnOrderHandler, unless that returns null. When a column
 * moves, the handler marks itself dirty and passes both indexes to handleColumnMoved. On flush it
 * sends the full list of UI columns in their current view order.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class UITableColumnModel extends UIAbstractColumnModel {
  /**
   * Kept in step with the basic model only through addColumn and removeColumn.
   */
  private final Map<TableColumn, UITableColumn> columnsMap = new HashMap<TableColumn, UITableColumn>();

  private static final String[] assertionMessages = { "".intern(), "".intern() };

  protected class ColumnOrderHandler implements TableColumnModelListener, IDirtyDataOwner {
    private static final String columnOrderKey = "".intern();

    public void columnAdded(TableColumnModelEvent e) {
      // do nothing
    }

    public void columnRemoved(TableColumnModelEvent e) {
      // do nothing
    }

    public void columnMoved(TableColumnModelEvent e) {
      // DefaultTableColumnModel also fires columnMoved with equal from and to indexes while a drag
      // is in progress, so those events reach this code too.
      getSession().addDirtyDataOwner(this);
      int fromIndex = e.getFromIndex();
      int toIndex = e.getToIndex();
      handleColumnMoved(fromIndex, toIndex);
    }

    public void columnMarginChanged(ChangeEvent e) {
      // do nothing
    }

    public void columnSelectionChanged(ListSelectionEvent e) {
      // do nothing
    }

    public void flushDirtyData() {
      int count = getBasicTableColumnModel().getColumnCount();
      List<UITableColumn> uiColumns = new ArrayList<UITableColumn>(count);
      // Builds the list in current view order; e.g. columns A, B, C after moving index 0 to 2 are
      // sent as B, C, A.
      for (int i = 0; i < count; ++i) {
        uiColumns.add(getTableColumn(i));
      }
      updateStateULC(columnOrderKey, uiColumns);
    }
  }

  @Override
  protected void postInitializeState() {
    super.postInitializeState();
    // Sets the anchor of the column selection to the first column.
    getBasicTableColumnModel().getSelectionModel().setAnchorSelectionIndex(0);
    TableColumnModelListener moveHandler = createColumnOrderHandler();
    // A subclass can return null from createColumnOrderHandler, and then no listener is attached.
    if (moveHandler != null) {
      getBasicTableColumnModel().addColumnModelListener(moveHandler);
    }
  }

  protected TableColumnModelListener createColumnOrderHandler() {
    return new ColumnOrderHandler();
  }

  public class BasicTableColumnModel extends DefaultTableColumnModel {
    private static final long serialVersionUID = 1L;
  }

  public BasicTableColumnModel getBasicTableColumnModel() {
    return (BasicTableColumnModel) getBasicObject();
  }

  @Override
  protected Object createBasicObject(Object[] constructorArgs) {
    return new BasicTableColumnModel();
  }

  public void addColumn(UITableColumn column) {
    AssertUtilities.assertNotNull(column, assertionMessages[0]);
    // The map entry is added before the column enters the basic model, so listeners notified by
    // addColumn can already resolve the proxy.
    getColumnsMap().put(column.getTableColumn(), column);
    getBasicTableColumnModel().addColumn(column.getTableColumn());
  }

  public void removeColumn(UITableColumn column) {
    AssertUtilities.assertNotNull(column, assertionMessages[0]);
    // The basic model drops the column first and the map entry goes last, so listeners notified
    // during removal can still resolve the proxy.
    getBasicTableColumnModel().removeColumn(column.getTableColumn());
    getColumnsMap().remove(column.getTableColumn());
  }

  public UITableColumn getTableColumn(int index) {
    TableColumn basicColumn = getBasicTableColumnModel().getColumn(index);
    // The assert runs only when assertions are enabled; an index outside the range already throws
    // inside getColumn.
    assert basicColumn != null : assertionMessages[1];
    // Yields null for a column that was added to the basic model without going through addColumn.
    return getColumnsMap().get(basicColumn);
  }

  public Map<TableColumn, UITableColumn> getColumnsMap() {
    return columnsMap;
  }

  public int getColumnOid(int index) {
    return getTableColumn(index).getId();
  }
}
