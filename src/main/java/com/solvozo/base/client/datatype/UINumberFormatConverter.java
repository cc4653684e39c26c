package com.solvozo.base.client.datatype;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Converts between strings and numbers with a {@link DecimalFormat}. The number class is given by name; a name that
 * is no number class gives {@link BigDecimal}.
 */
public class UINumberFormatConverter implements IStringConverter<Number> {

    private final Class<?> numberClass;

    private DecimalFormat format;

    protected UINumberFormatConverter(Class<?> numberClass) {
        this.numberClass = numberClass;
        setDecimalFormat(null);
    }

    public static UINumberFormatConverter getInstance(String className) {
        return new UINumberFormatConverter(UIFloatingDecimalConverter.getNumberClass(className));
    }

    /**
     * Takes the number format of the given locale (the default locale if <code>null</code>).
     */
    public void setDecimalFormat(Locale locale) {
        NumberFormat numberFormat = locale == null ? NumberFormat.getNumberInstance() : NumberFormat.getNumberInstance(locale);
        format = numberFormat instanceof DecimalFormat ? (DecimalFormat)numberFormat : new DecimalFormat();
        format.setParseBigDecimal(true);
    }

    public void setGroupingUsed(boolean groupingUsed) {
        format.setGroupingUsed(groupingUsed);
    }

    public void setMaximumFractionDigits(int digits) {
        format.setMaximumFractionDigits(digits);
    }

    public void setMinimumFractionDigits(int digits) {
        format.setMinimumFractionDigits(digits);
    }

    /**
     * @param roundingMode a rounding mode as the <tt>ROUND_</tt> constants of <tt>BigDecimal</tt>
     */
    public void setRoundingMode(int roundingMode) {
        format.setRoundingMode(RoundingMode.valueOf(roundingMode));
    }

    public void applyPattern(String pattern, DecimalFormatSymbols symbols) {
        format.setDecimalFormatSymbols(symbols);
        format.applyPattern(pattern);
    }

    @Override
    public Number convertToObject(String s) throws DataTypeConversionException {
        String text = s.trim();
        ParsePosition position = new ParsePosition(0);
        Number number = format.parse(text, position);
        if (number == null || position.getIndex() < text.length()) {
            throw UIFloatingDecimalConverter.createException(s);
        }
        try {
            if (number instanceof BigDecimal) {
                return UIFloatingDecimalConverter.toNumberClass((BigDecimal)number, numberClass);
            }
            // NaN, infinity or -0.0
            if (numberClass == Float.class) {
                return Float.valueOf(number.floatValue());
            }
            if (numberClass == Double.class) {
                return Double.valueOf(number.doubleValue());
            }
        } catch (ArithmeticException e) {
            // fraction or out of range of the number class
        }
        throw UIFloatingDecimalConverter.createException(s);
    }

    @Override
    public String convertToString(Number object) {
        return format.format(object);
    }

    /**
     * The text to edit shows no grouping separators.
     */
    @Override
    public String convertToEditString(Number object) {
        DecimalFormat editFormat = (DecimalFormat)format.clone();
        editFormat.setGroupingUsed(false);
        return editFormat.format(object);
    }
}
