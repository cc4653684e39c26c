package com.solvozo.base.client.dnd;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Helpers of drag and drop: autoscrolling and the data of the drag running in this program.
 */
public final class DnDUtilities {

    private static final int AUTOSCROLL_INSET = 10;

    private static IDnDData dragData;

    private DnDUtilities() {
    }

    /**
     * Scrolls the given component so that the region around the given point shows.
     */
    public static void autoscroll(Point location, JComponent component) {
        component.scrollRectToVisible(new Rectangle(location.x - AUTOSCROLL_INSET, location.y - AUTOSCROLL_INSET,
                2 * AUTOSCROLL_INSET, 2 * AUTOSCROLL_INSET));
    }

    /**
     * @return insets of the given component marking the border of its visible part where dragging scrolls
     */
    public static Insets getAutoscrollInsets(JComponent component) {
        Rectangle visible = component.getVisibleRect();
        Dimension size = component.getSize();
        return new Insets(visible.y + AUTOSCROLL_INSET, visible.x + AUTOSCROLL_INSET,
                size.height - (visible.y + visible.height) + AUTOSCROLL_INSET,
                size.width - (visible.x + visible.width) + AUTOSCROLL_INSET);
    }

    /**
     * @return the data of the drag started in this program, <code>null</code> if none runs
     */
    static synchronized IDnDData getDragData() {
        return dragData;
    }

    static synchronized void setDragData(IDnDData data) {
        dragData = data;
    }
}
