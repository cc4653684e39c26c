/*
 * Text area component whose Swing text area drops mouse events while its
 * DefaultDragGestureRecognizer reports them as blocked, and which supports drag-and-drop
 * autoscroll through DnDUtilities. After initialization its text lives in a UiPlainDocument tied
 * to this component. append, setColumns and the two wrap setters act directly on the Swing text
 * area; append also calls updateToModel(true) after setting the new value.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.dnd.DefaultDragGestureRecognizer;
import com.solvozo.base.client.dnd.DnDUtilities;

import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

public class UITextArea extends UITextComponent
{

    public class BasicTextArea extends JTextArea implements Autoscroll
    {

        private static final long serialVersionUID = 1L;

        protected void processMouseEvent(MouseEvent e)
        {

            // Only a recognizer of the default type is asked. When it reports this event as
            // blocked, the event never reaches Swing's handling; any other recognizer, or none,
            // leaves processing unchanged.
            if (getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer)
            {
                if (((DefaultDragGestureRecognizer) getDragGestureRecognizer()).isBlockingMouseEvent(e))
                {
                    return;
                }
            }
            super.processMouseEvent(e);
        }

        @Override
        protected void processMouseMotionEvent(MouseEvent e)
        {
            // The same blocking check as for mouse events, applied to drags and moves.
            if (getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer)
            {
                if (((DefaultDragGestureRecognizer) getDragGestureRecognizer()).isBlockingMouseEvent(e))
                {
                    return;
                }
            }
            super.processMouseMotionEvent(e);
        }

        // ------------- AutoscrollSupport - Handling
        @Override
        public void autoscroll(Point p)
        {
            DnDUtilities.autoscroll(p, this);
        }

        // Provide insets for Autoscroll
        @Override
        public Insets getAutoscrollInsets()
        {
            return DnDUtilities.getAutoscrollInsets(this);
        }
    }

    public void append(String str)
    {
        // The new value is the Swing text area's current text with str added at the end;
        // updateToModel(true) is called only after setValue.
        setValue(getBasicTextArea().getText() + str);
        updateToModel(true);
    }

    public void setLineWrap(boolean lineWrap)
    {
        getBasicTextArea().setLineWrap(lineWrap);
        // revalidate makes the new wrapping mode change the preferred size and layout, and repaint
        // redraws the lines.
        getBasicTextArea().revalidate();
        getBasicTextArea().repaint();
    }

    public void setWrapStyleWord(boolean wrapStyleWord)
    {
        getBasicTextArea().setWrapStyleWord(wrapStyleWord);
        getBasicTextArea().revalidate();
        getBasicTextArea().repaint();
    }

    protected void postInitializeState()
    {
        super.postInitializeState();
        // JTextArea keeps the tab size as a document property, so it is read before the document
        // is replaced and written back afterwards; otherwise the new document would not have it.
        int tabSize = getBasicTextArea().getTabSize();
        getBasicTextArea().setDocument(new UiPlainDocument(this));
        getBasicTextArea().setTabSize(tabSize);
    }

    public void setColumns(int columns)
    {
        // The inherited fColumns field and the Swing column count are kept equal.
        this.fColumns = columns;
        getBasicTextArea().setColumns(this.fColumns);
    }

    protected Object createBasicObject(Object[] args)
    {
        return new BasicTextArea();
    }

    public BasicTextArea getBasicTextArea()
    {
        return (BasicTextArea) getBasicObject();
    }
}
