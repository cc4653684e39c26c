/*
 * Layer UI meant to sit under a MultiLayerUI parent that does the real painting. Swing's
 * paintLayer entry records the JLayer and paints through the parent's paintLayer. paintView clears
 * that record so the parent's paintView is used, then clears the dirty flag. The inner Dispatcher
 * gives outside code final, forwarding access to this UI's graphics setup, dirty state and event
 * handlers.
 */
package com.solvozo.base.client;

import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.JLayer;

public abstract class AbstractChildLayerUI<V extends JComponent> extends AbstractLayerUI<V> {

    private static final long serialVersionUID = 1L;

    private MultiLayerUI<V> parentLayer;
    /**
     * True only for the span of the parent paint call inside doPaint.
     */
    private boolean painting = false;
    /**
     * Last JLayer handed to paintLayer; null makes doPaint route through the parent's paintView
     * instead.
     */
    private JLayer<? extends V> layer = null;

    protected boolean isPainting() {
        return painting;
    }

    @Override
    protected final void paintLayer(final Graphics2D g2, final JLayer<? extends V> l) {
        layer = l;
        doPaint(g2, l.getView());
    }

    /**
     * Demands this {@code LayerUI} to paint the view component.
     * 
     * @param g2 the {@code Graphics2D} context in which to paint
     * @param view the component being painted
     */
    protected final void paintView(final Graphics2D g2, final V view) {
        // Clearing the stored layer makes doPaint take the parent's paintView branch even after an
        // earlier paintLayer call.
        this.layer = null;
        doPaint(g2, view);
        setDirty(false);
    }

    /**
     * Subclasses override this to paint before or after calling super, which hands off to the
     * parent; setParentLayer must have run first, or the parent call throws NullPointerException.
     */
    protected void doPaint(Graphics2D g2, V view) {
        painting = true;
        if (layer != null) {
            parentLayer.paintLayer(g2, layer);
        } else {
            parentLayer.paintView(g2, view);
        }
        painting = false;
    }

    void setParentLayer(MultiLayerUI<V> parentLayer) {
        this.parentLayer = parentLayer;
    }

    protected MultiLayerUI<V> getParentLayer() {
        return parentLayer;
    }

    protected Dispatcher createDispatcher() {
        return new Dispatcher();
    }

    /**
     * The final methods expose the outer UI's protected operations and stop subclasses of
     * Dispatcher from redirecting them.
     */
    protected class Dispatcher {
        public final void configureGraphics(Graphics2D g2, JLayer<? extends V> l) {
            AbstractChildLayerUI.this.configureGraphics(g2, l);
        }

        public final boolean isDirty() {
            return AbstractChildLayerUI.this.isDirty();
        }

        public final void processFocusEvent(FocusEvent fe, JLayer<? extends V> l) {
            AbstractChildLayerUI.this.processFocusEvent(fe, l);
        }

        public final void processKeyEvent(KeyEvent ke, JLayer<? extends V> l) {
            AbstractChildLayerUI.this.processKeyEvent(ke, l);
        }

        public final void processMouseEvent(MouseEvent me, JLayer<? extends V> l) {
            AbstractChildLayerUI.this.processMouseEvent(me, l);
        }

        public final void processMouseMotionEvent(MouseEvent me, JLayer<? extends V> l) {
            AbstractChildLayerUI.this.processMouseMotionEvent(me, l);
        }

        public final void processMouseWheelEvent(MouseWheelEvent mwe, JLayer<? extends V> l) {
            AbstractChildLayerUI.this.processMouseWheelEvent(mwe, l);
        }
    }
}
