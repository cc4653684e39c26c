package com.valnevo.common;

/**
 * File helpers.
 */
public final class FileUtilities {

    private static final long ONE_KB = 1024;
    private static final long ONE_MB = ONE_KB * ONE_KB;
    private static final long ONE_GB = ONE_KB * ONE_MB;

    private FileUtilities() {
    }

    /**
     * @param size a number of bytes.
     * @return the size in whole GB, MB, KB or bytes, rounded down, e.g. "2 MB" for 2.5 MB.
     */
    public static String byteCountToDisplaySize(final long size) {
        if (size / ONE_GB > 0) {
            return size / ONE_GB + " GB";
        } else if (size / ONE_MB > 0) {
            return size / ONE_MB + " MB";
        } else if (size / ONE_KB > 0) {
            return size / ONE_KB + " KB";
        }
        return size + " bytes";
    }
}
