package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Locale;

/**
 * Layout of a lazy loading component whose content the server aligns (e.g. a tab of a {@link UITabbedPane}). The
 * layout id names the alignment with the words top/north, bottom/south, left/west, right/east and center: a child is
 * given its preferred size in a direction the id aligns it in, and stretched over the container in a direction the id
 * does not name.
 */
public class LazyLoadingLayout implements LayoutManager {

    private static final int FILL = -1;
    private static final int LEADING = 0;
    private static final int CENTER = 1;
    private static final int TRAILING = 2;

    private final int horizontalAlignment;
    private final int verticalAlignment;

    public LazyLoadingLayout(String layoutId) {
        String id = layoutId == null ? "" : layoutId.toLowerCase(Locale.ENGLISH);
        boolean center = id.contains("center");
        horizontalAlignment = id.contains("left") || id.contains("west") ? LEADING
                : id.contains("right") || id.contains("east") ? TRAILING : center ? CENTER : FILL;
        verticalAlignment = id.contains("top") || id.contains("north") ? LEADING
                : id.contains("bottom") || id.contains("south") ? TRAILING : center ? CENTER : FILL;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Dimension size = new Dimension();
        for (Component child : parent.getComponents()) {
            Dimension childSize = child.getPreferredSize();
            size.width = Math.max(size.width, childSize.width);
            size.height = Math.max(size.height, childSize.height);
        }
        Insets insets = parent.getInsets();
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        return new Dimension(insets.left + insets.right, insets.top + insets.bottom);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int width = parent.getWidth() - insets.left - insets.right;
        int height = parent.getHeight() - insets.top - insets.bottom;
        for (Component child : parent.getComponents()) {
            Dimension preferred = child.getPreferredSize();
            int w = horizontalAlignment == FILL ? width : Math.min(width, preferred.width);
            int h = verticalAlignment == FILL ? height : Math.min(height, preferred.height);
            child.setBounds(insets.left + offset(horizontalAlignment, width, w), insets.top + offset(verticalAlignment, height, h), w, h);
        }
    }

    private static int offset(int alignment, int space, int size) {
        switch (alignment) {
            case CENTER:
                return (space - size) / 2;
            case TRAILING:
                return space - size;
            default:
                return 0;
        }
    }
}
