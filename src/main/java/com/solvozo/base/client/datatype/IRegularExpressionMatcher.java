package com.solvozo.base.client.datatype;

/**
 * Matches values against regular expressions.
 */
public interface IRegularExpressionMatcher {

    /**
     * @return whether the whole value matches the given pattern
     */
    public boolean match(String pattern, String value);
}
