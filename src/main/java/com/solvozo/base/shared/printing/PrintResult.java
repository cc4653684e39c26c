package com.solvozo.base.shared.printing;

/**
 * The outcome of a print job.
 */
public enum PrintResult {
    PRINTED,
    CANCELLED,
    FAILED;

    /**
     * @param printed whether the job was printed (false: the user cancelled it)
     */
    public static PrintResult create(boolean printed) {
        return printed ? PRINTED : CANCELLED;
    }
}
