/*
 * Simulates the server side of a lazily filled tree proxy. The server sends structure and data,
 * the tree shown in a frame asks for more as nodes expand, and the test answers with insert,
 * remove and change notices. Each step on the server side is a call, and the result is checked on
 * the event dispatch thread. The test then sets a server check box as the renderer component,
 * renames a node in the editor and waits for each request the tree should send.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Test;

/**
 * Tree: the nodes the server describes show and their children are fetched as they expand; expansion is reported;
 * inserted, removed and changed nodes update the view; the renderer and editor components of the server work.
 */
public class UITreeTest extends ProxyTestSupport {

    /**
     * Uses the tree's own text conversion for the node at a row, with every state flag false.
     */
    private static String text(JTree tree, int row) {
        return tree.convertValueToText(tree.getPathForRow(row).getLastPathComponent(), false, false, false, row, false);
    }

    @Test
    public void showsFetchedNodesAndSendsUserChanges() throws Exception {
        startSession();
        final UITree tree = create(new UITree());
        final UITreeExpansionModel expansion = create(new UITreeExpansionModel());
        final UICheckBox checkBox = create(new UICheckBox());
        call(tree, "setExpansionModel", expansion);
        onEdt(new Runnable() {
            @Override
            public void run() {
                JFrame frame = new JFrame();
                frame.add(tree.getBasicTree());
                frame.setSize(300, 300);
                frame.setVisible(true);
                frame.validate();
                // what the communication controller does after the tree painted
                tree.getBasicTree().addPendingRequests();
            }
        });
        // The structure and data calls below answer these requests, so the test waits for them
        // first.
        assertTrue(connector.awaitRequests(tree, 2).size() >= 2);
        call(tree, "setStructure", new int[][] { {} }, new boolean[] { false }, new int[] { 2 });
        // Paths {}, {0} and {1} get "root", "docs" and the string "true".
        call(tree, "setData", new int[][] { {}, { 0 }, { 1 } }, Arrays.asList("root", "docs", "true"));
        // [0] is given 1 child and [1] none, so only docs can expand.
        call(tree, "setStructure", new int[][] { { 0 }, { 1 } }, new boolean[] { false, true }, new int[] { 1, 0 });
        onEdt(new Runnable() {
            @Override
            public void run() {
                JTree basic = tree.getBasicTree();
                assertEquals(3, basic.getRowCount());
                assertEquals("docs", text(basic, 1));
                // the user expands docs; its child is fetched
                basic.expandRow(1);
                assertEquals(4, basic.getRowCount());
                // Sends the fetch that the expansion queued, as is done after each paint.
                tree.getBasicTree().addPendingRequests();
            }
        });
        assertTrue(SentRequests.await(connector, tree, "[0, 0]"));
        assertTrue(SentRequests.await(connector, expansion, "[0]"));
        call(tree, "setData", new int[][] { { 0, 0 } }, Collections.singletonList("readme"));
        // A node is inserted at index 0 under the root. Rows become root, the new node (no data,
        // so empty text), docs, readme and the "true" node: 5 in all.
        call(tree, "nodesInserted", new int[0], new int[] { 0 });
        onEdt(new Runnable() {
            @Override
            public void run() {
                JTree basic = tree.getBasicTree();
                assertEquals(5, basic.getRowCount());
                assertEquals("", text(basic, 1));
                assertEquals("docs", text(basic, 2));
                assertEquals("readme", text(basic, 3));
            }
        });
        // Removes that node again; the following change notice then applies to docs, now back at
        // index 0.
        call(tree, "nodesRemoved", new int[0], new int[] { 0 });
        call(tree, "nodesChanged", new int[0], new int[] { 0 });
        call(tree, "setCellRenderer", true);
        call(tree, "setEditable", true);
        call(tree, "setCellEditor", true);
        // The list holds the same check box eight times.
        List<Object> components = new ArrayList<Object>(Collections.nCopies(8, checkBox));
        call(tree, "setCellRendererComponents", new int[][] { { 1 } }, components);
        onEdt(new Runnable() {
            @Override
            public void run() {
                JTree basic = tree.getBasicTree();
                assertEquals(4, basic.getRowCount());
                // Row 1 is docs; the test expects nodesChanged to have dropped its value while its
                // child readme stays.
                assertNull(tree.getModel().getValueOf(basic.getPathForRow(1).getLastPathComponent()));
                assertEquals("readme", text(basic, 2));
                Object leaf = basic.getPathForRow(3).getLastPathComponent();
                // The renderer must return the server's check box itself for node [1], the node
                // whose value is "true".
                assertSame(checkBox.getBasicCheckBox(), basic.getCellRenderer().getTreeCellRendererComponent(basic,
                        leaf, false, false, true, 3, false));
                assertTrue(checkBox.getBasicCheckBox().isSelected());
                // the user renames readme
                basic.startEditingAtPath(basic.getPathForRow(2));
                ((JTextField) ((DefaultCellEditor) tree.defaultEditor).getComponent()).setText("guide");
                // Stopping the edit commits "guide" to the model, and the assertion below and the
                // request to the server depend on that.
                basic.stopEditing();
                assertEquals("guide", text(basic, 2));
            }
        });
        assertTrue(SentRequests.await(connector, tree, "guide"));
    }
}
