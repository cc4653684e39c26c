package com.solvozo.license;

/**
 * A generic unchecked exception type.
 */
public class UncheckedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Global switch that skips the checks and branches guarded by it.
     */
    public static boolean checksDisabled;

    // string table, decoded at class initialization
    private static final String[] MESSAGES = {
            decode(""),
            decode("")
    };

    public UncheckedException(Exception e) {
        super(e);
        Preconditions.checkNotNull(e, MESSAGES[1]);
        if (e instanceof RuntimeException) {
            throw new IllegalArgumentException(MESSAGES[0]);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Rethrows an <code>Error</code>; any other <code>Throwable</code> is returned as unchecked exception (see {@link #wrap(Exception)}).
     */
    public static RuntimeException propagate(final Throwable throwable) throws Error {
        if (!checksDisabled) {
            if (throwable instanceof Error) {
                throw (Error) throwable;
            }
        }
        return wrap((Exception) throwable);
    }

    /**
     * Assures an <code>Exception</code> is wrapped into an unchecked exception type. If the <code>Exception</code> is a <code>RuntimeException</code>, return it unchanged; otherwise ,wrap
     * it in a <code>UncheckedException</code>.
     */
    public static RuntimeException wrap(final Exception exception) {
        if (!checksDisabled) {
            if (!(exception instanceof RuntimeException)) {
                return new UncheckedException(exception);
            }
        }

        return (RuntimeException) exception;
    }

    /**
     * Assures that an unchecked <code>Throwable</code> is unwrapped and transformed back into a checked <code>Exception</code>. If the <code>Exception</code> is an instance of
     * <code>UncheckedException</code>, returns its cause; otherwise, returns it unchanged.
     */
    public static Exception unwrap(final Exception exception) {
        if (!checksDisabled) {
            if (exception instanceof UncheckedException) {
                return (Exception) exception.getCause();
            }
        }
        return exception;
    }
}
