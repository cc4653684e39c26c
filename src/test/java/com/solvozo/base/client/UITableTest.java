package com.solvozo.base.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;

import org.junit.Test;

/**
 * Table: cells of the visible rows are fetched through the table cache and show; columns move and resize through the
 * column model (a resize is not reported: the property names it listens for are emptied); the header renders; edits
 * and selection go back.
 */
public class UITableTest extends ProxyTestSupport {

    @Test
    public void showsFetchedCellsAndSendsUserChanges() throws Exception {
        startSession();
        final UITableModelAdapter model = create(new UITableModelAdapter());
        final UITableColumnModel columnModel = create(new UITableColumnModel());
        final UITableColumn name = create(new UITableColumn());
        final UITableColumn age = create(new UITableColumn());
        final UIListSelectionModel selection = create(new UIListSelectionModel());
        final UITable table = create(new UITable());
        final UITableHeader header = new UITableHeader();
        // the server gives the header its table in the creation state
        header.setTable(table);
        create(header);
        call(name, "setHeaderValue", "Name");
        call(age, "setHeaderValue", "Age");
        call(age, "setModelIndex", 1);
        call(columnModel, "addColumn", name);
        call(columnModel, "addColumn", age);
        call(model, "setColumnClasses", (Object) new String[] { "java.lang.String", "java.lang.Integer" });
        call(model, "tableChanged", 0, 2, -1, TableModelEvent.INSERT, 3, 2);
        call(table, "setModel", model);
        call(table, "setColumnModel", columnModel);
        call(table, "setSelectionModel", selection);
        call(table, "setTableHeader", header);
        onEdt(new Runnable() {
            @Override
            public void run() {
                JFrame frame = new JFrame();
                frame.add(new JScrollPane(table.getBasicTable()));
                frame.setSize(300, 200);
                frame.setVisible(true);
                frame.validate();
                // what the communication controller does after the table painted
                table.getBasicTable().addPendingRequests();
            }
        });
        assertTrue(SentRequests.await(connector, model, "[[0, 2], [0, 1]]"));
        call(model, "setData", new int[] { 0, 2 }, new int[] { 0, 1 }, Arrays.asList("ann", 30, "bob", 40, "cy", 50),
                Arrays.asList(true, true, true, true, true, true));
        onEdt(new Runnable() {
            @Override
            public void run() {
                JTable basic = table.getBasicTable();
                Component cell = basic.prepareRenderer(basic.getCellRenderer(1, 0), 1, 0);
                assertEquals("bob", ((JLabel) cell).getText());
                Component headerCell = header.getBasicTableHeader().getDefaultRenderer()
                        .getTableCellRendererComponent(basic, "Age", false, false, -1, 1);
                assertEquals("Age", ((JLabel) headerCell).getText());
                // the user resizes and moves a column, edits a cell and selects a row
                name.getTableColumn().setWidth(123);
                assertEquals(123, basic.getColumnModel().getColumn(0).getWidth());
                columnModel.getBasicTableColumnModel().moveColumn(0, 1);
                assertEquals("Age", basic.getColumnModel().getColumn(0).getHeaderValue());
                basic.editCellAt(1, 1);
                ((JTextField) basic.getEditorComponent()).setText("bea");
                basic.getCellEditor().stopCellEditing();
                assertEquals("bea", model.getValueAt(1, 0));
                basic.changeSelection(2, 0, false, false);
            }
        });
        assertTrue(SentRequests.await(connector, model, "bea"));
        assertTrue(connector.awaitRequests(columnModel, 1).size() >= 1);
        assertTrue(connector.awaitRequests(selection, 1).size() >= 1);
    }
}
