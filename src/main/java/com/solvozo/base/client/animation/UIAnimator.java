/*
 * Wraps a timing-framework Animator built from a duration and an interpolator, and lets UI timing
 * targets be added to or removed from it. After initialization an internal target listens for the
 * animation's begin and end, and each time registers a dirty-data owner with the session. When the
 * session flushes that owner, it sends whether the animator is running under a fixed state key.
 * Targets can only be added once the basic object exists, since every call goes through
 * getBasicAnimator.
 */
package com.solvozo.base.client.animation;

import com.solvozo.base.client.IDirtyDataOwner;
import com.solvozo.base.client.UIProxy;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.jdesktop.animation.timing.interpolation.Interpolator;

public class UIAnimator extends UIProxy {

    /**
     * One shared owner instance is registered on every begin and end, so the session is always
     * handed the same object.
     */
    private final DirtyStateOwner dirtyOwner = new DirtyStateOwner();

    @Override
    protected Object createBasicObject(Object[] ctorArgs) {
        // ctorArgs[0] is the duration as an Integer and is unboxed here; ctorArgs[1] is the
        // Interpolator and is passed through unchanged.
        int duration = (Integer) ctorArgs[0];
        Animator animator = new Animator(duration);
        animator.setInterpolator((Interpolator) ctorArgs[1]);
        return animator;
    }

    public Animator getBasicAnimator() {
        return (Animator) getBasicObject();
    }

    @Override
    public void postInitializeState() {
        super.postInitializeState();
        // The state-tracking target is attached here, after the base initialization; each call to
        // postInitializeState attaches one more.
        getBasicAnimator().addTarget(new AnimatorStateTarget());
    }

    public void addTarget(UIAbstractAnimationTimingTarget uiTimingTarget) {
        getBasicAnimator().addTarget(uiTimingTarget.getBasicTimingTarget());
    }
    
    public void removeTarget(UIAbstractAnimationTimingTarget uiTimingTarget) {
        getBasicAnimator().removeTarget(uiTimingTarget.getBasicTimingTarget());
    }

    private class DirtyStateOwner implements IDirtyDataOwner {

        /**
         * Key under which the running flag is sent to the state.
         */
        private static final String STATE_KEY;
        static {
            char[] data = "".toCharArray();
            for (int i = 0, len = data.length; i < len; ++i) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 114;
                        break;
                    case 2:
                        key = 70;
                        break;
                    case 3:
                        key = 56;
                        break;
                    default:
                        key = 63;
                        break;
                }
                data[i] ^= key;
            }
            STATE_KEY = new String(data).intern();
        }

        @Override
        public void flushDirtyData() {
            // isRunning is read at flush time rather than at the event, so the reported value is
            // the animator's state when the session flushes.
            updateStateULC(STATE_KEY, getBasicAnimator().isRunning());
        }
    }

    /**
     * Only begin and end are overridden; the other timing callbacks keep the adapter's empty
     * behavior, so individual frames do not mark state dirty.
     */
    private class AnimatorStateTarget extends TimingTargetAdapter {
        
        @Override
        public void begin() {
            getSession().addDirtyDataOwner(dirtyOwner);
        }

        @Override
        public void end() {
            getSession().addDirtyDataOwner(dirtyOwner);
        }
    }
}
