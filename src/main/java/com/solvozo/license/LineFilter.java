package com.solvozo.license;

/**
 * {@link LineFilter} is used by {@link LicenseIO#readLines(java.io.InputStream, String, LineFilter)} while
 * reading the lines. Only those lines will be returned, those will not be vetoed by any {@link LineFilter}.
 *
 */
public interface LineFilter {

    /**
     * @param record of type {@link LicenseRecord}
     * @return <code>false</code>, if the record must be excluded from the result
     */
    public boolean accept(LicenseRecord record);
}
