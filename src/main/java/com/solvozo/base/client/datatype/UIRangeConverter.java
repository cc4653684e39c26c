/*
 * Wraps another string converter for numbers and rejects parsed values that fall outside an
 * optional lower and upper bound. A static registry maps a key string to a concrete subclass:
 * getInstance looks the class up and builds it reflectively around the given delegate, and
 * addRangeConverter adds or replaces entries. Formatting calls pass straight to the delegate,
 * while convertToObject parses through the delegate and then runs checkRange, which asks the
 * subclass's isTooSmall and isTooBig and throws a DataTypeConversionException carrying an
 * ErrorObject. Nested subclasses supply those comparisons for Byte, Short, Integer, Long,
 * BigInteger, Float, Double and BigDecimal.
 */
package com.solvozo.base.client.datatype;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.solvozo.base.shared.ErrorObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public abstract class UIRangeConverter<T extends Number> implements IStringConverter<T> {

    // encoded string table, decoded once at class initialization
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };
    /**
     * Static initializers run in textual order, so this map can only be built because STRINGS is
     * declared and filled above it, since createConverterClassMap reads from it. The one map is
     * shared by every getInstance and addRangeConverter call, and putting an existing key replaces
     * the class stored for it.
     */
    private static final Map<String, Class<?>> converterClasses = createConverterClassMap();
    /**
     * Does all parsing and formatting; this class only adds the range check after parsing.
     */
    private IStringConverter<T> delegate;
    /**
     * A null bound means that side is unchecked; both start as null, so a fresh converter accepts
     * every value the delegate parses.
     */
    private T min, max;

    /**
     * Fills the default registry with eight entries, one per nested subclass, each keyed by an
     * entry of the string table.
     */
    private static final Map<String, Class<?>> createConverterClassMap() {
        Map<String, Class<?>> map = new HashMap<String, Class<?>>();
        map.put(STRINGS[14], UIByteRangeConverter.class);
        map.put(STRINGS[11], UIShortRangeConverter.class);
        map.put(STRINGS[13], UIIntegerRangeConverter.class);
        map.put(STRINGS[12], UILongRangeConverter.class);
        map.put(STRINGS[17], UIBigIntegerRangeConverter.class);
        map.put(STRINGS[18], UIFloatRangeConverter.class);
        map.put(STRINGS[16], UIDoubleRangeConverter.class);
        map.put(STRINGS[15], UIBigDecimalRangeConverter.class);
        return map;
    }

    /**
     * XORs each character with a key picked by its position modulo 5, so the five keys repeat; for
     * example a character at index 7 uses 7 % 5 = 2 and is XORed with 87. The result is interned,
     * so equal decoded strings share one instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 43;
                break;
            case 1:
                key = 120;
                break;
            case 2:
                key = 87;
                break;
            case 3:
                key = 110;
                break;
            default:
                key = 115;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Null arguments are rejected by AssertUtilities before the map changes. getInstance later
     * passes the class and a delegate to ClassUtilities.createAccessibleInstance, so a registered
     * class should be constructible from a delegate in the way the nested subclasses are.
     */
    public static <N extends Number, T extends UIRangeConverter<N>> void addRangeConverter(String className, Class<T> rangeConverterClass) {
        AssertUtilities.assertNotNull(className, STRINGS[6]);
        AssertUtilities.assertNotNull(rangeConverterClass, STRINGS[7]);
        converterClasses.put(className, rangeConverterClass);
    }

    public static <T extends Number> UIRangeConverter<T> getInstance(String className, IStringConverter<T> delegate) {
        AssertUtilities.assertNotNull(className, STRINGS[6]);
        // The key must match a registered key exactly; there is no fallback to a default
        // converter.
        Class<?> converterClass = converterClasses.get(className);
        if (converterClass == null) {
            // The message joins string-table pieces with the short class name and the requested
            // key, so the key that failed appears in the error.
            throw new IllegalArgumentException(STRINGS[8] + ClassUtilities.getShortClassName(UIRangeConverter.class) + STRINGS[9] + className + STRINGS[10]);
        }
        // The cast is unchecked: nothing here verifies that the number type behind the key matches
        // the type parameter of the delegate the caller passes.
        return (UIRangeConverter<T>) ClassUtilities.createAccessibleInstance(converterClass, delegate);
    }

    public UIRangeConverter(IStringConverter<T> delegate) {
        // This check runs only when Java assertions are enabled; otherwise a null delegate is
        // stored and the first conversion call fails on it.
        assert delegate != null : STRINGS[1];
        this.delegate = delegate;
    }

    /**
     * Nothing checks that max is not below min; null clears the upper bound.
     */
    public void setMax(T max) {
        this.max = max;
    }

    public void setMin(T min) {
        this.min = min;
    }

    public T getMin() {
        return min;
    }

    public T getMax() {
        return max;
    }

    @Override
    public String convertToEditString(T t) {
        return delegate.convertToEditString(t);
    }

    @Override
    public T convertToObject(String s) throws DataTypeConversionException {
        // Parsing comes first, so a parse failure in the delegate is thrown before any bound is
        // looked at.
        T object = delegate.convertToObject(s);
        checkRange(object);
        return object;
    }

    /**
     * The lower bound is checked before the upper one, so a value reports at most one failure.
     * When both bounds are set, either failure uses the not-in-range error object with both
     * bounds; with one bound, the specific one is used. Example: min 1, max 10, input 0 gives
     * not-in-range with {1, 10}; min 1 alone, input 0 gives too-small with {1}. The subclass tests
     * are strict, so a value equal to a bound passes.
     */
    private void checkRange(T object) throws DataTypeConversionException {
        T minBound = min;
        T maxBound = max;
        if (minBound != null) {
            if (isTooSmall(object, min)) {
                ErrorObject errorObj;
                if (maxBound == null) {
                    errorObj = createValueTooSmallErrorObject(object, min);
                } else {
                    errorObj = createValueNotInRangeErrorObject(object, min, max);
                }
                // The lower-bound failure uses a different message entry than the upper-bound
                // failure below, while the error object holds the details.
                throw new DataTypeConversionException(STRINGS[3], errorObj);
            }
        }
        if (maxBound != null) {
            if (isTooBig(object, max)) {
                ErrorObject errorObj;
                if (minBound == null) {
                    errorObj = createValueTooBigErrorObject(object, max);
                } else {
                    errorObj = createValueNotInRangeErrorObject(object, min, max);
                }
                throw new DataTypeConversionException(STRINGS[2], errorObj);
            }
        }
    }

    @Override
    public String convertToString(T object) {
        return delegate.convertToString(object);
    }

    /**
     * Must return true only when object is strictly below minimum; checkRange calls it only with a
     * non-null minimum.
     */
    protected abstract boolean isTooSmall(T object, T minimum);

    /**
     * Must return true only when object is strictly above maximum; checkRange calls it only with a
     * non-null maximum.
     */
    protected abstract boolean isTooBig(T object, T maximum);

    /**
     * The ErrorObject holds a code from the string table, the rejected value, and an argument
     * array that holds just the violated bound.
     */
    protected static <T extends Number> ErrorObject createValueTooSmallErrorObject(T object, T min) {
        return new ErrorObject(STRINGS[0], object, new Object[]{min});
    }

    /**
     * Arguments are ordered min then max, the same order for a failure on either side.
     */
    protected static <T extends Number> ErrorObject createValueNotInRangeErrorObject(T object, T min, T max) {
        return new ErrorObject(STRINGS[5], object, new Object[]{min, max});
    }

    protected static <T extends Number> ErrorObject createValueTooBigErrorObject(T object, T max) {
        return new ErrorObject(STRINGS[4], object, new Object[]{max});
    }

    /**
     * The boxed bound is unboxed for a numeric comparison, so both arguments must be non-null.
     */
    public static class UIByteRangeConverter extends UIRangeConverter<Byte> {

        public UIByteRangeConverter(IStringConverter<Byte> delegate) {
            super(delegate);
        }

        @Override
        protected boolean isTooBig(Byte object, Byte maximum) {
            return maximum < object.byteValue();
        }

        @Override
        protected boolean isTooSmall(Byte object, Byte minimum) {
            return minimum > object.byteValue();
        }
    }

    public static class UIShortRangeConverter extends UIRangeConverter<Short> {

        public UIShortRangeConverter(IStringConverter<Short> delegate) {
            super(delegate);
        }

        @Override
        protected boolean isTooBig(Short object, Short maximum) {
            return maximum < object.shortValue();
        }

        @Override
        protected boolean isTooSmall(Short object, Short minimum) {
            return minimum > object.shortValue();
        }

    }

    public static class UIIntegerRangeConverter extends UIRangeConverter<Integer> {

        public UIIntegerRangeConverter(IStringConverter<Integer> delegate) {
            super(delegate);
        }

        @Override
        protected boolean isTooBig(Integer object, Integer maximum) {
            return maximum < object.intValue();
        }

        @Override
        protected boolean isTooSmall(Integer object, Integer minimum) {
            return minimum > object.intValue();
        }

    }

    public static class UILongRangeConverter extends UIRangeConverter<Long> {

        public UILongRangeConverter(IStringConverter<Long> delegate) {
            super(delegate);
        }

        @Override
        protected boolean isTooBig(Long object, Long maximum) {
            return maximum < object.longValue();
        }

        @Override
        protected boolean isTooSmall(Long object, Long minimum) {
            return minimum > object.longValue();
        }
    }

    /**
     * Uses compareTo because BigInteger has no primitive form; the bound is the receiver, so < 0
     * means the value exceeds it.
     */
    public static class UIBigIntegerRangeConverter extends UIRangeConverter<BigInteger> {

        public UIBigIntegerRangeConverter(IStringConverter<BigInteger> delegate) {
            super(delegate);
        }

        @Override
        protected boolean isTooBig(BigInteger object, BigInteger maximum) {
            return maximum.compareTo(object) < 0;
        }

        @Override
        protected boolean isTooSmall(BigInteger object, BigInteger minimum) {
            return minimum.compareTo(object) > 0;
        }
    }

    /**
     * With primitive float comparison a NaN value or bound makes both tests false, so NaN is never
     * reported as out of range here; the same holds for the Double subclass.
     */
    public static class UIFloatRangeConverter extends UIRangeConverter<Float> {

        public UIFloatRangeConverter(IStringConverter<Float> delegate) {
            super(delegate);
        }

        @Override
        protected boolean isTooBig(Float object, Float maximum) {
            return maximum < object.floatValue();
        }

        @Override
        protected boolean isTooSmall(Float object, Float minimum) {
            return minimum > object.floatValue();
        }
    }

    public static class UIDoubleRangeConverter extends UIRangeConverter<Double> {

        public UIDoubleRangeConverter(IStringConverter<Double> delegate) {
            super(delegate);
        }

        @Override
        protected boolean isTooBig(Double object, Double maximum) {
            return maximum < object.doubleValue();
        }

        @Override
        protected boolean isTooSmall(Double object, Double minimum) {
            return minimum > object.doubleValue();
        }
    }

    /**
     * compareTo compares numerically and ignores scale, so 2.0 and 2.00 count as equal and a value
     * numerically equal to a bound passes.
     */
    public static class UIBigDecimalRangeConverter extends UIRangeConverter<BigDecimal> {

        public UIBigDecimalRangeConverter(IStringConverter<BigDecimal> delegate) {
            super(delegate);
        }

        @Override
        protected boolean isTooBig(BigDecimal object, BigDecimal maximum) {
            return maximum.compareTo(object) < 0;
        }

        @Override
        protected boolean isTooSmall(BigDecimal object, BigDecimal minimum) {
            return minimum.compareTo(object) > 0;
        }
    }
}
