/*
 * Converts between the text a user types for a percentage and a Double, and formats numbers for
 * display with a percent sign. postInitializeState builds the number formats and symbols from the
 * locale, grouping and fractionalDigits fields at that moment, so those setters must be called
 * before it, and later setter calls do not reach the formats. Parsing and edit text use the plain
 * number format, so the value is the number as typed. Display text is made by the percent format.
 */
package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.text.AttributeSet;

public class UIPercentDataType extends UIDataType {

    /**
     * Display formatter; a percent format multiplies by 100, which is why convertToString divides
     * by 100 before calling it.
     */
    private NumberFormat percentFormat;

    /**
     * Plain locale format used both to parse input and to build edit text, so the two round-trip
     * the same way.
     */
    private NumberFormat numberFormat;

    private Locale locale;

    private DecimalFormatSymbols symbols;

    private int fractionalDigits;

    private int roundingMode;

    private boolean groupingUsed;

    /**
     * Seed set of accepted characters; postInitializeState appends the locale's symbols to it, and
     * setValidChars can replace it entirely.
     */
    @Deprecated
    protected String validChars = strings[0];

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        percentFormat = NumberFormat.getPercentInstance(locale);
        numberFormat = NumberFormat.getInstance(locale);
        symbols = new DecimalFormatSymbols(locale);

        // add the locale's separators, minus sign and percent sign
        validChars = new StringBuilder(String.valueOf(validChars)).append(symbols.getDecimalSeparator()).append(symbols.getGroupingSeparator()).append(symbols.getMinusSign())
                .append(symbols.getPercent()).toString();
        
        // Minimum and maximum fraction digits are set equal, so display always shows exactly
        // fractionalDigits digits; with 2, a value of 12.5 shows as 12.50%.
        numberFormat.setGroupingUsed(groupingUsed);
        percentFormat.setGroupingUsed(groupingUsed);
        percentFormat.setMaximumFractionDigits(fractionalDigits);
        percentFormat.setMinimumFractionDigits(fractionalDigits);
    }

    public int getFractionalDigits() {
        return fractionalDigits;
    }

    public void setFractionalDigits(int fractionalDigits) {
        this.fractionalDigits = fractionalDigits;
    }

    public boolean isGroupingUsed() {
        return groupingUsed;
    }

    public void setGroupingUsed(boolean groupingUsed) {
        this.groupingUsed = groupingUsed;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public int getRoundingMode() {
        return roundingMode;
    }

    public void setRoundingMode(int roundingMode) {
        this.roundingMode = roundingMode;
    }

    @Override
    protected Object doStringToObjectConversion(String text, Object oldObject) throws DataTypeConversionException {
        if (text == null) {
            return null;
        }
        int length = text.length();
        if (length == 0) {
            return null;
        }
        // A trailing percent sign is optional: "12.5 %" is trimmed to "12.5" and parses to 12.5. A
        // lone "%" is kept, so it fails to parse below.
        text = text.trim();
        boolean endsWithPercent = text.endsWith(String.valueOf(symbols.getPercent()));
        if (endsWithPercent && text.length() > 1) {
            text = text.substring(0, text.length() - 1).trim();
        }
        ParsePosition parsePosition = new ParsePosition(0);
        Number value = numberFormat.parse(text, parsePosition);
        // Rejects input the parser could not start on and input with leftovers; for "12abc"
        // parsing stops at index 2, which is less than the length 5, so the exception is thrown.
        if (parsePosition.getErrorIndex() > -1 || parsePosition.getIndex() < text.length()) {
            throw new DataTypeConversionException(strings[2] + text + strings[3], new ErrorObject(strings[1], text));
        }
        return new Double(value.doubleValue());
    }

    @Override
    public String convertToString(Object o, boolean edit) {
        if (o == null) {
            return ""; //$NON-NLS-1$
        }
        if (!(o instanceof Number)) {
            return o.toString();
        }
        if (edit) {
            return convertToEditString(o);
        }
        Number value = (Number) o;
        // Rounds to the display precision with roundingMode before scaling; with 2 digits and
        // half-up, 12.345 becomes 12.35, then 0.1235 is formatted as 12.35%.
        value = new BigDecimal(value.toString()).setScale(percentFormat.getMaximumFractionDigits(), roundingMode);
        double d = value.doubleValue();
        return percentFormat.format(new Double(d / 100));
    }

    public String convertToEditString(Object o) {
        NumberFormat formatter;
        if (o instanceof Double) {
            // The shared format is cloned so that raising the fraction limit to 60 for Doubles
            // does not change parsing or other edit strings; other Number types use the format's
            // own fraction limit.
            formatter = (NumberFormat) numberFormat.clone();
            formatter.setMaximumFractionDigits(60);
        } else {
            formatter = numberFormat;
        }
        return formatter.format(o);
    }

    /**
     * {@inheritDoc}
     *
     * This implementation accepts the text only if all of its characters are valid.
     */
    @Override
    public String filterInput(int offset, String text, String currentText, AttributeSet attributeSet) {
        return hasValidCharacters(text) ? text : null;
    }

    public boolean hasValidCharacters(String text) {
        // Each character must be a digit or appear in getValidChars(); empty text passes.
        for (int i = 0, length = text.length(); i < length; i++)
            if (getValidChars().indexOf(text.charAt(i)) < 0 && !Character.isDigit(text.charAt(i)))
                return false;
        return true;
    }

    /**
     * No longer supported; always throws an <tt>UnsupportedOperationException</tt>.
     *
     * @param text A <tt>String</tt> which represents a number.
     */
    @Deprecated
    public String limitFractionDigits(String text) {
        throw new UnsupportedOperationException(strings[4]);
    }

    public String getValidChars() {
        return validChars;
    }

    public void setValidChars(String validChars) {
        this.validChars = validChars;
    }

    private static final String[] strings;

    static {
        // Fills the five-entry strings table, used above for the seed characters and the message
        // texts, by combining each character with a key character chosen by j % 5.
        String[] decodedStrings = new String[5];
        for (int i = 0, n = decodedStrings.length; i < n; i++) {
            String encodedString;
            switch (i) {
                case 0:
                    encodedString = "";
                    break;
                case 1:
                    encodedString = "";
                    break;
                case 2:
                    encodedString = "";
                    break;
                case 3:
                    encodedString = "";
                    break;
                default:
                    encodedString = "";
                    break;
            }
            char[] chars = encodedString.toCharArray();
            for (int j = 0, length = chars.length; j < length; j++) {
                chars[j] = (char) (chars[j] ^ ("\u007f7V\r\u0011" ).charAt(j % 5));//$NON-NLS-1$
            }
            encodedString = new String(chars).intern();
            decodedStrings[i] = encodedString;
        }
        strings = decodedStrings;
    }

}
