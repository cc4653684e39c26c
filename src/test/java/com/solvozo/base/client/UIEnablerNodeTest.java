/*
 * Checks two client-side proxies. A single-list-selection enabler enables its target only while
 * exactly one row is selected, and an enabler node with no sources leaves its target disabled. A
 * polling timer sends requests once it is running and stops when the server says so.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Enablers and timer: an enabler node and a single-list-selection enabler switch their targets' enabled state; the
 * polling timer fires its requests while running.
 */
public class UIEnablerNodeTest extends ProxyTestSupport {

    @Test
    public void enablersSwitchTheirTargets() throws Exception {
        startSession();
        final UIListSelectionModel selection = create(new UIListSelectionModel());
        final UISingleListSelectionEnabler enabler = create(new UISingleListSelectionEnabler());
        final UIEnablerNode node = create(new UIEnablerNode());
        final UILabel edit = create(new UILabel());
        final UILabel delete = create(new UILabel());
        // The edit label follows the selection model through the enabler, while the delete label
        // follows the node.
        call(enabler, "setListSelectionModel", selection);
        call(edit, "setEnabler", enabler);
        call(delete, "setEnabler", node);
        // With nothing selected yet, the edit label starts disabled.
        assertFalse(edit.isEnabled());
        // the node enables only what its (here: no) sources enable
        assertFalse(delete.isEnabled());

        // Exactly one row (row 2) is selected, so the edit label is enabled.
        call(selection, "setSelectionInterval", 2, 2);
        assertTrue(edit.isEnabled());
        // Rows 2 and 4 are now selected; two rows are not a single selection, so the edit label is
        // disabled again.
        call(selection, "addSelectionInterval", 4, 4);
        assertFalse(edit.isEnabled());
        // setSelectionInterval replaces the selection with row 4 alone, making it a single
        // selection again.
        call(selection, "setSelectionInterval", 4, 4);
        assertTrue(edit.isEnabled());
    }

    @Test
    public void pollingTimerFiresWhileRunning() throws Exception {
        startSession();
        final UIPollingTimer timer = create(new UIPollingTimer());
        call(timer, "setDelay", 20);
        call(timer, "setRunning", true);
        assertFalse(connector.awaitRequests(timer, 1).isEmpty());
        call(timer, "setDispatchingComplete");
        // Takes the count after setDispatchingComplete; the timer must send at least one more
        // request after it.
        int fired = connector.requestsOf(timer).size();
        assertTrue(connector.awaitRequests(timer, fired + 1).size() > fired);
        call(timer, "stop");
        assertFalse(timer.getBasicPollingTimer().isRunning());
    }
}
