package com.solvozo.base.client.tabletree;

import java.util.EventObject;

/**
 * Tells a {@link TableTreeColumnModelListener} that a column was added, removed or moved.
 */
public class TableTreeColumnModelEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int from;
    private final int to;

    public TableTreeColumnModelEvent(TableTreeColumnModel source, int from, int to) {
        super(source);
        this.from = from;
        this.to = to;
    }

    /**
     * @return the index the column had before the change
     */
    public int getFrom() {
        return from;
    }

    /**
     * @return the index the column has after the change
     */
    public int getTo() {
        return to;
    }
}
