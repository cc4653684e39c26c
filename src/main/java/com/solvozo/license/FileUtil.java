package com.solvozo.license;

import java.io.File;

/**
 * File helpers for the license manager library.
 */
public final class FileUtil {

    /** Utility classes should never be instantiated. */
    private FileUtil() {
    }

    /**
     * @param file the file to delete, or <code>null</code>.
     * @return <code>true</code> if the file was deleted.
     */
    public static boolean delete(final File file) {
        return file != null && file.delete();
    }
}
