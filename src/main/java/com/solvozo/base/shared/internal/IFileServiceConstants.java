package com.solvozo.base.shared.internal;

public interface IFileServiceConstants {

    /**
     * The user cancelled the file service request.
     */
    public static final int SERVICE_CANCELLED = 1;

    /**
     * The file service request failed.
     */
    public static final int SERVICE_FAILED = 2;

    /**
     * The selected file exceeds the file size limitation.
     */
    public static final int SERVICE_FILE_SIZE_EXCEEDED = 3;
}
