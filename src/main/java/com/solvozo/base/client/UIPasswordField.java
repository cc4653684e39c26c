/*
 * Wraps a Swing password field in a proxy. createBasicObject builds the inner BasicPasswordField,
 * and getBasicPasswordField casts the stored basic object back to that type. The drag gesture
 * listener refuses a drag at every point. The inner field runs each mouse event past the proxy's
 * drag recognizer before normal handling, delegates autoscrolling to DnDUtilities, and keeps a
 * template flag that turns invalidation off.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.dnd.AbstractDragGestureListener;
import com.solvozo.base.client.dnd.AbstractDragSourceListener;
import com.solvozo.base.client.dnd.DefaultDragGestureRecognizer;
import com.solvozo.base.client.dnd.DnDUtilities;

import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;

import javax.swing.JPasswordField;

public class UIPasswordField extends UITextField {

    @Override
    protected Object createBasicObject(Object[] constructorArgs) {
        return new BasicPasswordField();
    }

    public BasicPasswordField getBasicPasswordField() {
        // The cast holds because createBasicObject returns a BasicPasswordField; a subclass that
        // overrides createBasicObject with another type would make this throw ClassCastException.
        return (BasicPasswordField) getBasicObject();
    }

    @Override
    protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener) {
        return new UITextComponent.TextComponentDragGestureListener(dragSourceListener) {
            @Override
            public boolean isDragPossibleAt(Point dragOrigin) {
                // Returning false for every origin means no drag gesture starts from this field,
                // whatever text is selected.
                return false;
            }
        };
    }

    /**
     * An inner, non-static class, so it can reach the enclosing proxy's drag gesture recognizer.
     */
    public class BasicPasswordField extends JPasswordField implements Autoscroll, IComponentTemplate {

        private static final long serialVersionUID = 1L;

        /**
         * Starts false, so a new field invalidates normally until setIsTemplate(true) is called.
         */
        private boolean template;

        @Override
        protected void processMouseEvent(MouseEvent e) {
            // Only a DefaultDragGestureRecognizer can hold back events; with any other recognizer,
            // or none, the event goes straight to Swing.
            if (UIPasswordField.this.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer) {
                DefaultDragGestureRecognizer dgr = (DefaultDragGestureRecognizer) UIPasswordField.this.getDragGestureRecognizer();
                if (dgr.isBlockingMouseEvent(e)) {
                    // Returning early drops the event, so the field's own mouse listeners never
                    // see it.
                    return;
                }
            }
            super.processMouseEvent(e);
        }

        @Override
        protected void processMouseMotionEvent(MouseEvent e) {
            // The same check for motion events, so blocked drags do not reach the field's motion
            // listeners.
            if (UIPasswordField.this.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer) {
                DefaultDragGestureRecognizer dgr = (DefaultDragGestureRecognizer) UIPasswordField.this.getDragGestureRecognizer();
                if (dgr.isBlockingMouseEvent(e)) {
                    return;
                }
            }
            super.processMouseMotionEvent(e);
        }

        @Override
        public void autoscroll(Point cursorLocn) {
            DnDUtilities.autoscroll(cursorLocn, this);
        }

        @Override
        public Insets getAutoscrollInsets() {
            return DnDUtilities.getAutoscrollInsets(this);
        }

        @Override
        public void setIsTemplate(boolean isTemplate) {
            this.template = isTemplate;
        }

        @Override
        public boolean isTemplate() {
            return this.template;
        }

        @Override
        // templates skip invalidation
        public void invalidate() {
            if (!isTemplate())
                super.invalidate();
        }
    }

}
