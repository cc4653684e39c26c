package com.valnevo.common;

/**
 * Contains utility methods dealing with strings.
 */
public final class StringUtilities {

    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    public static final String EMPTY_STRING = "";

    private StringUtilities() {
    }

    /**
     * This method is similar to Apache commons' StringUtils method of the same name.
     *
     * @param string Any string instance or null.
     * @return True if the string is empty.
     */
    public static boolean isEmpty(final String string) {
        return string == null || string.length() == 0;
    }

    /**
     * This method is similar to Apache commons' StringUtils method of the same name.
     *
     * @param string Any string instance or null.
     * @return True if the string is blank.
     */
    public static boolean isBlank(final String string) {
        return isEmpty(string) || string.trim().length() == 0;
    }

    /**
     * @param string Any string instance or null.
     * @return null if the supplied string was blank or the string itself otherwise.
     */
    public static String nullIfBlank(final String string) {
        return isBlank(string) ? null : string;
    }

    /**
     * @param string Any string instance or null.
     * @return null if the supplied string was empty or the string itself otherwise.
     */
    public static String nullIfEmpty(final String string) {
        return isEmpty(string) ? null : string;
    }

    /**
     * Replaces all occurrences of search in string.
     *
     * @param string  A string. If null, null is returned.
     * @param search  If null or empty, the string is returned unchanged.
     * @param replace If null, the string is returned unchanged.
     * @return The modified string. Equal to the input string if no instance of search is found.
     */
    public static String replaceAll(String string, String search, String replace) {
        if (string == null || isEmpty(search) || replace == null) return string;
        int start = 0;
        int index = string.indexOf(search);
        StringBuffer buffer = new StringBuffer();
        while (index != -1) {
            buffer.append(string.substring(start, index)).append(replace);
            start = index + search.length();
            index = string.indexOf(search, start);
        }
        buffer.append(string.substring(start));
        return buffer.toString();
    }

    /**
     * Removes all occurrences of a substring.
     *
     * @param string         A string or null.
     * @param stringToRemove If null or empty, the string is returned unchanged.
     * @return The modified string.
     */
    public static String remove(String string, String stringToRemove) {
        if (isEmpty(string) || isEmpty(stringToRemove)) return string;
        return StringUtilities.replaceAll(string, stringToRemove, "");
    }

    public static String deleteWhitespace(final String string) {
        if (isEmpty(string)) return string;
        final int length = string.length();
        final char[] copy = new char[length];
        int j = 0;
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(string.charAt(i))) {
                copy[j++] = string.charAt(i);
            }
        }
        // Avoid an additional allocation if our guess about an upper bound for the length was correct.
        if (j == length) return string;
        return new String(copy, 0, j);
    }

    /**
     * Returns the string with the first character capitalized.
     *
     * @param s The string. If it is null or has length 0, then it is returned as is.
     */
    public static String capitalize(String s) {
        if (isEmpty(s)) return s;
        return new StringBuffer(s.length())
                .append(Character.toTitleCase(s.charAt(0)))
                .append(s.substring(1))
                .toString();
    }

    /**
     * Prefixes a name in bean style, e.g. "set" and "text" give "setText".
     *
     * @param prefix the prefix, not null.
     * @param name   the name, not null; its first character is capitalized.
     * @return the prefix followed by the capitalized name.
     */
    public static String addPrefix(final String prefix, final String name) {
        AssertUtilities.assertNotNull(prefix, "prefix");
        AssertUtilities.assertNotNull(name, "name");
        return prefix + capitalize(name);
    }

    /**
     * Converts string to uppercase.
     * <ul>
     * <li>Uses Character.toUpperCase to change the case of the string charwise.</li>
     * <li>Only one character is used for replacement of the original character.</li>
     * </ul>
     *
     * @param string a string to process.
     * @return a new string in uppercase.
     */
    public static String toUpperCaseByCharacter(final String string) {
        AssertUtilities.assertNotNull(string, stringTable[0]);
        StringBuffer toOut = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {
            final char currentChar = string.charAt(i);
            toOut.append(Character.toUpperCase(currentChar));
        }
        return toOut.toString();
    }

    /**
     * Converts string to lowercase.
     * <ul>
     * <li>Uses Character.toLowerCase to change the case of the string charwise.</li>
     * <li>Only one character is used for replacement of the original character.</li>
     * </ul>
     *
     * @param string a string to process.
     * @return a new string in lowercase.
     */
    public static String toLowerCaseByCharacter(final String string) {
        AssertUtilities.assertNotNull(string, stringTable[0]);
        StringBuffer toOut = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {
            final char currentChar = string.charAt(i);
            toOut.append(Character.toLowerCase(currentChar));
        }
        return toOut.toString();
    }

    public static String join(String[] strings, String glueString) {
        AssertUtilities.assertNotNull(strings, stringTable[2]);
        AssertUtilities.assertNotNull(glueString, stringTable[1]);
        StringBuilder sb = new StringBuilder();

        // append strings and glue-strings to StringBuilder
        for (String s : strings) {
            sb.append(s).append(glueString);
        }

        // cut glue-string from end of StringBuilder
        if (strings.length > 0) {
            int sbLength = sb.length();
            int substractionLength = glueString.length();
            sb.setLength(sbLength - substractionLength);
        }
        return sb.toString();
    }

    private static final String[] stringTable = new String[]{
            decode(""),
            decode(""),
            decode("")};

    private static String decode(String s) {
        char[] rg = s.toCharArray();
        for (int i = 0, cch = rg.length; i < cch; i++) {
            switch (i % 5) {
                case 0:
                    rg[i] ^= 'P';
                    break;
                case 1:
                    rg[i] ^= 'G';
                    break;
                case 2:
                    rg[i] ^= 'b';
                    break;
                case 3:
                    rg[i] ^= '\177';
                    break;
                default:
                    rg[i] ^= '"';
                    break;
            }
        }
        return new String(rg).intern();

    }


}
