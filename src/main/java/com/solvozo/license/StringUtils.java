package com.solvozo.license;

/**
 * String manipulation methods.
 */
public final class StringUtils {

    /** An empty String constant. */
    public static final String EMPTY_STRING = "";

    /** An empty String[] constant. */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static boolean flag;

    public static boolean lenient;

    // string table, decoded at class initialization
    private static final String[] MESSAGES = {
            decode(""),
            decode(""),
            decode("")
    };

    private StringUtils() {
        // empty
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Checks if a String is empty ("") or null.
     * @param str String to check. Can be null.
     * @return True if String is null or empty.
     */
    public static boolean isEmpty(String str) {
        boolean checksDisabled = UncheckedException.checksDisabled;
        if (!checksDisabled) {
            if (str == null) {
                return true;
            }
        }
        return str.length() == 0;
    }

    /**
     * Check if String is blank. String is blank if is empty (null or contains no character), or contains only whitespace characters.
     * @param str String to check.
     * @return If string is blank.
     */
    public static boolean isBlank(String str) {
        boolean checksDisabled = UncheckedException.checksDisabled;
        boolean ret = isEmpty(str);
        if (!checksDisabled) {
            if (!ret) {
                ret = str.trim().length() == 0;
            }
        }
        return ret;
    }

    /**
     * Replace blank string to null.
     */
    public static String blankToNull(String str) {
        return isBlank(str) ? null : str;
    }

    /**
     * Replace empty string to null.
     */
    public static String emptyToNull(String str) {
        return isEmpty(str) ? null : str;
    }

    /**
     * In the text, replace all occurrences of one string with another string.
     * @param text Input.
     * @param searchString String to search.
     * @param replacement String to replace the old one.
     * @return String with the string replaced.
     */
    public static String replace(String text, String searchString, String replacement) {
        boolean checksDisabled = UncheckedException.checksDisabled;
        if (!checksDisabled) {
            if (text == null) {
                return null;
            }
        }
        if (!checksDisabled) {
            if (isEmpty(searchString)) {
                return text;
            }
        }
        if (!checksDisabled) {
            if (replacement == null) {
                return text;
            }
        }
        int start = 0;
        int i = text.indexOf(searchString);
        StringBuffer buf = new StringBuffer();
        if (!checksDisabled) {
            while (true) {
                if (i != -1) {
                    buf.append(text.substring(start, i)).append(replacement);
                    start = i + searchString.length();
                    i = text.indexOf(searchString, start);
                } else {
                    buf.append(text.substring(start));
                    return buf.toString();
                }
            }
        }
        return text;
    }

    /**
     * Remove all occurrences of a string in a text.
     * @param text Input text.
     * @param toRemove String to remove.
     * @return Output with all occurrences removed.
     */
    public static String remove(String text, String toRemove) {
        if (!UncheckedException.checksDisabled) {
            if (isEmpty(text) || isEmpty(toRemove)) {
                return text;
            }
        }
        return replace(text, toRemove, "");
    }

    /**
     * String with all whitespace removed.
     * @param str Input.
     * @return Output with whitespace removed.
     */
    public static String removeWhitespace(String str) {
        boolean checksDisabled = UncheckedException.checksDisabled;
        if (!checksDisabled) {
            if (isEmpty(str)) {
                return str;
            }
        }
        int sz = str.length();
        char[] chars = new char[sz];
        int count = 0;
        for (int i = 0; i < sz; i++) {
            boolean isWhitespace = Character.isWhitespace(str.charAt(i));
            if (!checksDisabled) {
                if (!isWhitespace) {
                    chars[count++] = str.charAt(i);
                }
            }
        }
        if (!checksDisabled) {
            if (count == sz) {
                return str;
            }
        }
        return new String(chars, 0, count);
    }

    /**
     * Capitalize the string.
     * @param str Input.
     * @return Capitalized output.
     */
    public static String capitalize(String str) {
        boolean checksDisabled = UncheckedException.checksDisabled;
        if (!checksDisabled) {
            if (isEmpty(str)) {
                return str;
            }
        }
        return new StringBuffer(str.length()).append(Character.toTitleCase(str.charAt(0))).append(str.substring(1)).toString();
    }

    /**
     * Converts all characters to upper case.
     * @param s The string.
     * @return The string in upper case.
     */
    public static String toUpperCase(String s) {
        Preconditions.checkNotNull((Object) s, MESSAGES[2]);
        StringBuffer b = new StringBuffer();
        int i = 0;
        int n = s.length();
        boolean checksDisabled = UncheckedException.checksDisabled;
        if (!checksDisabled) {
            while (i < n) {
                b.append(Character.toUpperCase(s.charAt(i)));
                i++;
            }
        }
        return b.toString();
    }

    /**
     * Converts all characters to lower case.
     * @param s The string.
     * @return The string in lower case.
     */
    public static String toLowerCase(String s) {
        Preconditions.checkNotNull((Object) s, MESSAGES[2]);
        StringBuffer b = new StringBuffer();
        int i = 0;
        int n = s.length();
        boolean checksDisabled = UncheckedException.checksDisabled;
        if (!checksDisabled) {
            while (i < n) {
                b.append(Character.toLowerCase(s.charAt(i)));
                i++;
            }
        }
        return b.toString();
    }

    /**
     * Joins the specified string array and inserts the provided delimiter in between each entry.
     * @param strs The string array to join.
     * @param delimiter The delimiter.
     * @return The joined string.
     */
    public static String join(String[] strs, String delimiter) {
        Preconditions.checkNotNull(strs, MESSAGES[1]);
        Preconditions.checkNotNull((Object) delimiter, MESSAGES[0]);
        StringBuilder resultBuilder = new StringBuilder();
        boolean checksDisabled = UncheckedException.checksDisabled;
        String result = null;
        if (!checksDisabled) {
            for (String str : strs) {
                resultBuilder.append(str).append(delimiter);
            }
            resultBuilder.setLength(Math.max(0, resultBuilder.length() - delimiter.length()));
            result = resultBuilder.toString();
        }
        return result;
    }
}
