/*
 * Builds a Swing empty border from exactly four Integer insets in the order top, left, bottom,
 * right; any other argument count is rejected with an IllegalArgumentException.
 */
package com.solvozo.base.client.border;

import javax.swing.BorderFactory;
import javax.swing.border.EmptyBorder;

/**
 * The client equivalent for {@link javax.swing.border.EmptyBorder}.
 * 
 * @see javax.swing.border.EmptyBorder
 */
public class UIEmptyBorder extends UIAbstractBorder {

    /**
     * Message pattern formatted with the actual argument count and the expected count of 4.
     */
    private static final String formatString;

    static {
        char[] data = ("".toCharArray());
        for (int i = 0, len = data.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 110;
                    break;
            }
            data[i] ^= key;
        }
        formatString = new String(data).intern();
    }

    @Override
    protected Object createBasicObject(Object[] args) {

        int top = 0;
        int left = 0;
        int bottom = 0;
        int right = 0;
        // The count is checked before any index is read, so a short array gives the formatted
        // IllegalArgumentException rather than an ArrayIndexOutOfBoundsException; three arguments,
        // for example, are reported with the values 3 and 4.
        if (args.length == 4) {
            top = getTop(args);
            left = getLeft(args);
            bottom = getBottom(args);
            right = getRight(args);
        } else
            throw new IllegalArgumentException(String.format(formatString, args.length, 4));
        // All-zero insets use the no-argument factory; any nonzero inset, for example 0, 5, 0, 5,
        // uses the four-inset form.
        return (top == 0 && left == 0 && bottom == 0 && right == 0) //
                ? ((top == 0 && left == 0 && bottom == 0 && right == 0) //
                        ? BorderFactory.createEmptyBorder() //
                        : BorderFactory.createEmptyBorder(top, left, bottom, right)) //
                : BorderFactory.createEmptyBorder(top, left, bottom, right);
    }

    public EmptyBorder getBasicEmptyBorder() {
        return (EmptyBorder) getBasicBorder();
    }

    protected int getTop(Object[] args) {
        // Each inset getter unboxes its Integer, so a null entry throws NullPointerException.
        return ((Integer) args[0]).intValue();
    }

    protected int getLeft(Object[] args) {
        return ((Integer) args[1]).intValue();
    }

    protected int getBottom(Object[] args) {
        return ((Integer) args[2]).intValue();
    }

    protected int getRight(Object[] args) {
        return ((Integer) args[3]).intValue();
    }
}
