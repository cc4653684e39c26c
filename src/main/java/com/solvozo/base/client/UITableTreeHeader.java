/*
 * Supplies the table tree's column header: a JTableHeader that, after initialization, shares the
 * column model of the tree's inner table and reports mouse clicks on columns. setTableTree must be
 * called before postInitializeState, which dereferences tableTree. A click that lands on a column
 * is resolved through the tree's UITableTreeColumnModel, and an event is fired carrying the mouse
 * modifiers and that UI column.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.JTableTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

public class UITableTreeHeader extends UIAbstractHeader
{
    /**
     * The two keys are passed in order as the first two arguments of fireEventULC.
     */
    private static final String[] EVENT_KEYS = {
            decode("", new int[] {95, 120, 97, 16, 127}),
            decode("", new int[] {95, 120, 97, 16, 127})
    };

    // XOR-decodes a string literal with a repeating key
    private static String decode(String encoded, int[] key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    public class BasicTableTreeHeader extends JTableHeader {
        private static final long serialVersionUID = 1L;
    }

    private UITableTree tableTree;

    protected Object createBasicObject(Object[] args)
    {
        return new BasicTableTreeHeader();
    }

    public BasicTableTreeHeader getBasicTableTreeHeader() {
        return (BasicTableTreeHeader) getBasicObject();
    }

    protected void postInitializeState() {
        super.postInitializeState();
        final JTableTree basicTableTree = (JTableTree) tableTree.getBasicComponent();
        // The header and the basic table use the same column model instance, so the header sees
        // the same column order and widths as the table.
        getBasicTableTreeHeader().setColumnModel(basicTableTree.getBasicTable().getColumnModel());
        getBasicTableTreeHeader().addMouseListener(new HeaderClickListener());
    }

    public void setTableTree(final UITableTree tableTree) {
        this.tableTree = tableTree;
    }

    protected void fireActionPerformedULC(final int modifiers, final UITableTreeColumn column) {
        fireEventULC(EVENT_KEYS[0], EVENT_KEYS[1], new Object[] {modifiers, column});
    }

    private class HeaderClickListener extends MouseAdapter {

        @Override
        public void mouseClicked(final MouseEvent e) {
            final int columnIndex = getBasicTableTreeHeader().columnAtPoint(e.getPoint());
            // columnAtPoint gives -1 for a point outside every column, for example to the right of
            // the last one, and such clicks are ignored.
            if (columnIndex != -1) {
                final UITableTreeColumnModel columnModel = tableTree.getColumnModel();
                final UITableTreeColumn column = columnModel.getColumn(columnIndex);
                // The old-style modifier mask is boxed into the event arguments together with the
                // column.
                final int modifiers = e.getModifiers();

                fireActionPerformedULC(modifiers, column);
            }
        }
    }
}
