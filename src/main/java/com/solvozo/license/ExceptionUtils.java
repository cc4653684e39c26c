package com.solvozo.license;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

/**
 * Exception-related helper functions.
 */
public final class ExceptionUtils {

    // string table, decoded at class initialization
    private static final String[] MESSAGES = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private ExceptionUtils() {
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Render an exception in a human-readable form.
     * @param exception Input.
     * @return Readable text.
     */
    public static String describe(Throwable exception) {
        Preconditions.checkNotNull(exception, MESSAGES[2]);
        String descr = exception.getMessage();
        if (!UncheckedException.checksDisabled) {
            if (StringUtils.isBlank(descr)) {
                descr = exception.getClass().getSimpleName();
            }
        }
        return descr;
    }

    /**
     * Return stack trace of the provided exception.
     */
    public static String getStackTraceString(Throwable e) {
        boolean checksDisabled = UncheckedException.checksDisabled;
        if (!checksDisabled) {
            Preconditions.checkNotNull(e, MESSAGES[2]);
            assert e != null : MESSAGES[3];
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Internal helper function.
     * @param methodName The name of the method that threw the exception; not used.
     * @param exception The never <code>null</code> exception to be unwrapped and rethrown
     * @throws RuntimeException If the target is an <b>Exception</b>; checked ones are wrapped in an <b>UncheckedException</b>.
     * @throws Error If the target is an <b>Error</b>, or an <b>AssertionError</b> otherwise.
     */
    public static void rethrowTarget(String methodName, InvocationTargetException exception) {
        boolean checksDisabled = UncheckedException.checksDisabled;
        Preconditions.checkNotNull(exception, MESSAGES[1]);
        Throwable throwable = exception.getTargetException();
        // exceptions are rethrown unchecked, checked ones wrapped
        if (!checksDisabled) {
            if (throwable instanceof Exception) {
                throw UncheckedException.wrap((Exception) throwable);
            }
        }
        if (!checksDisabled) {
            if (throwable instanceof Error) {
                throw (Error) throwable;
            }
        }
        throw new AssertionError(MESSAGES[0]);
    }

}
