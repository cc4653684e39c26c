package com.valnevo.common;

/**
 * Answers questions about the running Java version and operating system.
 */
public final class JdkUtilities {

    private JdkUtilities() {
    }

    /**
     * @return the value of the system property java.version, e.g. "17.0.2".
     */
    public static String getJavaVersion() {
        return System.getProperty("java.version");
    }

    /**
     * @param versionPrefix a version or the start of one, e.g. "1.8".
     * @return <code>true</code> if the running Java version starts with the prefix.
     */
    public static boolean isJavaVersion(final String versionPrefix) {
        return getJavaVersion().startsWith(versionPrefix);
    }

    /**
     * Compares the dot separated numbers of the versions from the left; a missing or non-numeric
     * part counts as 0.
     *
     * @param version a version, e.g. "1.8" or "11".
     * @return <code>true</code> if the running Java version is the same or later.
     */
    public static boolean isJavaVersionGreaterOrEqual(final String version) {
        final String[] actual = getJavaVersion().split("\\.");
        final String[] required = version.split("\\.");
        for (int i = 0; i < Math.max(actual.length, required.length); i++) {
            final int a = i < actual.length ? leadingNumber(actual[i]) : 0;
            final int r = i < required.length ? leadingNumber(required[i]) : 0;
            if (a != r) {
                return a > r;
            }
        }
        return true;
    }

    /**
     * @return the first number of the system property os.version, e.g. 10 for "10.0", or 0 if it
     *         has none.
     */
    public static int getPlatformMajorVersion() {
        return leadingNumber(System.getProperty("os.version", ""));
    }

    public static boolean isWindowsPlatform() {
        return osName().startsWith("Windows");
    }

    /**
     * @return <code>true</code> on a Windows of the NT line, i.e. any but 95, 98 and Me.
     */
    public static boolean isWindowsNTPlatform() {
        return isWindowsPlatform() && !osName().matches("Windows (95|98|Me).*");
    }

    public static boolean isMacPlatform() {
        return osName().startsWith("Mac");
    }

    public static boolean isOS2Platform() {
        return osName().startsWith("OS/2");
    }

    public static boolean isLinuxPlatform() {
        return osName().startsWith("Linux");
    }

    private static String osName() {
        return System.getProperty("os.name", "");
    }

    /** The digits at the start of the text as a number; 0 if there are none. */
    private static int leadingNumber(final String text) {
        int end = 0;
        while (end < text.length() && end < 9 && Character.isDigit(text.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(text.substring(0, end));
    }
}
