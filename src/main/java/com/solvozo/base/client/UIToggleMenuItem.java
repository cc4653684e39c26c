/*
 * Keeps a Swing menu item's check state in step with a session, optionally as a member of a button
 * group. setSelected changes the Swing state with this item's listener detached, so only
 * user-driven changes reach itemStateChanged. itemStateChanged then chooses its handling by group
 * membership, event kind and whether the session is handling a request.
 */
package com.solvozo.base.client;

import java.awt.event.ItemEvent;

import javax.swing.JMenuItem;

public abstract class UIToggleMenuItem extends UIMenuItem {

    /**
     * Null when the item stands alone, in which case itemStateChanged always takes its first
     * branch.
     */
    private UIButtonGroup group;

    public UIToggleMenuItem() {
        super();
    }
    
	/**
	 * Notifies and re-enables listeners even when the state already matched, so repeated calls
	 * with the same value still fire.
	 */
	public void setSelected(final boolean selected) {
        if (getBasicMenuItem().isSelected() != selected) {
            setSelectedSilently(selected);
        }
        fireChanged();
        enableListeners();
    }

    
    @Override
	public void itemStateChanged(final ItemEvent e) {
        if (lacksGroup()) {
            super.itemStateChanged(e);
        } else if (hasGroup() && isSelectEvent(e)) {
            updateGroupSelection();
            super.itemStateChanged(e);
        } else if (hasGroup() && isDeselectEvent(e) && isSelectionAllowed()) {
            super.itemStateChanged(e);
        } else if (hasGroup() && isDeselectEvent(e) && isHandlingRequest2()) {
            fireChanged();
            enableListeners();
        }
    }

    private boolean isSelectionAllowed() {
        return !getSession().isHandlingRequest();
    }

    private boolean isHandlingRequest2() {
        return getSession().isHandlingRequest();
    }

    private void updateGroupSelection() {
        group.setCurrentSelection(this);
        getSession().addDirtyDataOwner(group);
    }

    private boolean isDeselectEvent(final ItemEvent e) {
        return !isSelectEvent(e);
    }

    private boolean isSelectEvent(final ItemEvent e) {
        return e.getStateChange() == ItemEvent.SELECTED;
    }

    private boolean hasGroup() {
        return group != null;
    }

    private boolean lacksGroup() {
        return !hasGroup();
    }

    
    public void setGroup(final UIButtonGroup group) {
        this.group = group;
    }

    /**
     * Detaching this listener keeps the programmatic change from re-entering itemStateChanged.
     */
    private void setSelectedSilently(final boolean selected) {
        JMenuItem basicButton = getBasicMenuItem();
        basicButton.removeItemListener(this);
        basicButton.setSelected(selected);
        basicButton.addItemListener(this);
    }
}
