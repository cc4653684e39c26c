/*
 * Toggle button whose item-state handling depends on whether it belongs to a UIButtonGroup and on
 * whether the session is handling a request. Programmatic setSelected changes the Swing state
 * while this object's item listener is detached, so itemStateChanged does not run, then calls
 * fireChanged and enableListeners. In a group, a user selection makes this button the group's
 * current selection and registers the group as dirty data before the normal handling runs.
 */
package com.solvozo.base.client;

import java.awt.event.ItemEvent;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

public class UIToggleButton extends UIAbstractButton
{

    public class BasicToggleButton extends JToggleButton
    {
        private static final long serialVersionUID = 1L;
    }

    private UIButtonGroup buttonGroup;

    public AbstractButton getButton()
    {
        return (AbstractButton) getBasicComponent();
    }

    protected Object createBasicObject(Object[] args)
    {
        return new BasicToggleButton();
    }

    public JToggleButton getBasicToggleButton()
    {
        return (JToggleButton) getBasicObject();
    }

    public void setSelected(boolean selected)
    {
        // The Swing state is touched only when it differs, but fireChanged and enableListeners run
        // every time, including when the value is already set.
        if (getBasicToggleButton().isSelected() != selected)
        {
            setSelectedSilently(selected);
        }
        fireChanged();
        enableListeners();
    }

    public void itemStateChanged(ItemEvent event)
    {
        // Without a group, every event goes to the superclass handling.
        if (hasNoGroup())
        {
            super.itemStateChanged(event);
        }
        else if (isSelectionEvent(event)) // new button pressed
        {
            // The group records this button and is marked dirty before the superclass handles the
            // selection.
            selectInGroup();
            super.itemStateChanged(event);
        }
        else if (isDeselection(event) && isSessionIdle())     // deselection of previous selection
        {
            // A deselection while no request is being handled goes to the superclass like any
            // other change.
            super.itemStateChanged(event);
        }            
        else if (isDeselection(event) && isSessionBusy())     // deselection while a request is being handled
        {
            // A deselection during a request skips the superclass handling; only fireChanged and
            // enableListeners run.
            fireChanged();
            enableListeners();
        }        
    }     
    
    private boolean isSessionIdle(){
        return  !getSession().isHandlingRequest();
    }
    
    private boolean isSessionBusy(){
        return  getSession().isHandlingRequest();
    }    

    private void selectInGroup() {
        buttonGroup.setCurrentSelection(this);
        getSession().addDirtyDataOwner(buttonGroup);
    }

    private boolean isDeselection(ItemEvent event) {
        return !isSelectionEvent(event);
    }

    private boolean isSelectionEvent(ItemEvent event) {
        return event.getStateChange() == ItemEvent.SELECTED;
    }

    private boolean hasGroup() {
        return buttonGroup != null;
    }

    private boolean hasNoGroup() {
        return !hasGroup();
    }

    private void setSelectedSilently(final boolean selected)
    {
        JToggleButton basicToggleButton = getBasicToggleButton();
        // Detaching this listener around setSelected keeps the change from entering
        // itemStateChanged, and it is attached again right after.
        basicToggleButton.removeItemListener(this);
        basicToggleButton.setSelected(selected);
        basicToggleButton.addItemListener(this);
    }

    public void setGroup(UIButtonGroup group)
    {
        // Passing null puts the button back on the no-group path in itemStateChanged.
        buttonGroup = group;
    }
}
