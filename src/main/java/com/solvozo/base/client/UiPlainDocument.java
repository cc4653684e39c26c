package com.solvozo.base.client;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Plain document of a text component proxy: inserted text passes the proxy's input filter (its data type) first.
 */
public class UiPlainDocument extends PlainDocument {

    private static final long serialVersionUID = 1L;

    private final UITextComponent textComponent;

    public UiPlainDocument(UITextComponent textComponent) {
        this.textComponent = textComponent;
    }

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        if (text == null) {
            return;
        }
        String filtered = textComponent.filterInput(offset, text, attributes);
        if (filtered == null) {
            return;
        }
        super.insertString(offset, filtered, attributes);
    }
}
