/*
 * Static argument checks that throw IllegalArgumentException on bad input. Each message joins the
 * offending values with fragments from a table that decode builds when the class loads.
 * checkNotBlank depends on checkNotNull running first.
 */
package com.solvozo.license;

public final class Preconditions {

    private static final String[] strings = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };
        
    
    private Preconditions() {}
    
    /**
     * @throws IllegalArgumentException if <code>indexFrom</code> or <code>indexTo</code> is smaller than 0
     *         or <code>indexTo</code> is smaller than <code>indexFrom</code>
     */
    public static void checkIndexPair(final int indexFrom, final int indexTo) {
        // Rejecting negatives first means the subtraction below cannot overflow, since both values
        // are now at least 0.
        if (indexFrom < 0 || indexTo < 0) {
            throw new IllegalArgumentException(strings[5]);
        }
        // Equal indices pass, so an empty pair such as (3, 3) is accepted.
        if ((indexTo - indexFrom) < 0) {
            throw new IllegalArgumentException(indexTo + strings[0] + indexFrom + "");
        }
    }
    
    /**
     * @throws IllegalArgumentException if <code>max</code> is smaller than <code>min</code>
     *         or <code>value</code> is not in range <code>[min, max]</code>
     */
    public static void checkRange(final int value, final int min, final int max) {
        // A single-value range where min equals max is allowed.
        if (max - min < 0) {
            throw new IllegalArgumentException(max + strings[0] + min + "");
        }
        
        // Both bounds are inclusive, so value 5 passes for min 5 and max 5, while 4 and 6 fail.
        if (min > value || max < value) {
            throw new IllegalArgumentException(value + strings[1] + min + "" + max + "");
        }
    }
    
    
    /**
     * Throws an <code>IllegalArgumentException</code> if <code>argument==null</code>.
     */
    public static void checkNotNull(final Object argument, final String argumentName) {
        if (argument == null) {
            throw new IllegalArgumentException(StringUtils.capitalize(argumentName) + strings[3]);
        }
    }
    
    /**
     * Throws an <code>IllegalArgumentException</code> if <code>argument &lt; 0</code>.
     */
    public static void checkNonNegative(final int argument) {
        // Zero is accepted; only values below it throw.
        if (argument < 0) {
            throw new IllegalArgumentException(argument + strings[4]);
        }
    }
    
    /**
     * Throws an <code>IllegalArgumentException</code> if <code>argument &lt; 0</code>.
     */
    public static void checkNonNegative(final long argument) {
        if (argument < 0) {
            throw new IllegalArgumentException(argument + strings[4]);
        }
    }

    /**
     * Throws an <code>IllegalArgumentException</code> if <code>value</code> is <code>null</code> or blank.
     */
    public static final void checkNotBlank(final String value, final String parameterName) {
        // The null check must come first, or value.trim() would throw NullPointerException instead
        // of IllegalArgumentException.
        Preconditions.checkNotNull(value, parameterName);
        // trim removes characters up to U+0020, so a value holding only spaces or tabs counts as
        // blank.
        if (value.trim().length() == 0) {
            // The parameter name is put into the message through a format string from the table.
            throw new IllegalArgumentException(String.format(strings[2], parameterName));
        }
    }

    /**
     * Each character is XORed with a key picked by its index modulo 5, so index 7 uses the key for
     * remainder 2.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int idx = 0; idx < chars.length; idx = idx + 1) {
            int key;
            switch (idx % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[idx] = (char) (chars[idx] ^ key);
        }
        return new String(chars).intern();
    }
}
