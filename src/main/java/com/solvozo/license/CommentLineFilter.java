package com.solvozo.license;

/**
 * Strips comments (everything from the first '#' on), trims the key and skips lines that are empty afterwards.
 *
 */
public class CommentLineFilter implements LineFilter{
    
    public boolean accept(LicenseRecord record) {
        String key = record.getKey();
        int index = key.indexOf('#');
        if (index >= 0) {
            key = key.substring(0, index);
        }
        key = key.trim();
        record.setKey(key);
        return key.length() > 0;
    }

}
