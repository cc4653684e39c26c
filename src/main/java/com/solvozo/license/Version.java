package com.solvozo.license;

/**
 * Holds a version number.
 */
public final class Version {

    public static final long VERSION = 1;

    private Version() {
    }

}
