/*
 * Builds a dialog containing a desktop pane with an internal frame, only through server-side
 * calls, then checks title, size, location and visibility. It then plays server calls and a window
 * event and counts connector requests around each one. Each count starts from the current total,
 * so every step must add at least one new request to the frame or the dialog.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowEvent;

import org.junit.Test;

/**
 * Windows: a dialog and an internal frame in a desktop pane open as the server sets them up and report closing,
 * activating and iconifying.
 */
public class UIWindowTest extends ProxyTestSupport {

    @Test
    public void dialogAndInternalFrameOpenAndReportEvents() throws Exception {
        startSession();
        final UIDialog dialog = create(new UIDialog());
        final UIDesktopPane desktop = create(new UIDesktopPane());
        final UIInternalFrame frame = create(new UIInternalFrame());
        call(dialog, "setTitle", "Orders");
        call(dialog, "setSize", new Dimension(400, 300));
        call(dialog, "setLocation", new Point(30, 40));
        // The desktop pane goes in with null constraints at index 0.
        call(dialog, "addChildComponent", desktop, null, 0);
        call(frame, "setTitle", "Detail");
        call(frame, "setIconifiable", true);
        call(frame, "setSize", new Dimension(200, 120));
        call(frame, "setLocation", new Point(10, 20));
        call(desktop, "addChildComponent", frame, constraints(), 0);
        // The frame is made visible before the dialog, so both show once the dialog opens.
        call(frame, "setVisible", true);
        call(dialog, "setVisible", true);

        onEdt(new Runnable() {
            @Override
            public void run() {
                assertTrue(dialog.getBasicDialog().isShowing());
                assertEquals("Orders", dialog.getBasicDialog().getTitle());
                assertEquals(new Dimension(400, 300), dialog.getBasicDialog().getSize());
                assertEquals(new Point(30, 40), dialog.getBasicDialog().getLocation());
                assertTrue(frame.getBasicInternalFrame().isShowing());
                assertEquals("Detail", frame.getBasicInternalFrame().getTitle());
                assertEquals(new Dimension(200, 120), frame.getBasicInternalFrame().getSize());
                assertEquals(new Point(10, 20), frame.getBasicInternalFrame().getLocation());
            }
        });

        // Waiting for 0 requests returns at once, giving the current total as the baseline.
        int before = connector.awaitRequests(frame, 0).size();
        call(frame, "setSelected", true);
        // Selecting the frame must add at least one request to the frame's list.
        int afterActivated = connector.awaitRequests(frame, before + 1).size();
        assertTrue(afterActivated > before);
        call(frame, "setIcon", true);
        int afterIconified = connector.awaitRequests(frame, afterActivated + 1).size();
        assertTrue(afterIconified > afterActivated);
        assertTrue(frame.getBasicInternalFrame().isIcon());

        int dialogBefore = connector.awaitRequests(dialog, 0).size();
        onEdt(new Runnable() {
            @Override
            public void run() {
                // Sent as if the user pressed the dialog's close button; the test expects a
                // request, not the dialog closing.
                dialog.getBasicDialog().dispatchEvent(new WindowEvent(dialog.getBasicDialog(), WindowEvent.WINDOW_CLOSING));
            }
        });
        assertTrue(connector.awaitRequests(dialog, dialogBefore + 1).size() > dialogBefore);
        onEdt(new Runnable() {
            @Override
            public void run() {
                // Disposed here so the dialog does not stay open after the test.
                dialog.getBasicDialog().dispose();
            }
        });
    }
}
