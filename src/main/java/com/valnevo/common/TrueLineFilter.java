package com.valnevo.common;

/**
 * Accepts every line unchanged.
 */
public class TrueLineFilter implements ILineFilter {

    @Override
    public boolean acceptLine(final Line line) {
        return true;
    }
}
