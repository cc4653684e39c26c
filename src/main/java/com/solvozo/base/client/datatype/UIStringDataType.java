/*
 * Filters text typed into a string field: it first changes the case of the insertion according to
 * mode, then shortens or rejects it so the field stays within maxLength. Mode 0 leaves text
 * unchanged, 1 and 2 use String upper and lower case, and 3 and 4 use the StringUtilities
 * character-wise forms. A maxLength of -1 means no limit, and ignoreLongStringCompletely chooses
 * between cutting an insertion to fit and refusing it whole.
 */
package com.solvozo.base.client.datatype;

import com.valnevo.common.StringUtilities;

import javax.swing.text.AttributeSet;

/**
 * string data type.
 */
@SuppressWarnings("serial")
public class UIStringDataType extends UIDataType {

    // encoded string, decoded once at class initialization
    private static final String TEXT = decode("");
    /**
     * Only 0 to 4 are valid, but setMode accepts any int; a bad mode is reported only when
     * convertInput runs.
     */
    private int mode = 0;
    /**
     * Only -1 counts as unlimited; another negative value makes the non-ignore branch return an
     * empty string, and the ignore branch reject any non-empty insertion.
     */
    private int maxLength = -1;
    private boolean ignoreLongStringCompletely;

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 88;
                break;
            case 1:
                key = 66;
                break;
            case 2:
                key = 11;
                break;
            case 3:
                key = 87;
                break;
            default:
                key = 17;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int max) {
        this.maxLength = max;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIgnoreLongStringCompeletely(boolean ignoreLongStringCompletely) {
        this.ignoreLongStringCompletely = ignoreLongStringCompletely;
    }

    public boolean getIgnoreLongStringCompeletely() {
        return ignoreLongStringCompletely;
    }

    @Override
    public String filterInput(int offset, String text, String currentText, AttributeSet attributeSet) {
        // Turning null into an empty string lets convertInput and the length checks below work
        // without a null test.
        if (text == null) {
            text = ""; //$NON-NLS-1$
        }
        // convert case
        String inputConverted = convertInput(text);
        // maxLength filter, -1 means no limit
        if (getMaxLength() == -1) {
            return inputConverted;
        }
        boolean ignore = getIgnoreLongStringCompeletely();
        int end = 0;
        // Example with maxLength 5 and current text "abc": inserting "xyz" gives 6 > 5, so ignore
        // mode returns null while the other mode keeps min(3, 5 - 3) = 2 characters, "xy".
        if (ignore) {
            int lengthIfInserted = inputConverted.length() + currentText.length();
            if (lengthIfInserted > getMaxLength()) {
                // don't accept any input
                return null;
            } else {
                // Here lengthIfInserted is within maxLength, so this minimum always equals the
                // whole input length and nothing is cut.
                end = Math.min(inputConverted.length(), getMaxLength() - currentText.length());
            }
        } else {
            // The outer max guards text that is already over the limit: with maxLength 3 and
            // current text "abcd", 3 - 4 = -1 becomes 0, so an empty string is returned instead of
            // null.
            end = Math.max(0, Math.min(inputConverted.length(), getMaxLength() - currentText.length()));
        }
        inputConverted = inputConverted.substring(0, end);
        return inputConverted;
    }

    /**
     * Convert Input.
     *
     * @param input Input.
     * @return Result.
     */
    protected String convertInput(String input) {
        // toUpperCase and toLowerCase without an argument use the default locale, so results can
        // vary between machines.
        switch (getMode()) {
        case 0:
            return input;
        case 1:
            return input.toUpperCase();
        case 2:
            return input.toLowerCase();
        case 3:
            return StringUtilities.toUpperCaseByCharacter(input);
        case 4:
            return StringUtilities.toLowerCaseByCharacter(input);
        default:
            // The message is the decoded text followed by the unsupported mode number.
            throw new IllegalStateException(TEXT + getMode());
        }
    }

}
