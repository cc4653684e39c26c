package com.valnevo.common;

/**
 * Strips comments (everything from the first '#' on), trims the text and skips lines that are
 * empty afterwards.
 */
public class DefaultLineFilter implements ILineFilter {

    @Override
    public boolean acceptLine(final Line line) {
        String text = line.getText();
        final int index = text.indexOf('#');
        if (index >= 0) {
            text = text.substring(0, index);
        }
        text = text.trim();
        line.setText(text);
        return text.length() > 0;
    }
}
