/*
 * Provides a Box.Filler as the basic object of a UIComponent. It starts with zero minimum,
 * preferred and maximum sizes, and every size change goes through changeShape so the filler picks
 * up the new values.
 */
package com.solvozo.base.client;

import java.awt.Dimension;

import javax.swing.Box;

public class UIFiller extends UIComponent {
    @Override
    protected Object createBasicObject(Object[] oParams) {
        return new BasicFiller();
    }

    public class BasicFiller extends Box.Filler {
        private static final long serialVersionUID = 1L;

        public BasicFiller() {
            // All three sizes start at 0x0, so the filler takes no space until a size is set.
            super(new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, 0));
        }

        @Override
        public void setMinimumSize(Dimension size) {
            if (!skipChecks) {
                // An equal size returns early and skips the changeShape call; when skipChecks is
                // set, the size is applied every time.
                if (getMinimumSize().equals(size)) {
                    return;
                }
            }
            super.setMinimumSize(size);
            // changeShape gets the new minimum with the current preferred and maximum sizes, so
            // only one dimension changes.
            changeShape(size, getPreferredSize(), getMaximumSize());
        }

        @Override
        public void setMaximumSize(Dimension size) {
            if (!skipChecks) {
                if (getMaximumSize().equals(size)) {
                    return;
                }
            }
            super.setMaximumSize(size);
            changeShape(getMinimumSize(), getPreferredSize(), size);
        }

        @Override
        public void setPreferredSize(Dimension size) {
            if (!skipChecks) {
                if (getPreferredSize().equals(size)) {
                    return;
                }
            }
            super.setPreferredSize(size);
            changeShape(getMinimumSize(), size, getMaximumSize());
        }
    }

    public BasicFiller getBasicFiller() {
        return (BasicFiller) getBasicObject();
    }

    @Deprecated
    public void setShape(Dimension minimumSize, Dimension preferredSize, Dimension maximumSize) {
        // Sets all three sizes in a single changeShape call, without the per-setter equality
        // checks.
        getBasicFiller().changeShape(minimumSize, preferredSize, maximumSize);
    }

}
