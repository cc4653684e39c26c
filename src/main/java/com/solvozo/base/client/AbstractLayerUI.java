package com.solvozo.base.client;

import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.plaf.LayerUI;

/**
 * Base class of the layer UIs: paints the layer on a configured copy of the graphics and keeps a dirty state that
 * makes the layer repaint.
 */
public abstract class AbstractLayerUI<V extends JComponent> extends LayerUI<V> {

    private static final long serialVersionUID = 1L;

    /**
     * Name of the property fired when the dirty state changes; MultiLayerUI and UIInternalFrame listen under the same
     * (emptied) name.
     */
    static final String DIRTY_PROPERTY = "";

    private boolean dirty;

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        ((JLayer<?>) c).setLayerEventMask(getLayerEventMask());
    }

    @Override
    public void uninstallUI(JComponent c) {
        ((JLayer<?>) c).setLayerEventMask(0);
        super.uninstallUI(c);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void paint(Graphics g, JComponent c) {
        Graphics2D g2 = (Graphics2D) g.create();
        JLayer<? extends V> l = (JLayer<? extends V>) c;
        configureGraphics(g2, l);
        paintLayer(g2, l);
        g2.dispose();
        setDirty(false);
    }

    /**
     * Paints the layer; by default paints the layer's view.
     */
    protected void paintLayer(Graphics2D g2, JLayer<? extends V> l) {
        super.paint(g2, l);
    }

    /**
     * Applies the composite of this layer to the graphics the layer is painted on.
     */
    protected void configureGraphics(Graphics2D g2, JLayer<? extends V> l) {
        Composite composite = getComposite(l);
        if (composite != null) {
            g2.setComposite(composite);
        }
    }

    /**
     * @return the composite to paint the layer with, or null to keep the one of the graphics
     */
    protected Composite getComposite(JLayer<? extends V> l) {
        return null;
    }

    /**
     * @return the event mask the layer is installed with
     */
    public long getLayerEventMask() {
        return 0L;
    }

    protected boolean isDirty() {
        return dirty;
    }

    /**
     * Sets the dirty state; a layer turning dirty is repainted.
     */
    protected void setDirty(boolean dirty) {
        boolean oldDirty = this.dirty;
        this.dirty = dirty;
        firePropertyChange(DIRTY_PROPERTY, oldDirty, dirty);
    }

    @Override
    public void applyPropertyChange(PropertyChangeEvent evt, JLayer<? extends V> l) {
        if (DIRTY_PROPERTY.equals(evt.getPropertyName()) && isDirty()) {
            l.repaint();
        }
    }
}
