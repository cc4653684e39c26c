package com.solvozo.base.shared.internal;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds one value, or values by key once a value is put under a key. {@link #toObject()} returns the value, or the
 * map of the keyed values.
 */
public class Anything implements Serializable {

    private static final long serialVersionUID = 1L;

    public static int skipChecks;

    private Object value;

    /**
     * Creates an Anything holding null.
     */
    public Anything() {
        this(null);
    }

    public Anything(Object value) {
        this.value = value;
    }

    public Object toObject() {
        return value;
    }

    public boolean isNull() {
        return value == null;
    }

    /**
     * Puts a value under the key; a single value held so far is dropped.
     */
    @SuppressWarnings("unchecked")
    public void put(String key, Object object) {
        if (!(value instanceof Map)) {
            value = new LinkedHashMap<String, Object>();
        }
        ((Map<String, Object>)value).put(key, object);
    }

    public boolean isDefined(String key) {
        return value instanceof Map && ((Map<?, ?>)value).containsKey(key);
    }

    public Object getObject(String key) {
        return getObject(key, null);
    }

    /**
     * @return the value under the key, or the default value if the key is not defined
     */
    public Object getObject(String key, Object defaultValue) {
        return isDefined(key) ? ((Map<?, ?>)value).get(key) : defaultValue;
    }

    public int get(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        Object object = getObject(key);
        return object instanceof Number ? ((Number)object).intValue() : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object object = getObject(key);
        return object instanceof Boolean ? ((Boolean)object).booleanValue() : defaultValue;
    }

    /**
     * @return the value as a string, or the default value if the value is null
     */
    public String asString(String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    /**
     * @return the value as an int array: the elements of an array or collection (the default value for an element
     *         that is not a number), a single number, or an empty array
     */
    public int[] asIntArray(int defaultValue) {
        if (value instanceof int[]) {
            return (int[])value;
        }
        Object[] elements;
        if (value instanceof Collection) {
            elements = ((Collection<?>)value).toArray();
        } else if (value != null && value.getClass().isArray()) {
            elements = toElements(value);
        } else if (value != null) {
            elements = new Object[] { value };
        } else {
            elements = new Object[0];
        }
        int[] result = new int[elements.length];
        for (int i = 0; i < elements.length; i++) {
            result[i] = elements[i] instanceof Number ? ((Number)elements[i]).intValue() : defaultValue;
        }
        return result;
    }

    /**
     * @param indent whether to print keyed values and elements on lines of their own, indented by depth
     */
    public String print(boolean indent) {
        StringBuilder sb = new StringBuilder();
        print(sb, value, indent, 0);
        return sb.toString();
    }

    private static void print(StringBuilder sb, Object object, boolean indent, int depth) {
        if (object instanceof Anything) {
            print(sb, ((Anything)object).value, indent, depth);
        } else if (object instanceof Map) {
            Iterator<? extends Map.Entry<?, ?>> entries = ((Map<?, ?>)object).entrySet().iterator();
            sb.append('{');
            while (entries.hasNext()) {
                Map.Entry<?, ?> entry = entries.next();
                newLine(sb, indent, depth + 1);
                sb.append(entry.getKey()).append(": ");
                print(sb, entry.getValue(), indent, depth + 1);
                if (entries.hasNext()) {
                    sb.append(',');
                }
            }
            newLine(sb, indent, depth);
            sb.append('}');
        } else if (object instanceof Collection || (object != null && object.getClass().isArray())) {
            Object[] elements = object instanceof Collection ? ((Collection<?>)object).toArray() : toElements(object);
            sb.append('[');
            for (int i = 0; i < elements.length; i++) {
                newLine(sb, indent, depth + 1);
                print(sb, elements[i], indent, depth + 1);
                if (i < elements.length - 1) {
                    sb.append(',');
                }
            }
            newLine(sb, indent, depth);
            sb.append(']');
        } else {
            sb.append(object);
        }
    }

    private static Object[] toElements(Object array) {
        Object[] elements = new Object[Array.getLength(array)];
        for (int i = 0; i < elements.length; i++) {
            elements[i] = Array.get(array, i);
        }
        return elements;
    }

    private static void newLine(StringBuilder sb, boolean indent, int depth) {
        if (indent) {
            sb.append('\n');
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Anything && Arrays.deepEquals(new Object[] { value }, new Object[] { ((Anything)obj).value });
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[] { value });
    }

    @Override
    public String toString() {
        return print(false);
    }
}
