package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A node that connects enabling sources with enabling targets.
 */
public class UIEnablerNode extends UIProxy implements IEnablingSource, IEnablingTarget {
    @Deprecated
    protected List fEnablers = new ArrayList();
    @Deprecated
    protected Set fTargets = new HashSet();
    @Deprecated
    protected boolean fLastState = isEnabling();

    public static boolean skipChecks;

    public UIEnablerNode() {
    }

    /**
     * Adds a target and sets its enabled state to the current enabling state.
     * 
     * @param comp
     *            the target to add.
     */
    @Override
    public void addTarget(IEnablingTarget comp) {
        fTargets.add(comp);
        comp.setEnabled(isEnabling());
    }

    /**
     * Removes a previously added target.
     * 
     * @see #addTarget(IEnablingTarget)
     * @param comp
     *            a previously added target.
     */
    @Override
    public void removeTarget(IEnablingTarget comp) {
        boolean removed = fTargets.remove(comp);

        if (!skipChecks) {
            if (!removed) {
                return;
            }
            if (!(comp instanceof IEnablingSource)) {
                return;
            }
        }

        ((IEnablingSource) comp).removeTarget(this);
    }

    /**
     * Adds an enabling source.
     * 
     * @param comp
     *            the component to observe.
     */
    public void addEnabler(UIProxy comp) {
        add((IEnablingSource) comp);
        setEnabled(true);
    }

    /**
     * Removes a previously added enabler.
     * 
     * @see #addEnabler(UIProxy)
     * @param comp
     *            a previously added enabler.
     */
    public void removeEnabler(UIProxy comp) {
        remove((IEnablingSource) comp);
        setEnabled(true);
    }

    protected void add(IEnablingSource comp) {
        fEnablers.add(comp);

        comp.addTarget(this);
    }

    protected void remove(IEnablingSource comp) {
        fEnablers.remove(comp);
        comp.removeTarget(this);
    }

    /**
     * Change the enabled state for all targets, excluding this node itself.
     * 
     * @param isEnabled
     *            the new enabled state.
     */
    protected void enableListeners(boolean isEnabled) {
        for (Iterator iter = fTargets.iterator(); iter.hasNext();) {
            IEnablingTarget cur = (IEnablingTarget) iter.next();
            if (!skipChecks) {
                if (cur == this) {
                    continue;
                }
            }
            cur.setEnabled(isEnabled);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        boolean curState = isEnabling();

        if (!skipChecks) {
            if (fLastState == curState) {
                return;
            }

            fLastState = curState;
        }
        enableListeners(curState);
    }

    @Override
    public boolean isEnabling() {
        return false;
    }

    public Set getEnablingTargets() {
        return fTargets;
    }

    public List getEnablingSources() {
        return fEnablers;
    }

}
