/*
 * Turns throwables into text and rethrows the cause carried by an InvocationTargetException.
 * getMessage yields the message, or the simple class name when the message is blank. toString
 * captures the full printed stack trace. The messages passed to the null assertions come from
 * stringTable, which decode builds once when the class loads.
 */
package com.valnevo.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

/**
 * Contains utility methods concerned with errors and exceptions.
 */
public final class ThrowableUtilities {
    private ThrowableUtilities() {
    }

    public static String getMessage(final Throwable throwable) {
        AssertUtilities.assertNotNull(throwable, stringTable[3]);
        final String message = throwable.getMessage();
        // For example, an IllegalStateException with message "  " yields "IllegalStateException".
        return StringUtilities.isBlank(message) ? throwable.getClass().getSimpleName() : message;
    }

    public static String toString(final Throwable throwable) {
        AssertUtilities.assertNotNull(throwable, stringTable[3]);
        assert throwable != null : stringTable[2];
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        // Flushing before reading makes any buffered output reach the StringWriter.
        pw.flush();
        return sw.toString();
    }

    public static void handleInvocationTargetException(final String method, final InvocationTargetException e) {
        AssertUtilities.assertNotNull(e, stringTable[0]);
        // Exceptions go through CheckedExceptionTunnel.wrapIfNecessary and its result is thrown.
        // Errors are rethrown as they are. Any other target, including null, ends in an
        // AssertionError.
        final Throwable throwable = e.getTargetException();
        if (throwable instanceof Exception) {
            throw CheckedExceptionTunnel.wrapIfNecessary((Exception) throwable);
        } else {
            if (throwable instanceof Error) {
                throw (Error) throwable;
            }
            throw new AssertionError(stringTable[1]);
        }
    }

    private static final String[] stringTable = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode("")};

    /**
     * XORs each character with one of five fixed characters chosen by index modulo five, then
     * interns the result. Applying it twice returns the input.
     */
    private static String decode(String s) {
        char[] rg = s.toCharArray();
        for (int i = 0, cch = rg.length; i < cch; i++) {
            switch (i % 5) {
                case 0:
                    rg[i] ^= '0';
                    break;
                case 1:
                    rg[i] ^= '7';
                    break;
                case 2:
                    rg[i] ^= '\031';
                    break;
                case 3:
                    rg[i] ^= 'P';
                    break;
                default:
                    rg[i] ^= 'R';
                    break;
            }
        }
        return new String(rg).intern();

    }


}
