/*
 * Creates a one-line text field proxy whose Swing field uses a document that passes typed text
 * through this proxy before insertion. The field can also drop mouse events when its drag gesture
 * recognizer blocks them, and it supports autoscrolling during drag and drop.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.datatype.IDataType;
import com.solvozo.base.client.dnd.DefaultDragGestureRecognizer;
import com.solvozo.base.client.dnd.DnDUtilities;

import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

/**
 * Proxy of a one-line text field; its data type filters what is typed and converts the text.
 */
public class UITextField extends UITextComponent {

    @Override
    protected Object createBasicObject(Object[] constructorArgs) {
        return new BasicTextField();
    }

    public JTextField getBasicTextField() {
        return (JTextField) getBasicObject();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        // The document goes in after the superclass state setup; it drops null text and any insert
        // for which filterInput returns null.
        getBasicTextField().setDocument(new UiPlainDocument(this));
    }

    public void setDataType(IDataType dataType) {
        fDataType = dataType;
        // During state initialization the refresh is skipped; afterwards the text is reloaded from
        // the model right away under the new type.
        if (!isInitializingState()) {
            updateFromModel();
        }
    }

    public class BasicTextField extends JTextField implements Autoscroll {

        private static final long serialVersionUID = 1L;

        @Override
        protected void processMouseEvent(MouseEvent e) {
            // Only a DefaultDragGestureRecognizer can block an event; with any other recognizer
            // the event reaches the field unchanged.
            if (getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer) {
                if (((DefaultDragGestureRecognizer) getDragGestureRecognizer()).isBlockingMouseEvent(e)) {
                    return;
                }
            }
            super.processMouseEvent(e);
        }

        @Override
        protected void processMouseMotionEvent(MouseEvent e) {
            if (getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer) {
                if (((DefaultDragGestureRecognizer) getDragGestureRecognizer()).isBlockingMouseEvent(e)) {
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
    }
}
