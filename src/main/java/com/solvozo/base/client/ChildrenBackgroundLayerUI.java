package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JLayer;

/**
 * {@code LayerUI} to paint the background of all children before the other layers.
 */
public final class ChildrenBackgroundLayerUI<V extends JComponent> extends AbstractBackgroundLayerUI<V> {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doPaint(Graphics2D g2, V view) {
        paintChildren(g2, view);
        super.doPaint(g2, view);
    }

    /**
     * Paints the background of the Swing children components recursively, skipping layers and internal frames.
     * 
     * @param view the children container
     */
    private void paintChildren(Graphics2D g2, JComponent view) {
        if ((!(view instanceof UILayeredPane.BasicLayeredPane)) && (!(view instanceof UITabbedPane.BasicTabbedPane)) && isNoInternalFrame(view)) {
            g2.translate(view.getX(), view.getY());
        }
        for (final Component child : view.getComponents()) {
            if (child instanceof JComponent) {
                if (child instanceof UIInternalFrame.BasicInternalFrame) {
                    ((UIInternalFrame.BasicInternalFrame) child).enforcePaintingByLayerUI();
                }
                JComponent childComponent = (JComponent) child;
                if (!isNothingToBePainted(childComponent) && !isLayerComponent(childComponent)) {
                    paintBackground(g2, childComponent);
                    paintChildren(g2, childComponent);
                }
            }
        }
        if ((!(view instanceof UILayeredPane.BasicLayeredPane)) && (!(view instanceof UITabbedPane.BasicTabbedPane)) && isNoInternalFrame(view)) {
            g2.translate(-view.getX(), -view.getY());
        }
    }

    /**
     * Returns true when child is a Swing layer or an internal frame.
     */
    private boolean isLayerComponent(JComponent child) {
        return (child instanceof JLayer) || (child instanceof UIInternalFrame.BasicInternalFrame);
    }
}
