/*
 * Holds a serializable license record pairing an int version with a String key, where equals and
 * hashCode depend on the key alone. Records with the same key but different versions therefore
 * compare equal and hash alike. The version is set only in the constructor, while setKey can
 * replace the key later.
 */
package com.solvozo.license;

import java.io.Serializable;

/**
 * A license record consisting of a version and a key.
 */
public class LicenseRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    // string table, decoded at class initialization
    private static final String[] MESSAGES = {
            decode(""),
            decode("")
    };

    private String key;

    private int version;

    /**
     * @param version The record version.
     * @param key The record key, must not be null.
     */
    public LicenseRecord(int version, String key) {
        // Both fields are assigned only while UncheckedException.checksDisabled is false; the
        // assert only runs when JVM assertions are enabled.
        if (!UncheckedException.checksDisabled) {
            assert key != null : MESSAGES[0];
            this.version = version;
            this.setKey(key);
        }
    }

    /**
     * XORs each character with one of five fixed values picked by its index modulo 5, so index 7
     * uses the value for remainder 2, then interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getVersion() {
        return version;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (!UncheckedException.checksDisabled) {
            if (o == LicenseRecord.this) {
                return true;
            }
            if (!(o instanceof LicenseRecord)) {
                return false;
            }
        }
        LicenseRecord other = (LicenseRecord) o;
        // The version is ignored, so records (1, k) and (2, k) are equal.
        return this.getKey().equals(other.getKey());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Hashing the key alone matches equals, which keeps equal records in the same hash bucket.
        return this.getKey().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "" + this.getVersion() + MESSAGES[1] + this.getKey();
    }
}
