package com.solvozo.base.client;

import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuListener;

/**
 * Base class for internal use that updates a visible popup by hiding it and showing it again.
 */
public abstract class AbstractPopupHandler implements PopupMenuListener {


    private boolean updateScheduled = false;
    private boolean inUpdatePopup = false;

    /**
     * @return true while the popup is being hidden and shown again.
     */
    public boolean isInUpdatePopup() {
        return inUpdatePopup;
    }

    protected abstract boolean isPopupVisible();

    protected abstract void setPopupVisible(boolean visible);

    /**
     * Asynchronously sets the popup visible false and to true (if it is visible).
     */
    protected void updatePopup() {
        // No need to execute more than one of those invokeLaters.
        if( updateScheduled) {
            return;
        }
        updateScheduled = true;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPopupVisible()) {
                        inUpdatePopup = true;
                        setPopupVisible(false);
                        setPopupVisible(true);
                    }
                } finally {
                    inUpdatePopup = false;
                    updateScheduled = false;
                }
            }
        });
    }
}
