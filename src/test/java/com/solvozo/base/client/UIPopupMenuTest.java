/*
 * Shows a popup menu from a visible invoker, then checks that the popup handler hides and shows
 * it.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * The popup handler shows and hides the popup menu.
 */
public class UIPopupMenuTest extends ProxyTestSupport {

    @Test
    public void handlerHidesAndShowsThePopup() throws Exception {
        startSession();
        final UIPopupMenu popup = create(new UIPopupMenu());
        onEdt(new Runnable() {
            @Override
            public void run() {
                JFrame frame = new JFrame();
                // The popup needs a showing invoker to be shown relative to, so the label goes
                // into a visible frame first.
                JLabel invoker = new JLabel("invoker");
                frame.add(invoker);
                frame.pack();
                frame.setVisible(true);
                // An item is added so the popup has content to show.
                popup.getBasicPopupMenu().add(new JLabel("item"));
                popup.getBasicPopupMenu().show(invoker, 0, 0);
                // The handler is taken while the popup is already visible, so the first call hides
                // it and the second shows it again.
                UIPopupMenu.PopupHandler handler = popup.createPopupHandler();
                handler.setPopupVisible(false);
                assertFalse(popup.getBasicPopupMenu().isVisible());
                handler.setPopupVisible(true);
                assertTrue(popup.getBasicPopupMenu().isVisible());
                // Disposing the frame removes the invoker, so nothing stays on screen after the
                // test.
                frame.dispose();
            }
        });
    }
}
