package com.solvozo.base.client;

import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * {@code LayerUI} that paints the background of the view before the other layers.
 */
public final class BackgroundLayerUI<V extends JComponent> extends AbstractBackgroundLayerUI<V> {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doPaint(Graphics2D g2, V view) {
        paintBackground(g2, view);
        super.doPaint(g2,view);
    }
}
