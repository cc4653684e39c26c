/*
 * Matches a whole value against a regular expression. Each distinct pattern string is compiled
 * once and then reused from the map on later calls.
 */
package com.solvozo.base.client.datatype;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Regular expression matcher using {@link java.util.regex.Pattern}; compiled patterns are kept.
 */
public class JdkRegularExpressionMatcher implements IRegularExpressionMatcher {

    private final Map<String, Pattern> patterns = new HashMap<String, Pattern>();

    /**
     * Synchronized because every call reads and may fill the shared HashMap. The map only grows; a
     * pattern that fails to compile throws and is not stored.
     */
    @Override
    public synchronized boolean match(String pattern, String value) {
        Pattern compiled = patterns.get(pattern);
        if (compiled == null) {
            compiled = Pattern.compile(pattern);
            patterns.put(pattern, compiled);
        }
        return compiled.matcher(value).matches();
    }
}
