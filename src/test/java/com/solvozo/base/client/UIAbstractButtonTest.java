/*
 * Drives toggle buttons, a button group, a check box and popup menu items the way the server does
 * with call. It checks on the event dispatch thread what the Swing components show, then clicks
 * them as a user would. Afterwards it waits for the recording connector to have at least one
 * request from each proxy the user touched. The state checks need the server's calls to have been
 * handled first, which call ensures because it runs each request with invokeAndWait.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JPopupMenu;

import org.junit.Test;

/**
 * Buttons and menus: the selection the server sets shows; a click is reported and the selection sent back; the button
 * group keeps one button selected; the popup menu holds its items and separator.
 */
public class UIAbstractButtonTest extends ProxyTestSupport {

    @Test
    public void buttonsShowServerStateAndReportClicks() throws Exception {
        startSession();
        final UIToggleButton first = create(new UIToggleButton());
        final UIToggleButton second = create(new UIToggleButton());
        final UIButtonGroup group = create(new UIButtonGroup());
        final UICheckBox checkBox = create(new UICheckBox());
        // The group is wired both ways: each button gets the group, and the group gets each
        // button. Clicking the second button then clears the first.
        call(first, "setGroup", group);
        call(second, "setGroup", group);
        call(group, "add", first);
        call(group, "add", second);
        // Only the first button is selected by the server, so the click below has to move the
        // selection to the second.
        call(first, "setSelected", true);
        call(checkBox, "setText", "remember");
        call(checkBox, "setSelected", true);
        onEdt(new Runnable() {
            @Override
            public void run() {
                assertTrue(first.getBasicToggleButton().isSelected());
                assertTrue(checkBox.getBasicCheckBox().isSelected());
                assertEquals("remember", checkBox.getBasicCheckBox().getText());
                // the user picks the second button of the group and unticks the check box
                second.getBasicToggleButton().doClick();
                checkBox.getBasicCheckBox().doClick();
                assertFalse(first.getBasicToggleButton().isSelected());
                assertTrue(second.getBasicToggleButton().isSelected());
                assertFalse(checkBox.getBasicCheckBox().isSelected());
            }
        });
        // awaitRequests waits up to 5 s. An empty list here means the second button, the check box
        // or the group sent nothing after the clicks.
        assertFalse(connector.awaitRequests(second, 1).isEmpty());
        assertFalse(connector.awaitRequests(checkBox, 1).isEmpty());
        assertFalse(connector.awaitRequests(group, 1).isEmpty());
    }

    @Test
    public void popupMenuItemsShowAndReportClicks() throws Exception {
        startSession();
        final UIPopupMenu popup = create(new UIPopupMenu());
        final UICheckBoxMenuItem item = create(new UICheckBoxMenuItem());
        final UIPopupMenu.UISeparator separator = create(new UIPopupMenu.UISeparator());
        final UICheckBoxMenuItem other = create(new UICheckBoxMenuItem());
        call(item, "setText", "bold");
        call(popup, "addChildComponent", item, null, 0);
        // The separator sits at index 1, between the two items, which the Separator check below
        // relies on.
        call(popup, "addChildComponent", separator, null, 1);
        call(popup, "addChildComponent", other, null, 2);
        call(other, "setSelected", true);
        onEdt(new Runnable() {
            @Override
            public void run() {
                JPopupMenu basic = popup.getBasicPopupMenu();
                assertEquals(3, basic.getComponentCount());
                assertTrue(basic.getComponent(1) instanceof JPopupMenu.Separator);
                assertTrue(other.getBasicCheckBoxMenuItem().isSelected());
                // doClick(0) clicks with no press delay and ticks the item, which starts out
                // unticked.
                item.getBasicCheckBoxMenuItem().doClick(0);
                assertTrue(item.getBasicCheckBoxMenuItem().isSelected());
            }
        });
        // Waits up to 5 s for at least two requests from the clicked item.
        assertTrue(connector.awaitRequests(item, 2).size() >= 2);
    }
}
