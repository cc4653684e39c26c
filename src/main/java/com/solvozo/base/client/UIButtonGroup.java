package com.solvozo.base.client;

import javax.swing.ButtonGroup;

/**
 * Proxy of a button group. The buttons the server adds to the basic {@link ButtonGroup} deselect each other; the
 * toggle buttons and toggle menu items of the group tell it which one the user selected, which is sent to the server
 * as dirty data.
 */
public class UIButtonGroup extends UIProxy implements IDirtyDataOwner {

    private static final String SELECTION_KEY = "selectedButton";

    private UIAbstractButton currentSelection;

    @Override
    protected Object createBasicObject(Object[] args) {
        return new ButtonGroup();
    }

    /**
     * Records the button the user selected.
     *
     * @param button the selected button
     */
    public void setCurrentSelection(UIAbstractButton button) {
        currentSelection = button;
    }

    @Override
    public void flushDirtyData() {
        updateStateULC(SELECTION_KEY, currentSelection);
    }
}
