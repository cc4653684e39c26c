/*
 * Wraps a JTableHeader as the header of a UIAbstractTable. Pre-initialization stores the header's
 * default renderer as the base renderer. Post-initialization gives the header the table's column
 * model and adds a mouse listener. On a click, that listener sends the modifiers and the clicked
 * UITableColumn as an action event. setDefaultRenderer switches between the server-side renderer
 * and the base renderer and asks the table to invalidate its header renderer cache. setTable must
 * be called before postInitializeState, which reads the table.
 */
package com.solvozo.base.client;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class UITableHeader extends UIAbstractHeader {

  /**
   * Read by post-initialization, painting, clicks and setDefaultRenderer, so it must be set before
   * any of them run.
   */
  private UIAbstractTable table;

  private TableCellRenderer currentRenderer;
  /**
   * Kept so that passing false to setDefaultRenderer can restore the original Swing renderer.
   */
  private TableCellRenderer baseRenderer;

  private static final String[] actionEventKeys = { "".intern(), "".intern() };

  @Override
  protected Object createBasicObject(Object[] constructorArgs) {
    return new BasicTableHeader();
  }

  public class BasicTableHeader extends JTableHeader {
    private static final long serialVersionUID = 1L;

    // A column is only set as dragged while a mouse event that is no popup trigger is
    // being processed; clearing the dragged column is always allowed.
    @Override
    public void setDraggedColumn(TableColumn aColumn) {
      AWTEvent currentEvent = EventQueue.getCurrentEvent();
      if (aColumn == null) {
        super.setDraggedColumn(aColumn);
        return;
      }
      // A drag started outside a mouse event, e.g. by code or a key, is ignored.
      if (!(currentEvent instanceof MouseEvent)) {
        return;
      }
      if (((MouseEvent) currentEvent).isPopupTrigger()) {
        return;
      }
      super.setDraggedColumn(aColumn);
    }

    @Override
    public void paint(Graphics g) {
      super.paint(g);
      // Every paint registers the table; the cast needs the wrapped table to implement
      // IPendingRequestsOwner.
      getSession().addPendingRequestsOwner((IPendingRequestsOwner) UITableHeader.this.getTable().getTable());
    }
  }

  public BasicTableHeader getBasicTableHeader() {
    return (BasicTableHeader) getBasicObject();
  }

  @Override
  protected void preInitializeState() {
    super.preInitializeState();
    // Captured before any state is applied, so it is the renderer JTableHeader provided.
    baseRenderer = getBasicTableHeader().getDefaultRenderer();
    currentRenderer = baseRenderer;
  }

  @Override
  protected void postInitializeState() {
    super.postInitializeState();
    JTable basicTable = (JTable) getTable().getBasicComponent();
    // Sharing the table's column model keeps header columns in step with the table's columns,
    // including moves.
    getBasicTableHeader().setColumnModel(basicTable.getColumnModel());
    getBasicTableHeader().addMouseListener(createTableHeaderMouseListener());
  }

  protected TableHeaderMouseListener createTableHeaderMouseListener() {
    return new TableHeaderMouseListener();
  }

  public class TableHeaderMouseListener extends MouseAdapter {
    @Override
    public void mouseClicked(MouseEvent e) {
      int columnIndex = getBasicTableHeader().columnAtPoint(e.getPoint());
      // columnAtPoint returns -1 for a point past the last column, and such clicks send nothing.
      if (columnIndex != -1) {
        fireActionPerformedULC(e.getModifiers(), table.getUITableColumn(columnIndex));
      }
    }
  }

  public TableCellRenderer getDefaultRenderer() {
    return currentRenderer;
  }

  public UIAbstractTable getTable() {
    return table;
  }

  public void setTable(UIAbstractTable table) {
    this.table = table;
  }

  public void setDefaultRenderer(boolean hasCustomRenderer) {
    currentRenderer = hasCustomRenderer ? UITable.SERVER_SIDE_RENDERER : baseRenderer;
    // Needs the table to be set, otherwise this call fails with a NullPointerException.
    getTable().invalidateHeaderRendererCache();
  }

  protected void fireActionPerformedULC(int modifiers, UITableColumn column) {
    // The event carries the modifiers as an Integer, followed by the column.
    fireEventULC(actionEventKeys[0], actionEventKeys[1], new Object[] { modifiers, column });
  }
}
