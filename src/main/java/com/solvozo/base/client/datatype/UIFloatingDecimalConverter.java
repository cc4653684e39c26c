/*
 * Parses and formats numbers of one Number class chosen by name. Double and Float are parsed by
 * their own valueOf methods. Every other class is parsed as a BigDecimal and then narrowed
 * exactly, so a fraction or overflow fails. NumberFormatException and ArithmeticException both
 * become a DataTypeConversionException carrying the text as given.
 */
package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Converts between strings and numbers the way <tt>java.lang</tt> does (<tt>valueOf</tt> / <tt>toString</tt>). The
 * number class is given by name; a name that is no number class gives {@link BigDecimal}.
 */
public class UIFloatingDecimalConverter implements IStringConverter<Number> {

    static final String NOT_A_NUMBER = "notANumber";

    private final Class<?> numberClass;

    protected UIFloatingDecimalConverter(Class<?> numberClass) {
        this.numberClass = numberClass;
    }

    public static UIFloatingDecimalConverter getInstance(String className) {
        return new UIFloatingDecimalConverter(getNumberClass(className));
    }

    @Override
    public Number convertToObject(String s) throws DataTypeConversionException {
        // Only surrounding whitespace is removed. The error still reports the untrimmed text s.
        String text = s.trim();
        try {
            if (numberClass == Double.class) {
                return Double.valueOf(text);
            }
            if (numberClass == Float.class) {
                return Float.valueOf(text);
            }
            // Example for Integer: "12.0" parses to 12.0 and intValueExact gives 12. "12.5" and
            // "3000000000" throw ArithmeticException, which ends as a conversion error.
            return toNumberClass(new BigDecimal(text), numberClass);
        } catch (NumberFormatException e) {
            throw createException(s);
        } catch (ArithmeticException e) {
            throw createException(s);
        }
    }

    @Override
    public String convertToString(Number object) {
        // BigDecimal uses toPlainString, so 1E+3 shows as 1000 instead of in exponent form. Other
        // numbers use String.valueOf, which turns null into "null".
        return object instanceof BigDecimal ? ((BigDecimal)object).toPlainString() : String.valueOf(object);
    }

    @Override
    public String convertToEditString(Number object) {
        return convertToString(object);
    }

    static DataTypeConversionException createException(String text) {
        return new DataTypeConversionException("Not a number: " + text, new ErrorObject(NOT_A_NUMBER, text));
    }

    /**
     * Falls back to BigDecimal when the name is null, names no loadable class, or names a class
     * that is not a Number.
     */
    static Class<?> getNumberClass(String className) {
        if (className != null) {
            try {
                Class<?> c = Class.forName(className);
                if (Number.class.isAssignableFrom(c)) {
                    return c;
                }
            } catch (ClassNotFoundException e) {
                // no such class: BigDecimal
            }
        }
        return BigDecimal.class;
    }

    /**
     * @throws ArithmeticException if the value has a fraction or is out of range of an integral number class
     */
    static Number toNumberClass(BigDecimal value, Class<?> numberClass) {
        if (numberClass == Byte.class) {
            return Byte.valueOf(value.byteValueExact());
        }
        if (numberClass == Short.class) {
            return Short.valueOf(value.shortValueExact());
        }
        if (numberClass == Integer.class) {
            return Integer.valueOf(value.intValueExact());
        }
        if (numberClass == Long.class) {
            return Long.valueOf(value.longValueExact());
        }
        if (numberClass == BigInteger.class) {
            return value.toBigIntegerExact();
        }
        // Float and Double round through floatValue/doubleValue instead of failing. For Byte, 200
        // throws because byteValueExact only accepts -128 to 127. Any other class, BigDecimal
        // included, gets the value unchanged.
        if (numberClass == Float.class) {
            return Float.valueOf(value.floatValue());
        }
        if (numberClass == Double.class) {
            return Double.valueOf(value.doubleValue());
        }
        return value;
    }
}
