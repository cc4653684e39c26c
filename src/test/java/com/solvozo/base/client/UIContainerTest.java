/*
 * Builds nested containers through server-style calls, shows them, and checks the resulting Swing
 * geometry on the event thread. The tabbed pane test removes a tab before the selected one, checks
 * that the selection follows the page rather than the index, and then checks that a user selection
 * is reported.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Containers and layout: the children the server adds to the flow layout pane, layered pane, tabbed pane, scroll pane,
 * tool bar, filler are laid out; tab selection is kept right when a tab is removed and reported when the user
 * selects one.
 */
public class UIContainerTest extends ProxyTestSupport {

    @Test
    public void containersLayOutTheChildrenTheServerAdds() throws Exception {
        startSession();
        final UIDialog dialog = create(new UIDialog());
        final UIFlowLayoutPane flow = create(new UIFlowLayoutPane());
        final UILabel first = create(new UILabel());
        final UILabel second = create(new UILabel());
        final UIToolBar toolBar = create(new UIToolBar());
        final UIToggleButton tool = create(new UIToggleButton());
        final UIToggleButton otherTool = create(new UIToggleButton());
        final UIFiller filler = create(new UIFiller());
        final UIScrollPane scrollPane = create(new UIScrollPane());
        final UILabel scrolled = create(new UILabel());
        final UILayeredPane layered = create(new UILayeredPane());
        final UILabel onLayer = create(new UILabel());
        call(first, "setText", "first");
        call(second, "setText", "second");
        // The last argument is the child's position, so children are added in the order 0, 1, 2
        // and so on.
        call(flow, "addChildComponent", first, null, 0);
        call(flow, "addChildComponent", second, null, 1);
        call(filler, "setPreferredSize", new Dimension(25, 10));
        call(toolBar, "addChildComponent", tool, null, 0);
        call(toolBar, "addChildComponent", otherTool, null, 1);
        call(flow, "addChildComponent", toolBar, null, 2);
        call(flow, "addChildComponent", filler, null, 3);
        call(scrolled, "setPreferredSize", new Dimension(500, 500));
        // The scroll pane takes its child with an empty-string constraint, and the test expects
        // that child to become the viewport view.
        call(scrollPane, "addChildComponent", scrolled, "", 0);
        call(scrollPane, "setPreferredSize", new Dimension(100, 80));
        call(flow, "addChildComponent", scrollPane, null, 4);
        call(onLayer, "setText", "layer");
        call(onLayer, "setSize", new Dimension(60, 20));
        call(layered, "addChildComponent", onLayer, constraints(), 0);
        call(layered, "setPreferredSize", new Dimension(80, 40));
        call(flow, "addChildComponent", layered, null, 5);
        call(dialog, "addChildComponent", flow, null, 0);
        // The dialog is given a width of 700, and the assertions that follow expect the labels to
        // share one row.
        call(dialog, "setSize", new Dimension(700, 300));
        call(dialog, "setVisible", true);

        onEdt(new Runnable() {
            @Override
            public void run() {
                Component a = first.getBasicComponent();
                Component b = second.getBasicComponent();
                assertTrue(a.isShowing() && a.getWidth() > 0);
                // Same Y and a second X at or past the first's right edge mean the flow layout
                // placed the labels side by side in one row.
                assertEquals(a.getY(), b.getY());
                assertTrue(b.getX() >= a.getX() + a.getWidth());
                // The filler is expected to get exactly its preferred 25 by 10.
                assertEquals(new Dimension(25, 10), filler.getBasicComponent().getSize());
                Component t1 = tool.getBasicComponent();
                assertTrue(otherTool.getBasicComponent().getX() >= t1.getX() + t1.getWidth());
                assertSame(scrolled.getBasicComponent(), scrollPane.getBasicScrollPane().getViewport().getView());
                // The scroll pane keeps its own preferred 100 by 80 although its view asks for 500
                // by 500, so the view is scrolled rather than stretched.
                assertEquals(new Dimension(100, 80), scrollPane.getBasicComponent().getSize());
                assertTrue(onLayer.getBasicComponent().isShowing());
                // A JLayeredPane has no layout manager by default, so the label keeps the 60-pixel
                // width set through setSize.
                assertEquals(60, onLayer.getBasicComponent().getWidth());
                // Disposing the dialog here keeps its window from staying open after the test.
                dialog.getBasicDialog().dispose();
            }
        });
    }

    @Test
    public void tabbedPaneKeepsTheSelectedTabAndReportsSelection() throws Exception {
        startSession();
        final UITabbedPane tabs = create(new UITabbedPane());
        // Each page is a UILazyComponent; only page 1 receives content.
        final UILazyComponent[] pages = new UILazyComponent[3];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = create(new UILazyComponent());
            call(tabs, "addChildComponent", pages[i], constraints(), i);
        }
        final UILabel content = create(new UILabel());
        call(pages[1], "setContent", content);
        call(tabs, "setSelectedIndex", 1);
        // Before removal the tabs are pages 0, 1, 2 with index 1 selected; after removal pages 1
        // and 2 sit at indexes 0 and 1.
        call(tabs, "removeChildComponent", pages[0]);
        final JTabbedPane basic = tabs.getBasicTabbedPane();
        onEdt(new Runnable() {
            @Override
            public void run() {
                assertEquals(2, basic.getTabCount());
                // The label set as page 1's content must end up inside page 1's component.
                assertSame(pages[1].getBasicComponent(), content.getBasicComponent().getParent());
                // the selected page stays selected when a tab before it is removed
                assertSame(pages[1].getBasicComponent(), basic.getSelectedComponent());
            }
        });

        // Waiting for zero requests just reads how many the tabbed pane has sent so far, as a
        // baseline.
        int before = connector.awaitRequests(tabs, 0).size();
        onEdt(new Runnable() {
            @Override
            public void run() {
                // Index 1 now holds pages[2], so this is a real change of selection from pages[1].
                basic.setSelectedIndex(1);
            }
        });
        // The user's selection must add at least one request beyond the baseline.
        assertTrue(connector.awaitRequests(tabs, before + 1).size() > before);
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                assertSame(pages[2].getBasicComponent(), basic.getSelectedComponent());
            }
        });
    }
}
