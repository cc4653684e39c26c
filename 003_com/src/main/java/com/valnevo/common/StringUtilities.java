package com.valnevo.common;

/**
 * String related helpers.
 */
public final class StringUtilities
{

    public static final String EMPTY_STRING = "";
    public static final String[] EMPTY_STRING_ARRAY =
            new String[0];

    private StringUtilities()
    {
    }

    public static boolean isEmpty(final String str) {
        return (str == null || str.length() == 0);
    }

    public static boolean isBlank(final String str) {
        return isEmpty(str) || str.trim().length() == 0;
    }

    public static String nullIfBlank(final String input) {
      return (isBlank(input)) ? null : input;
    }

    public static String nullIfEmpty(String input) {
      return (isEmpty(input)) ? null : input;
    }

    public static String replaceAll(final String str, final String search, final String replacement)
    {
      if ((str == null) || (isEmpty(search)) || (replacement == null)) {
        return str;
      }
      int start = 0;
      int end = str.indexOf(search);

      StringBuilder buf = new StringBuilder();
      while (end != -1)
      {
        buf.append(str.substring(start, end)).append(replacement);
        start = end + search.length();

        end = str.indexOf(search, start);
      }
      buf.append(str.substring(start));
      return buf.toString();
    }

    public static String remove(final String str, final String remove)
    {
      return ((isEmpty(str)) || (isEmpty(remove))) ? str : replaceAll(str, remove, "");
    }

    public static String deleteWhitespace(final String str)
    {
      if (isEmpty(str)) {
        return str;
      }
      final int sz = str.length();
      final char[] chs = new char[sz];
      int count = 0;
      for (int i = 0; i < sz; i++) {
        if (!Character.isWhitespace(str.charAt(i))) {
          chs[(count++)] = str.charAt(i);
        }
      }
      if (count == sz) {
        return str;
      }
      return new String(chs, 0, count);
    }

    public static String capitalize(final String str)
    {
      return (isEmpty(str)) ? str :
                    new StringBuilder(str.length()).append(Character.toTitleCase(str.charAt(0))).append(str.substring(1)).toString();
    }

    public static String toUpperCaseByCharacter(String data)
    {
        AssertUtilities.assertNotNull(data, encodedStrings[0]);
        StringBuilder builder = new StringBuilder();
        for ( int idx = 0; idx < data.length(); ++idx ) {
            builder.append( Character.toUpperCase( data.charAt( idx ) ) );
        }
        return builder.toString();
    }

    public static String toLowerCaseByCharacter(String data)
    {
        AssertUtilities.assertNotNull(data, encodedStrings[0]);
        StringBuilder builder = new StringBuilder();
        for ( int idx = 0; idx < data.length(); ++idx ) {
            builder.append( Character.toLowerCase( data.charAt( idx ) ) );
        }
        return builder.toString();
    }

    public static String join(String[] fields, String separator) {

        AssertUtilities.assertNotNull(fields, encodedStrings[1]);
        AssertUtilities.assertNotNull(separator, encodedStrings[2]);

        StringBuilder ret = new StringBuilder();
        for (String field : fields) {
            ret.append(field);
            ret.append(separator);
        }

        // drop the trailing separator, if any was appended
        if (fields.length > 0) {
            ret.setLength(ret.length()-separator.length());
        }
        return ret.toString();
    }

    /** Null-safe {@link String#contains(CharSequence)} */
    public static boolean contains(String s, String sub) {
        if( s == null ) {
            return false;
        }
        else if( sub == null ) {
            return false;
        }
        else {
            return s.contains(sub);
        }
    }

    private static final String[] encodedStrings = new String[] {
            decodeChars(""),
            decodeChars(""),
            decodeChars("")
    };

    private static final int[] DECODE_KEY = {42, 57, 2, 28, 13};

    /** Decodes the obfuscated string constants of this class. */
    private static String decodeChars(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char)(chars[i] ^ DECODE_KEY[i % 5]);
        }
        return new String(chars).intern();
    }

}
