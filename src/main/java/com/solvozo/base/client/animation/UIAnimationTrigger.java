/*
 * Creates a timing-framework trigger that starts a wrapped UIAnimator in response to an action,
 * mouse, focus or another animator's timing event, and attaches it to its source as it is created.
 * The constructor arguments are read by position: source at index 0, target UIAnimator at 1, event
 * at 2 and an auto-reverse flag at 3. The kind of trigger is chosen from the exact class of the
 * event argument, and any unsupported kind ends in an IllegalArgumentException.
 */
package com.solvozo.base.client.animation;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UIProxy;

import javax.swing.JComponent;

import org.jdesktop.animation.timing.triggers.ActionTrigger;
import org.jdesktop.animation.timing.triggers.FocusTrigger;
import org.jdesktop.animation.timing.triggers.FocusTriggerEvent;
import org.jdesktop.animation.timing.triggers.MouseTrigger;
import org.jdesktop.animation.timing.triggers.MouseTriggerEvent;
import org.jdesktop.animation.timing.triggers.TimingTrigger;
import org.jdesktop.animation.timing.triggers.TimingTriggerEvent;
import org.jdesktop.animation.timing.triggers.Trigger;

public class UIAnimationTrigger extends UIProxy {

    /**
     * Exception text used when the event argument matches none of the supported trigger kinds.
     */
    private static final String ERROR_MESSAGE;
    static {
        char[] data = "".toCharArray();
        for (int i = 0, len = data.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 25;
                    break;
            }
            data[i] ^= key;
        }
        ERROR_MESSAGE = new String(data).intern();
    }


    @Override
    protected Object createBasicObject(Object[] ctorArgs) {
        UIAnimator animatorObj = (UIAnimator) ctorArgs[1];
        // The flag is parsed from its string form, so any argument whose toString is not "true",
        // ignoring case, gives false; action triggers do not use it.
        boolean autoReverse = new Boolean(ctorArgs[3].toString());
        Trigger trigger = null;
        // A null event selects an ActionTrigger on the component's wrapped object.
        if (ctorArgs[2] == null) {
            UIComponent componentObj = (UIComponent) ctorArgs[0];
            trigger = ActionTrigger.addTrigger(componentObj.getBasicObject(), animatorObj.getBasicAnimator());
        } else if (ctorArgs[2].getClass() == MouseTriggerEvent.class) {
            JComponent component = (JComponent) ((UIComponent) ctorArgs[0]).getBasicObject();
            MouseTriggerEvent event = (MouseTriggerEvent) ctorArgs[2];
            trigger = MouseTrigger.addTrigger(component, animatorObj.getBasicAnimator(), event, autoReverse);
        } else if (ctorArgs[2].getClass() == FocusTriggerEvent.class) {
            JComponent component = (JComponent) ((UIComponent) ctorArgs[0]).getBasicObject();
            FocusTriggerEvent event = (FocusTriggerEvent) ctorArgs[2];
            trigger = FocusTrigger.addTrigger(component, animatorObj.getBasicAnimator(), event, autoReverse);
        } else if (ctorArgs[2].getClass() == TimingTriggerEvent.class) {
            // For timing triggers index 0 holds the source animator rather than a component, and
            // that animator's timing events drive the target animator.
            UIAnimator sourceAnimator = (UIAnimator) ctorArgs[0];
            TimingTriggerEvent event = (TimingTriggerEvent) ctorArgs[2];
            trigger = TimingTrigger.addTrigger(sourceAnimator.getBasicAnimator(), animatorObj.getBasicAnimator(), event,
                autoReverse);
        }
        // Null here means ctorArgs[2] was of an unsupported class or the library addTrigger call
        // gave no trigger.
        if (trigger == null) {
            throw new IllegalArgumentException(ERROR_MESSAGE);
        }
        return trigger;
    }

    public Trigger getBasicTrigger() {
        return (Trigger) getBasicObject();
    }
}
