/*
 * Base for proxies of a Swing AbstractButton. Action events are forwarded to the server with the
 * current modifiers. An item state change marks the button as dirty, notifies has-changed
 * listeners, fires a value change and pushes the selected state to every enabling target. Later,
 * the session calls flushDirtyData, which sends the selected flag. postInitializeState registers
 * this object as action and item listener on the basic button, so the listener callbacks begin
 * only after it has run.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.client.util.IHasChangedSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;

abstract public class UIAbstractButton extends UIComponent implements ActionListener, ItemListener, IEnablingSource, IDirtyDataOwner, IHasChangedSource {

    /**
     * Stays null until the first addTarget call creates the list.
     */
    private List<IEnablingTarget> enablingTargets = null;

    /**
     * Holds the has-changed listeners that itemStateChanged notifies through fireChanged.
     */
    private final ChangedSupport changedSupport = new ChangedSupport();

    private static final String[] STRINGS;

    // decodes the string table
    static {
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key cycles through five fixed values by character position modulo 5, and
                // each char is XORed with it.
                switch (pos % 5) {
                    case 0:
                        key = 26;
                        break;
                    case 1:
                        key = 26;
                        break;
                    case 2:
                        key = 38;
                        break;
                    case 3:
                        key = 112;
                        break;
                    default:
                        key = 88;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    public UIAbstractButton() {
        super();
    }

    public AbstractButton getBasicAbstractButton() {
        return (AbstractButton) getBasicObject();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The command string and the modifiers current when the event is handled are sent
        // together.
        fireActionPerformedULC(e.getActionCommand(), getCurrentModifiers());
    }

    @Override
    public void flushDirtyData() {
        // Sends the button's selected flag under STRINGS[1]; this runs for owners that
        // markDirtyData registered with the session.
        updateStateULC(STRINGS[1], getBasicAbstractButton().isSelected());
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Marking dirty comes first, so the new selection is queued before local listeners, the
        // server value event and enabling targets are told.
        markDirtyData();
        fireChanged();
        fireValueChangedULC();
        enableListeners();
    }

    protected void fireChanged() {
        changedSupport.fireChanged();
    }

    protected void markDirtyData() {
        getSession().addDirtyDataOwner(this);
    }

    public List<IEnablingTarget> getEnablingTargets() {
        return enablingTargets;
    }

    @Override
    public boolean isEnabling() {
        // Without a basic component it reports false rather than asking a button that isn't there;
        // with skipChecks set the button is asked directly.
        if (UIComponent.skipChecks || getBasicComponent() != null) {
            return getBasicAbstractButton().isSelected();
        } else {
            return false;           
        }
    }

    protected void enableListeners() {
        boolean initOngoing = UIComponent.skipChecks;
        
        if (enablingTargets != null) {
            // A target is enabled only if the basic component exists and the button is selected.
            // With skipChecks set, the left operand is false, so every target is disabled.
            boolean enabled = (initOngoing ? false : getBasicComponent() != null) && getBasicAbstractButton().isSelected();

            Iterator iterator = enablingTargets.iterator();

            // with skipChecks set, the first target is updated before hasNext() is asked
            boolean skipHasNextCheck = initOngoing;

            // With skipChecks set, the first target is taken before hasNext() is asked.
            while (skipHasNextCheck || iterator.hasNext()) {
                skipHasNextCheck = false;

                IEnablingTarget elem = (IEnablingTarget) iterator.next();
                elem.setEnabled(enabled);
            }
        }
    }

    @Override
    public void addTarget(IEnablingTarget enablingTarget) {
        // The target must be non-null; STRINGS[0] is the assertion message.
        AssertUtilities.assertNotNull(enablingTarget, STRINGS[0]);
        List targets = enablingTargets;
        // The list is created on first use, except when skipChecks is set.
        if (!UIComponent.skipChecks && targets == null) {
            enablingTargets = new ArrayList<>();
        }
        enablingTargets.add(enablingTarget);

        // A newly added target is synced at once with the button's current enabling state.
        enablingTarget.setEnabled(isEnabling());
    }

    @Override
    public void removeTarget(IEnablingTarget enablingTarget) {
        AssertUtilities.assertNotNull(enablingTarget, STRINGS[0]);

        List targets = enablingTargets;
        // If no target was ever added, there is nothing to remove.
        if (!UIComponent.skipChecks && targets == null) {
            return;
        }
        enablingTargets.remove(enablingTarget);
    }

    @Override
    public void addHasChangedListener(IChangedListener listener) {
        changedSupport.addChangedListener(listener);
    }

    @Override
    public void removeHasChangedListener(IChangedListener listener) {
        changedSupport.removeChangedListener(listener);
    }

    @Override
    public List<IChangedListener> getHasChangedListeners() {
        return changedSupport.getChangedListeners();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        getBasicAbstractButton().addActionListener(this);
        // Removing before adding means a repeated call does not register this item listener twice.
        getBasicAbstractButton().removeItemListener(this);
        getBasicAbstractButton().addItemListener(this);
    }

    /**
     * Returns true if the button has a positive multi-click threshold.
     */
    @Override
    public boolean supportsMouseEventQueuing(MouseEvent me) {
        long multiClickThreshhold = getBasicAbstractButton().getMultiClickThreshhold();
        // A threshold of 200 returns true and 0 returns false. With skipChecks set, any nonzero
        // threshold counts, negative ones included.
        return UIComponent.skipChecks ? multiClickThreshhold != 0 : multiClickThreshhold > 0;
    }
}
