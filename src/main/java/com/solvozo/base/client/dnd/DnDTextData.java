package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UITextComponent;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Drag and drop data of a text component: the dragged text and where it starts, or the drop position.
 */
public class DnDTextData implements IDnDData {

    private final UITextComponent component;
    private int position;
    private final String text;

    /**
     * @param component the text component, <code>null</code> for text dragged from outside the session
     * @param position the start of the dragged text, or the drop position
     * @param text the dragged text (at a drop: the text selected in the target)
     */
    public DnDTextData(UITextComponent component, int position, String text) {
        this.component = component;
        this.position = position;
        this.text = text;
    }

    @Override
    public UIComponent getComponent() {
        return component;
    }

    public int getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    @Override
    public Transferable createTransferable() {
        return new StringSelection(text);
    }

    /**
     * Inserts the dragged text at the drop position. A drop into the dragged text itself is refused.
     */
    @Override
    public boolean importData(IDnDData dragData) {
        if (!(dragData instanceof DnDTextData)) {
            return false;
        }
        DnDTextData source = (DnDTextData)dragData;
        if (source.text == null || source.text.length() == 0) {
            return false;
        }
        if (source.component == component) {
            if (position >= source.position && position <= source.position + source.text.length()) {
                return false;
            }
            if (position < source.position) {
                // the dragged text moves behind the inserted text
                source.position += source.text.length();
            }
        }
        try {
            component.getBasicTextComponent().getDocument().insertString(position, source.text, null);
        } catch (BadLocationException e) {
            return false;
        }
        component.getBasicTextComponent().select(position, position + source.text.length());
        return true;
    }

    @Override
    public void removeData() {
        if (component == null) {
            return;
        }
        Document document = component.getBasicTextComponent().getDocument();
        try {
            document.remove(position, text.length());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}
