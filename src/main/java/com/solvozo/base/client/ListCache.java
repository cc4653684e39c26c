/*
 * Keeps a one-column row cache in step with a server-side list and exposes it by row index.
 * serverListChanged maps each list event onto the cache: content changes invalidate rows,
 * additions insert rows and removals delete them, so cached rows keep the same indexes as the
 * server list. Any other event type leaves the cache as is.
 */
package com.solvozo.base.client;

import com.valnevo.common.logging.Logger;

import javax.swing.event.ListDataEvent;

public class ListCache implements IServerListModelListener {
    private static final Logger logger;
    private static final int COLUMN = 0;
    /**
     * Every read, write and query passes column 0, so the cache is used as a plain list.
     */
    private RowCache<Object> rows;
    private static final String[] strings;

    static {
        // Decodes the XOR-masked message strings.
        String[] encoded = {"", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 122;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 13;
                        break;
                    case 3:
                        key = 11;
                        break;
                    default:
                        key = 40;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
        logger = Logger.getLogger(ListCache.class);
    }

    public ListCache() {
        super();
        this.rows = new RowCache<Object>();
    }

    public Object getValueAt(int row) {
        return this.rows.getValueAt(row, COLUMN);
    }

    public void setValueAt(Object value, int row) {
        this.rows.setValueAt(value, row, COLUMN);
    }

    public boolean isValueAtValid(int row) {
        return this.rows.isValueAtValid(row, COLUMN);
    }

    public int[] getInvalidRowRange(int start, int end) {
        // A new int array of length 1 holds 0, so the query covers only the one column this class
        // uses.
        final int[] columns = new int[1];
        return this.rows.getInvalidRowRange(start, end, columns);
    }

    @Override
    public void serverListChanged(final ListDataEvent event) {
        final int i0 = event.getIndex0();
        final int i1 = event.getIndex1();
        final int type = event.getType();
        switch (type) {
            case ListDataEvent.CONTENTS_CHANGED: {
                this.rows.invalidate(i0, i1, COLUMN);
                break;
            }
            case ListDataEvent.INTERVAL_ADDED: {
                this.rows.insertRows(i0, i1);
                break;
            }
            case ListDataEvent.INTERVAL_REMOVED: {
                this.rows.removeRows(i0, i1);
                break;
            }
            default: {
                break;
            }
        }
        // The guard avoids building the event text with toString when fine logging is off.
        if (ListCache.logger.isFineEnabled()) {
            ListCache.logger.fine(String.format(strings[7], toString(event)));
        }
    }

    /**
     * Builds a one-line description from the event class's simple name, the type name and both
     * indexes, joined by entries of the strings table.
     */
    public static String toString(final ListDataEvent event) {
        return "" + event.getClass().getSimpleName() + strings[1] + typeName(event.getType()) + strings[0] + event.getIndex0() + strings[2] + event.getIndex1()
                + "";
    }

    private static String typeName(final int type) {
        switch (type) {
            case ListDataEvent.INTERVAL_ADDED: {
                return strings[5];
            }
            case ListDataEvent.INTERVAL_REMOVED: {
                return strings[6];
            }
            case ListDataEvent.CONTENTS_CHANGED: {
                return strings[4];
            }
            default: {
                // Only the three standard ListDataEvent types have names; any other value is
                // rejected here.
                throw new IllegalArgumentException(String.format(strings[3], type));
            }
        }
    }
}
