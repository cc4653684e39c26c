/*
 * Accepts a typed string as the value only when it matches a configurable validation expression,
 * and separately screens each insertion against an input-filter expression. All matching goes
 * through one static IRegularExpressionMatcher shared by every instance, a
 * JdkRegularExpressionMatcher unless replaced through setRegularExpressionMatcher.
 * doStringToObjectConversion returns the text itself or throws with an ErrorObject holding the
 * error code, the text and the validation expression. filterInput returns the insertion unchanged
 * to accept it or null to reject it.
 */
package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;

import javax.swing.text.AttributeSet;

/**
 * A regular expression data type.
 */
@SuppressWarnings("serial")
public class UIRegularExpressionDataType extends UIDataType {

    // encoded string table, decoded once at class initialization
    private static final String[] STRINGS = {
            decode(""), decode(""), decode("")
    };
    private String validateExpression = STRINGS[0];
    private String inputFilterExpression = STRINGS[0];
    /**
     * Read through the protected getter, so a subclass can supply its own code instead of this
     * field.
     */
    private String valueDoesNotMatchErrorCode = STRINGS[1];
    /**
     * Static, so replacing it changes matching for every instance, including ones already created.
     */
    private static IRegularExpressionMatcher matcher = new JdkRegularExpressionMatcher();

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 51;
                break;
            case 1:
                key = 25;
                break;
            case 2:
                key = 48;
                break;
            case 3:
                key = 113;
                break;
            default:
                key = 92;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public String getInputFilterExpressionString() {
        return inputFilterExpression;
    }

    public void setInputFilterExpressionString(String inputFilterExpression) {
        this.inputFilterExpression = inputFilterExpression;
    }

    public String getValidateExpressionString() {
        return validateExpression;
    }

    public void setValidateExpressionString(String validateExpression) {
        this.validateExpression = validateExpression;
    }

    public static void setRegularExpressionMatcher(IRegularExpressionMatcher matcher) {
        UIRegularExpressionDataType.matcher = matcher;
    }

    @Override
    protected Object doStringToObjectConversion(String text, Object currentValue) throws DataTypeConversionException {
        // currentValue is ignored, and the accepted value is the unchanged input String, not a
        // parsed object.
        if (matchPattern(validateExpression, text)) {
            return text;
        } else {
            throw new DataTypeConversionException(STRINGS[2], new ErrorObject(getValueDoesNotMatchErrorCode(),
                    text, new Object[] { validateExpression }));
        }
    }

    @Override
    public String filterInput(int offset, String text, String currentText, AttributeSet attributeSet) {
        // Empty insertions are always accepted before any expression is consulted, even when the
        // filter expression is null.
        if (text.length() == 0) {
            return text;
        }
        // A null filter expression rejects every non-empty insertion, which blocks typing
        // altogether.
        if (inputFilterExpression == null) {
            return null;
        }
        // Only the inserted fragment is matched, not the field text with the insertion applied;
        // offset and attributeSet are not used.
        if (matchPattern(inputFilterExpression, text)) {
            return text;
        } else {
            return null;
        }
    }

    /**
     * Whether the given value matches the given pattern.
     *
     * @param pattern Pattern.
     * @param value Value.
     * @return Whether the given value matches the given pattern.
     */
    public boolean matchPattern(String pattern, String value) {
        return getMatcher().match(pattern, value);
    }

    /**
     * Reads the static field on each call, so a later setRegularExpressionMatcher takes effect at
     * once.
     */
    private IRegularExpressionMatcher getMatcher() {
        return matcher;
    }

    protected String getValueDoesNotMatchErrorCode() {
        return valueDoesNotMatchErrorCode;
    }

    public void setValueDoesNotMatchErrorCode(String errorCode) {
        this.valueDoesNotMatchErrorCode = errorCode;
    }

}
