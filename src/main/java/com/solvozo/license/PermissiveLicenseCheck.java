package com.solvozo.license;

/**
 * A license check that accepts every license record.
 */
public class PermissiveLicenseCheck implements LineFilter {

    @Override
    public boolean accept(LicenseRecord license) {
        return true;
    }
}
