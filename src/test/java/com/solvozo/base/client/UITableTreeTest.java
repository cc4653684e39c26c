/*
 * Drives a table tree proxy through a simulated server session, where create registers each proxy
 * and call plays a server-side method on it. The test wires two columns, a column model, a header,
 * a selection model and an expansion model into the table tree, then shows it in a frame on the
 * event dispatch thread and lets it queue its requests. The server replies with setStructure and
 * setData, and the test checks row counts, cell values and the tree and header renderers. Last, it
 * acts as the user (expand, resize, move, edit, select) and waits on the connector for the
 * requests each action should produce.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.client.tabletree.JTableTree;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Test;

/**
 * Table tree: a tree in the first column with more columns beside it; columns move and resize through the column
 * model; the header renders; expanding, selecting and editing go back.
 */
public class UITableTreeTest extends ProxyTestSupport {

    @Test
    public void showsTreeWithColumnsAndSendsUserChanges() throws Exception {
        startSession();
        final UITableTree tableTree = create(new UITableTree());
        final UITableTreeColumnModel columnModel = create(new UITableTreeColumnModel());
        final UITableTreeColumn file = create(new UITableTreeColumn());
        final UITableTreeColumn size = create(new UITableTreeColumn());
        final UIListSelectionModel selection = create(new UIListSelectionModel());
        final UITreeExpansionModel expansion = create(new UITreeExpansionModel());
        call(file, "setHeaderValue", "File");
        call(size, "setHeaderValue", "Size");
        // The second column reads model column 1, the sizes in the setData values below.
        call(size, "setModelIndex", 1);
        call(columnModel, "addColumn", file);
        call(columnModel, "addColumn", size);
        call(tableTree, "setColumnModel", columnModel);
        final UITableTreeHeader header = new UITableTreeHeader();
        // the server gives the header its table tree in the creation state
        header.setTableTree(tableTree);
        create(header);
        call(tableTree, "setTableTreeHeader", header);
        call(tableTree, "setSelectionModel", selection);
        call(tableTree, "setExpansionModel", expansion);
        onEdt(new Runnable() {
            @Override
            public void run() {
                JFrame frame = new JFrame();
                frame.add(new JScrollPane(tableTree.getBasicTableTree()));
                frame.setSize(300, 200);
                frame.setVisible(true);
                frame.validate();
                // what the communication controller does after the table tree painted
                tableTree.getBasicTableTree().addPendingRequests();
            }
        });
        // The server calls below answer these requests, so the test waits until at least two have
        // gone out before replying.
        assertTrue(connector.awaitRequests(tableTree, 2).size() >= 2);
        // The empty path is the root; the last array gives it 2 children.
        call(tableTree, "setStructure", new int[][] { {} }, new boolean[] { false }, new int[] { 2 });
        // Path [0] gets 0 children and path [1] gets 1, so with the root shown the table has 3
        // rows, and 4 once [1] is expanded.
        call(tableTree, "setStructure", new int[][] { { 0 }, { 1 } }, new boolean[] { true, false }, new int[] { 0, 1 });
        // Values come two per path, in the order of the column indices {0, 1}: root/0, a.txt/12,
        // b/0, c.txt/7, with one flag for each of the 8 values.
        call(tableTree, "setData", new int[][] { {}, { 0 }, { 1 }, { 1, 0 } }, new int[] { 0, 1 },
                Arrays.asList("root", 0, "a.txt", 12, "b", 0, "c.txt", 7), Collections.nCopies(8, true));
        onEdt(new Runnable() {
            @Override
            public void run() {
                JTableTree basic = tableTree.getBasicTableTree();
                JTable table = basic.getBasicTable();
                JTree tree = basic.getBasicTree();
                // The rows are the root, a.txt and b; b is still collapsed.
                assertEquals(3, table.getRowCount());
                assertEquals(12, table.getValueAt(1, 1));
                Component treeCell = tree.getCellRenderer().getTreeCellRendererComponent(tree,
                        basic.getNodeForRow(1), false, false, true, 1, false);
                assertEquals("a.txt", ((JLabel) treeCell).getText());
                Component headerCell = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
                        table, table.getColumnModel().getColumn(1).getHeaderValue(), false, false, -1, 1);
                assertEquals("Size", ((JLabel) headerCell).getText());
                // the user expands b, resizes and moves a column, edits a size and selects a row
                basic.expandPath(basic.getPathForRow(2));
                assertEquals(4, table.getRowCount());
                assertEquals(7, table.getValueAt(3, 1));
                file.getTableTreeColumn().setWidth(150);
                assertEquals(150, file.getTableTreeColumn().getWidth());
                // The first column moves to view index 1, so Size now comes first.
                columnModel.getBasicTableTreeColumnModel().moveColumn(0, 1);
                assertEquals("Size", table.getColumnModel().getColumn(0).getHeaderValue());
                // After the move, view column 0 is Size, so this edits the size of a.txt in row 1
                // from 12 to 99.
                table.editCellAt(1, 0);
                ((JTextField) table.getEditorComponent()).setText("99");
                table.getCellEditor().stopCellEditing();
                // The edited value reads back as the String typed in, not as a number.
                assertEquals("99", table.getValueAt(1, 0));
                table.changeSelection(2, 0, false, false);
            }
        });
        // [1] is the path of b, the node the user expanded.
        assertTrue(SentRequests.await(connector, expansion, "[1]"));
        assertTrue(SentRequests.await(connector, tableTree, "99"));
        assertTrue(connector.awaitRequests(columnModel, 1).size() >= 1);
        assertTrue(connector.awaitRequests(selection, 1).size() >= 1);
    }
}
