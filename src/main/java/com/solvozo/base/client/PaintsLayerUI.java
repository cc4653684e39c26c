package com.solvozo.base.client;

import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 * {@code LayerUI} that applies the {@link ComponentPaint}s of a component on its area, above the background.
 */
public final class PaintsLayerUI<V extends JComponent> extends AbstractChildLayerUI<V> {

    private static final long serialVersionUID = 1L;

    private ComponentPaint[] paints = new ComponentPaint[0];

    public ComponentPaint[] getPaints() {
        return paints.clone();
    }

    public void setPaints(ComponentPaint[] paints) {
        this.paints = paints == null ? new ComponentPaint[0] : paints.clone();
        setDirty(true);
    }

    @Override
    protected void doPaint(Graphics2D g2, V view) {
        if (view != null && view.isVisible()) {
            // an internal frame is painted in its own coordinates
            int x = view instanceof JInternalFrame ? 0 : view.getX();
            int y = view instanceof JInternalFrame ? 0 : view.getY();
            for (ComponentPaint paint : paints) {
                Graphics2D g = (Graphics2D) g2.create(x, y, view.getWidth(), view.getHeight());
                paint.applyPaint(g, view);
                g.dispose();
            }
        }
        super.doPaint(g2, view);
    }
}
