/*
 * Sets a five-row list model on the client, then fills rows 0 to 2 and checks that rows 3 and 4
 * are reported as lacking data and are requested. It then drives a JList backed by the model and
 * selection model and counts the selection changes. Both the fetch request and the selection
 * requests are expected to reach the server.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.client.util.IChangedListener;

import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.event.ListDataEvent;

import org.junit.Test;

/**
 * List model and selection model: rows come through the list cache and the missing ones are requested; selection
 * changes are reported.
 */
public class UIListModelAdapterTest extends ProxyTestSupport {

    @Test
    public void rowsAreFetchedAndSelectionIsReported() throws Exception {
        startSession();
        final UIListModelAdapter model = create(new UIListModelAdapter());
        final UIListSelectionModel selection = create(new UIListSelectionModel());
        // Announces five rows, added as the interval 0 to 4, before any data exists.
        call(model, "listChanged", 5, 0, 4, ListDataEvent.INTERVAL_ADDED);
        // The pair 0, 2 is a first and last row: a, b, c fill rows 0, 1, 2, which is why row 1 is
        // "b" and row 3 is still null.
        call(model, "setData", new int[] { 0, 2 }, Arrays.asList("a", "b", "c"));
        // A one-element array so the anonymous listener can update the count.
        final int[] changes = new int[1];
        onEdt(new Runnable() {
            @Override
            public void run() {
                JList list = new JList(model);
                list.setSelectionModel(selection);
                JFrame frame = new JFrame();
                frame.add(list);
                frame.pack();
                frame.setVisible(true);
                assertEquals(5, list.getModel().getSize());
                assertEquals("b", list.getModel().getElementAt(1));
                assertNull(list.getModel().getElementAt(3));
                // Of rows 0 to 4, only 3 and 4 have no data yet.
                assertArrayEquals(new int[] { 3, 4 }, model.getInvalidDescriptions(0, 4));
                // The request is expected to carry the rows as the text "[3, 4]", checked below.
                model.requestData(new int[] { 3, 4 });

                // The listener is added after the model is set up, so it counts only the four user
                // steps that follow.
                selection.addHasChangedListener(new IChangedListener() {
                    @Override
                    public void changed() {
                        changes[0]++;
                    }
                });
                // the user selects a row, adds two, then removes them all again
                list.setSelectedIndex(1);
                list.addSelectionInterval(3, 4);
                list.removeSelectionInterval(3, 4);
                list.removeSelectionInterval(1, 1);
                assertTrue(list.isSelectionEmpty());
            }
        });
        // removing the only selected row is a change as well
        assertEquals(4, changes[0]);
        assertTrue(SentRequests.await(connector, model, "[3, 4]"));
        // At least one request per selection change, so four or more.
        assertTrue(connector.awaitRequests(selection, 4).size() >= 4);
    }
}
