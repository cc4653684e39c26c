package com.solvozo.base.client.datatype;

import com.valnevo.common.StringUtilities;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.text.AttributeSet;

/**
 * DataType converting between strings and numbers.
 */
@SuppressWarnings({"HardCodedStringLiteral", "QuestionableName"})
public class UINumberDataType extends UIDataType {

    public static final int JAVA_LANG_STYLE = 0;
    public static final int JAVA_TEXT_STYLE = 1;

    protected String fValidChars;

    protected IStringConverter<Number> fConverter;

    private StringBuilder buffer = new StringBuilder();

    private boolean displayAllLeadingZeros;

    private int style = JAVA_LANG_STYLE;

    private Locale locale;

    private DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());

    private int minFractionDigits;

    private int maxFractionDigits;

    private boolean groupingUsed;

    private String pattern;

    private Number min;

    private Number max;

    private int roundingMode;

    private String classType;

    private boolean isDecimalClassType() {
        String classType = getClassType();

        return classType.equals(strings[4]) || classType.equals(strings[5]) || classType.equals(strings[2]) || classType.equals(strings[1])
                || classType.equals(strings[3]);
    }

    /**
     * Return the style of number representation to be used by this DataType (the <tt>String</tt> representation of
     * numbers) property.
     *
     * @return <tt>int</tt>
     */
    public int getStyle() {
        return style;
    }

    /**
     * Set the style of number representation to be used by this DataType (the <tt>String</tt> representation of numbers)
     * property.
     *
     * @param style The style to be used for number 'to <tt>String</tt>' conversions.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;

        if (locale != null) {
            setSymbols(new DecimalFormatSymbols(locale));
        } else {
            setSymbols(new DecimalFormatSymbols());
        }
    }

    /**
     * Return the <tt>DecimalFormatSymbols</tt> to be used by this DataType (the <tt>String</tt> representation of
     * numbers) property.
     *
     */
    public DecimalFormatSymbols getSymbols() {
        return symbols;
    }

    /**
     * Set the <tt>DecimalFormatSymbols</tt> to be used by this DataType (the <tt>String</tt> representation of numbers)
     * property.
     */
    public void setSymbols(DecimalFormatSymbols sym) {
        symbols = sym;
    }

    public void setCurrencySymbol(String symbol) {
        symbols.setCurrencySymbol(symbol);
    }

    public String getCurrencySymbol() {
        return symbols.getCurrencySymbol();
    }

    public char getDecimalSeparator() {
        return symbols.getDecimalSeparator();
    }

    public void setDecimalSeparator(char separator) {
        symbols.setDecimalSeparator(separator);
    }

    public char getGroupingSeparator() {
        return symbols.getGroupingSeparator();
    }

    public void setGroupingSeparator(char groupingSeparator) {
        symbols.setGroupingSeparator(groupingSeparator);
    }

    /**
     * Return the <tt>displayAllLeadingZeros</tt> property value. This value specifies whether all leading zeros in the
     * textfield, for which the objects assigned to it is being parsed, should be displayed or not.
     *
     * @return <tt>true</tt> if all leading zeros should be displayed.
     */
    public boolean isDisplayAllLeadingZeros() {
        return displayAllLeadingZeros;
    }

    /**
     * Set the <tt>displayAllLeadingZeros</tt> property value. This value specifies whether all leading zeros in the
     * textfield, for which the objects assigned to it is being parsed, should be displayed or not.
     *
     * @param display Set to <tt>true</tt> if all leading zeros should be displayed.
     */
    public void setDisplayAllLeadingZeros(boolean display) {
        displayAllLeadingZeros = display;
    }

    /**
     * Return the <i>maxFractionDigits</i> property value. This value specifies the maximum number of digits which can be
     * in the <i>fractionDigits</i> portion (the digits to the right of the decimal point) of the number representation.
     *
     * @return <tt>int</tt>: The maximum number of fraction digits allowed.
     */
    public int getMaxFractionDigits() {
        return maxFractionDigits;
    }

    /**
     * Set the <i>maxFractionDigits</i> property value. This value specifies the maximum number of digits which can be
     * in the <i>fractionDigits</i> portion (the digits to the right of the decimal point) of the number representation.
     */
    public void setMaxFractionDigits(int maxLength) {
        maxFractionDigits = maxLength;
    }

    /**
     * Return the <i>minFractionDigits</i> property value. This value specifies the minimum number of digits which must be
     * in the <i>fractionDigits</i> portion (the digits to the right of the decimal point) of the number representation.
     *
     * @return <tt>int</tt>: The minimum number of fraction digits allowed.
     */
    public int getMinFractionDigits() {
        return minFractionDigits;
    }

    /**
     * Set the <i>minFractionDigits</i> property value. This value specifies the minimum number of digits which must be
     * in the <i>fractionDigits</i> portion (the digits to the right of the decimal point) of the number representation.
     */
    public void setMinFractionDigits(int minLength) {
        minFractionDigits = minLength;
    }

    /**
     * Return the <tt>groupingUsed</tt> property value.
     *
     * @return <tt>true</tt> if grouping is on.
     */
    public boolean isGroupingUsed() {
        return groupingUsed;
    }

    /**
     * Set the <tt>groupingUsed</tt> property value.
     *
     * @param groupingUsed Whether grouping is on.
     */
    public void setGroupingUsed(boolean groupingUsed) {
        this.groupingUsed = groupingUsed;
    }

    /**
     * Return this <tt>DataType's</tt> {@link java.text.DecimalFormat} <tt>pattern</tt> property value.
     *
     * @return <tt>String</tt> in the pattern specified by {@link java.text.DecimalFormat}
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Set this <tt>DataType's</tt> {@link java.text.DecimalFormat} <tt>pattern</tt> property value.
     *
     * @param pattern The pattern specified by {@link java.text.DecimalFormat}
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Get this <tt>DataType's</tt> maximum value allowed.
     *
     * @return The maximum legal value for a number.
     */
    public Number getMax() {
        return max;
    }

    /**
     * Set this <tt>DataType's</tt> maximum value allowed.
     *
     * @param maxVal The maximum legal value for a number.
     */
    public void setMax(Number maxVal) {
        max = maxVal;
    }

    /**
     * Get this <tt>DataType's</tt> minimum value allowed.
     *
     * @return The minimum legal value for a number.
     */
    public Number getMin() {
        return min;
    }

    /**
     * Set this <tt>DataType's</tt> minimum value allowed.
     *
     * @param minVal The minimum legal value for a number.
     */
    public void setMin(Number minVal) {
        min = minVal;
    }

    /**
     * Set this <tt>DataType's</tt> rounding mode.
     *
     * @param roundingMode A <tt>RoundingMode</tt> as specified in the <tt>BigDecimal</tt> javadocs.
     */
    public void setRoundingMode(int roundingMode) {
        this.roundingMode = roundingMode;
    }

    /**
     * Get this <tt>DataType's</tt> rounding mode.
     */
    public int getRoundingMode() {
        return roundingMode;
    }

    /**
     * Set numeric class type.
     */
    public void setClassType(String classType) {
        this.classType = classType;
    }

    /**
     * Get numeric class type.
     */
    public String getClassType() {
        return classType;
    }

    /**
     * Convert the given string to an object. Exception is thrown whenever this is unsuccessful.
     */
    @Override
    protected Object doStringToObjectConversion(String s, Object oldValue) throws DataTypeConversionException {
        Object result = null;
        if (!StringUtilities.isEmpty(s)) {
            // remember the leading zeros so they can be displayed again
            if (displayAllLeadingZeros) {
                skipLeadingZeros(s);
            }

            result = fConverter.convertToObject(s);
        }

        return result;
    }

    private void skipLeadingZeros(String s) {
        s = s.trim();

        buffer.setLength(0);

        int count = (s.charAt(0) == '-') ? 1 : 0;

        while (count < s.length() && s.charAt(count) == '0') {
            buffer.append(""); //$NON-NLS-1$

            count++;
        }
    }

    /**
     * Convert the <i>Object</i> param into a string.
     *
     * @param o The <tt>Object</tt> to be converted to a <tt>String</tt>.
     */
    @Override
    public String convertToString(Object o, boolean edit) {
        if (o == null) {
            return ""; //$NON-NLS-1$
        }

        String result;
        if (o instanceof Number) {
            Number num = (Number) o;

            if (edit) {
                result = fConverter.convertToEditString(num);
            } else {
                result = fConverter.convertToString(num);
            }
        } else {
            result = o.toString();
        }

        if (!displayAllLeadingZeros) {
            return result;
        }
        return prependBuffer(result);
    }

    // puts the remembered leading zeros in front of the converted value
    private String prependBuffer(String value) {
        if (value != null && value.startsWith("")) { //$NON-NLS-1$
            String rest = value.substring(1);
            if (rest.startsWith("")) { //$NON-NLS-1$
                if (buffer.length() > 0)
                    buffer = buffer.deleteCharAt(0);
            }

            return "" + buffer + value.substring(1); //$NON-NLS-1$
        }

        if (value != null) {
            if (value.startsWith("")) { //$NON-NLS-1$
                if (buffer.length() > 0)
                    buffer = buffer.deleteCharAt(0);
            }

            value = buffer + value;
        }

        return value;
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
        for (int i = 0, length = text.length(); i < length; i++)
            if (fValidChars.indexOf(text.charAt(i)) < 0 && !Character.isDigit(text.charAt(i)))
                return false;
        return true;
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        buildValidChars();
        initConverter();
    }

    public void initConverter() {
        IStringConverter dataTypeConverter = null;
        boolean decimalClassType = isDecimalClassType();

        if (style == JAVA_LANG_STYLE) {
            dataTypeConverter = UIFloatingDecimalConverter.getInstance(classType);
        } else if (style == JAVA_TEXT_STYLE) {
            UINumberFormatConverter numberFormatConverter = UINumberFormatConverter.getInstance(classType);
            numberFormatConverter.setDecimalFormat(locale);
            numberFormatConverter.setGroupingUsed(groupingUsed);
            if (decimalClassType) {
                numberFormatConverter.setMaximumFractionDigits(0);
                numberFormatConverter.setMinimumFractionDigits(0);
            } else {
                numberFormatConverter.setMaximumFractionDigits(maxFractionDigits);
                numberFormatConverter.setMinimumFractionDigits(minFractionDigits);
                numberFormatConverter.setRoundingMode(roundingMode);

            }
            if (pattern != null && symbols != null) {
                numberFormatConverter.applyPattern(pattern, symbols);
            }
            dataTypeConverter = numberFormatConverter;
        }

        if (min != null || max != null) {
            UIRangeConverter rangeConverter = UIRangeConverter.getInstance(classType, dataTypeConverter);
            rangeConverter.setMin(min);
            rangeConverter.setMax(max);
            fConverter = rangeConverter;
        } else {
            fConverter = dataTypeConverter;
        }
    }

    private void buildValidChars() {
        StringBuilder buffer = new StringBuilder(strings[0]);
        DecimalFormatSymbols sym = getSymbols();

        if (!isDecimalClassType()) {
            buffer.append(getDecimalSeparator());
        }
        buffer.append(getGroupingSeparator());
        buffer.append(sym.getMinusSign());
        buffer.append(""); //$NON-NLS-1$
        if (pattern != null) {
            if (pattern.indexOf('%') != -1) {
                buffer.append('%');
            }
            if (pattern.indexOf('\u2030') != -1) { // 0x2030: per mil
                buffer.append(sym.getPerMill());
            }
            if (pattern.indexOf('\u00a4') != -1) { // 0x00a4: currency
                buffer.append(getCurrencySymbol());
            }
        }
        fValidChars = buffer.toString();
    }

    private static final String[] strings;

    static {
        String[] decodedStrings = new String[6];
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
                case 4:
                    encodedString = "";
                    break;
                default:
                    encodedString = "";
                    break;
            }
            char[] chars = encodedString.toCharArray();
            for (int j = 0, length = chars.length; j < length; j++) {
                chars[j] = (char) (chars[j] ^ ("\\G){?" ).charAt(j % 5));//$NON-NLS-1$
            }
            encodedString = new String(chars).intern();
            decodedStrings[i] = encodedString;
        }
        strings = decodedStrings;
    }

}
