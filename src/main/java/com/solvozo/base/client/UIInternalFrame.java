/*
 * Mirrors a Swing internal frame for a session-based UI layer. It creates a JInternalFrame
 * subclass as its basic object, forwards that frame's lifecycle events through fireEventULC, and
 * reports the selected, iconified and maximized flags through updateStateULC when the session
 * flushes its dirty owners. Frame listeners and a property listener only mark this object dirty,
 * and flushDirtyData later pushes the current flags. An optional appearance animation replaces the
 * real show, hide and close with a timed transition: paint overrides scale and fade a snapshot of
 * the frame or its desktop icon, while an Animator drives FrameTransition. The animation fields
 * are shared by the outer object, both painted inner components and the transition, and they are
 * created by setAppearanceAnimationEnabled(true).
 */
package com.solvozo.base.client;

import com.valnevo.common.ArrayUtilities;
import com.solvozo.base.shared.IWindowConstants;
import com.solvozo.base.shared.event.AbstractNamedPropertyChangeListener;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.BounceInterpolator;
import org.jdesktop.animation.timing.interpolation.BouncingType;
import org.jdesktop.animation.timing.interpolation.LinearInterpolator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;
import org.jdesktop.animation.timing.interpolation.SplineInterpolator;

public class UIInternalFrame extends UIRootPane implements IWindowConstants, IDirtyDataOwner {

    /**
     * True until an explicit size is set or the frame is first shown; while true, the first
     * setVisible(true) packs the frame to its preferred size.
     */
    private boolean packPending = true;
    /**
     * Switches show, hide and close from immediate Swing calls to the animated path; animator and
     * snapshotSize are created when it is turned on and dropped when it is turned off.
     */
    private boolean appearanceAnimationEnabled = false;
    private Animator animator;
    /**
     * Transition currently attached to the animator; animateVisibility replaces it on every call,
     * and it is consulted to tell whether a running animation is appearing or disappearing.
     */
    private FrameTransition transition;
    /**
     * Alpha factor from 0 to 1, written by FrameTransition.timingEvent and multiplied with
     * getTranslucency() when the snapshot is painted.
     */
    private float translucency;
    /**
     * Size at which the snapshot is drawn; PropertySetter and timingEvent overwrite it in place on
     * every animation frame.
     */
    private Dimension snapshotSize;
    /**
     * Image of the frame or icon taken when a transition begins; it is null before capture and
     * after end, and an animated paint then draws nothing.
     */
    private BufferedImage snapshot;

    /**
     * Constants (for presentation)
     */
    private static final int showDurationMillis = 600;
    /**
     * Hiding runs in half the time of showing, 300 versus 600 ms, and the duration is set on the
     * shared animator again before each start.
     */
    private static final int hideDurationMillis = 300;

    /**
     * Fourteen entries, filled once by the static block below and used as state keys, event names
     * and exception messages; some indexes serve twice, for example index 5 is both the listened
     * property and the maximize state key.
     */
    private static final String[] STRINGS;

    // Decodes the XOR-encoded string table
    static {
        String[] decoded = new String[14];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            for (int pos = 0; chars.length > pos; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 86;
                        break;
                    case 1:
                        key = 2;
                        break;
                    case 2:
                        key = 89;
                        break;
                    case 3:
                        key = 91;
                        break;
                    default:
                        key = 98;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            String value = new String(chars).intern();
            switch (current) {
                case 0:
                    target[index] = value;
                    target = decoded;
                    index = 2;
                    encoded = "";
                    next = 1;
                    continue;
                case 1:
                    target[index] = value;
                    target = decoded;
                    index = 3;
                    encoded = "";
                    next = 2;
                    continue;
                case 2:
                    target[index] = value;
                    target = decoded;
                    index = 4;
                    encoded = "";
                    next = 3;
                    continue;
                case 3:
                    target[index] = value;
                    target = decoded;
                    index = 5;
                    encoded = "";
                    next = 4;
                    continue;
                case 4:
                    target[index] = value;
                    target = decoded;
                    index = 6;
                    encoded = "";
                    next = 5;
                    continue;
                case 5:
                    target[index] = value;
                    target = decoded;
                    index = 7;
                    encoded = "";
                    next = 6;
                    continue;
                case 6:
                    target[index] = value;
                    target = decoded;
                    index = 8;
                    encoded = "";
                    next = 7;
                    continue;
                case 7:
                    target[index] = value;
                    target = decoded;
                    index = 9;
                    encoded = "";
                    next = 8;
                    continue;
                case 8:
                    target[index] = value;
                    target = decoded;
                    index = 10;
                    encoded = "";
                    next = 9;
                    continue;
                case 9:
                    target[index] = value;
                    target = decoded;
                    index = 11;
                    encoded = "";
                    next = 10;
                    continue;
                case 10:
                    target[index] = value;
                    target = decoded;
                    index = 12;
                    encoded = "";
                    next = 11;
                    continue;
                case 11:
                    target[index] = value;
                    target = decoded;
                    index = 13;
                    encoded = "";
                    next = 12;
                    continue;
                case 12:
                    target[index] = value;
                    break;
                default:
                    target[index] = value;
                    target = decoded;
                    index = 1;
                    encoded = "";
                    next = 0;
                    continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    /**
     * Before the frame has a parent container, the change is posted to the event queue and applied
     * after the current event; once a parent exists, it is applied at once. A vetoed change
     * surfaces as an IllegalStateException from applyIcon.
     */
    public void setIcon(final boolean icon) {
        if (getBasicInternalFrame().getParent() == null) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    applyIcon(icon);
                }
            });
        } else {
            applyIcon(icon);
        }
    }

    /**
     * Same deferral rule as setIcon: with no parent yet, applyMaximum runs later on the event
     * queue, otherwise immediately.
     */
    public void setMaximum(final boolean maximum) {
        if (getBasicInternalFrame().getParent() == null) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    applyMaximum(maximum);
                }
            });
        } else {
            applyMaximum(maximum);
        }
    }

    /**
     * Clearing packPending keeps the first setVisible(true) from packing over this explicit size.
     */
    public void setSize(Dimension dimension) {
        packPending = false;
        getBasicInternalFrame().setSize(dimension);
    }

    public void disposeWindow() {
        getBasicInternalFrame().dispose();
    }

    public BasicInternalFrame getBasicInternalFrame() {
        return (BasicInternalFrame)getBasicObject();
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // The handler marks this object dirty and forwards lifecycle events;
        // createInternalFrameListener can be overridden to supply a different handler.
        getBasicInternalFrame().addInternalFrameListener(createInternalFrameListener());
    }

    @Override
    public void flushDirtyData() {
        // Reads the live frame flags at flush time, so several changes between flushes produce a
        // single update carrying the latest values.
        updateStateULC(STRINGS[7], getBasicInternalFrame().isSelected());
        updateStateULC(STRINGS[6], getBasicInternalFrame().isIcon());
        updateStateULC(STRINGS[5], getBasicInternalFrame().isMaximum());
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        // Registered for the one property name the listener carries, so only changes to that
        // property mark this object dirty until the next flush.
        AbstractNamedPropertyChangeListener listener = createPropertyChangelChangeListener();
        getBasicInternalFrame().addPropertyChangeListener(listener.getPropertyName(), listener);
    }

    protected AbstractNamedPropertyChangeListener createPropertyChangelChangeListener() {
        return new AbstractNamedPropertyChangeListener(STRINGS[5]) {
            private static final long serialVersionUID = 1L;

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                getSession().addDirtyDataOwner(UIInternalFrame.this);
            }
        };
    }

    @Override
    protected Object createBasicObject(Object[] attachedInfo) {
        return new BasicInternalFrame();
    }

    @Override
    public void setVisible(boolean visible) {
        // Packing happens once, just before the first show, and only if setSize was never called;
        // hiding never packs. The basic frame is updated before the superclass.
        if (visible && packPending) {
            getBasicInternalFrame().pack();
            packPending = false;
        }
        getBasicInternalFrame().setVisible(visible);
        super.setVisible(visible);
    }

    public class BasicInternalFrame extends JInternalFrame {

        private static final long serialVersionUID = 1L;

        public BasicInternalFrame() {
            // Replaces the default desktop icon with one whose paint also draws the animation
            // snapshot and defers to the layer UI.
            setDesktopIcon(new BasicDesktopIcon(this));
        }

        @Override
        public void paint(Graphics graphics) {
            // During an animation the frame is represented only by its snapshot. Alpha is the
            // transition translucency times the frame's own translucency, and the image is drawn
            // at snapshotSize with an offset that centres it. Example: a 400 by 300 snapshot drawn
            // at 200 by 150 is shifted by round(100) and round(75).
            if (appearanceAnimationEnabled && animator.isRunning()) {
                if (snapshot == null) {
                    return;
                }
                Graphics2D graphics2D = (Graphics2D) graphics;
                graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                        UIInternalFrame.this.translucency * UIInternalFrame.this.getTranslucency()));
                graphics2D.translate(Math.round((snapshot.getWidth() - snapshotSize.width) * 0.5F),
                        Math.round((snapshot.getHeight() - snapshotSize.height) * 0.5F));
                graphics2D.drawImage(snapshot, 0, 0, snapshotSize.width, snapshotSize.height, null);
                return;
            }
            // The painting flag lets the layer UI call back into paint during paintView; that
            // nested call skips this branch and falls through to normal Swing painting instead of
            // recursing.
            if (isPaintedByLayerUI() && !painting) {
                painting = true;
                UIInternalFrame.this.getMultiLayerUI().paintView((Graphics2D) graphics, this);
                painting = false;
                return;
            }
            super.paint(graphics);
        }

        @Override
        public void setVisible(boolean visible) {
            // With animation on, this never calls super.setVisible; the real show and hide happen
            // in FrameTransition.begin and end. A running animation in the opposite direction is
            // cancelled and replaced, while a request in the same direction as the running one is
            // ignored.
            if (appearanceAnimationEnabled) {
                if (animator.isRunning() && transition.isAppearing() != visible) {
                    animator.cancel();
                }
                if (!animator.isRunning()) {
                    animateVisibility(visible);
                }
                return;
            }
            super.setVisible(visible);
        }

        @Override
        public void doDefaultCloseAction() {
            // Closing a visible animated frame becomes a hide animation followed by a close. An
            // appearing animation is cancelled, a disappearing one already running is reused, and
            // the transition is flagged so that its end calls this method again. By then hide()
            // has made the frame invisible, so the second call takes the normal close path.
            if (appearanceAnimationEnabled) {
                if (isVisible()) {
                    if (animator.isRunning() && transition.isAppearing()) {
                        animator.cancel();
                    }
                    if (!animator.isRunning()) {
                        animateVisibility(false);
                    }
                    transition.doCloseActionAfterwards();
                    return;
                }
            }
            super.doDefaultCloseAction();
        }

        private boolean painting;

        public boolean isPaintedByLayerUI() {
            return getMultiLayerUI() != null;
        }

        public void enforcePaintingByLayerUI() {
            // Only acts when no layer UI is present, and then sets the outer object's translucency
            // to fully opaque.
            if (!isPaintedByLayerUI()) {
                setTranslucency(1.0f);
            }
        }
    }

    public class BasicDesktopIcon extends JInternalFrame.JDesktopIcon {

        private static final long serialVersionUID = 1L;

        private boolean painting;

        private BasicDesktopIcon(JInternalFrame internalFrame) {
            super(internalFrame);
        }

        @Override
        public void paint(Graphics graphics) {
            // Mirrors BasicInternalFrame.paint, so an iconified frame animates through its icon's
            // snapshot and delegates to the layer UI with its own reentrancy flag.
            if (appearanceAnimationEnabled && animator.isRunning()) {
                if (snapshot == null) {
                    return;
                }
                Graphics2D graphics2D = (Graphics2D) graphics;
                graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                        UIInternalFrame.this.translucency * UIInternalFrame.this.getTranslucency()));
                graphics2D.translate(Math.round((snapshot.getWidth() - snapshotSize.width) * 0.5F),
                        Math.round((snapshot.getHeight() - snapshotSize.height) * 0.5F));
                graphics2D.drawImage(snapshot, 0, 0, snapshotSize.width, snapshotSize.height, null);
                return;
            }
            if (UIInternalFrame.this.getMultiLayerUI() != null && !painting) {
                painting = true;
                UIInternalFrame.this.getMultiLayerUI().paintView((Graphics2D) graphics, this);
                painting = false;
                return;
            }
            super.paint(graphics);
        }
    }

    @Override
    protected boolean isJLayerWrappingAllowed() {
        // Frames are never wrapped in a JLayer; layer painting goes through the paint overrides of
        // the inner classes instead.
        return false;
    }

    @Override
    protected void notifyMultiLayerUIAvailable() {
        // When the layer UI reports its named property with the Boolean.TRUE instance, the desktop
        // pane repaints just the area the frame occupies, using the icon bounds when the frame is
        // iconified; a frame not yet on a desktop pane is skipped.
        getMultiLayerUI().addPropertyChangeListener(STRINGS[9], new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (Boolean.TRUE == evt.getNewValue()) {
                    if (getBasicInternalFrame().getDesktopPane() == null) {
                        return;
                    }
                    if (getBasicInternalFrame().isIcon()) {
                        getBasicInternalFrame().getDesktopPane().repaint(getBasicInternalFrame().getDesktopIcon().getBounds());
                    } else {
                        getBasicInternalFrame().getDesktopPane().repaint(getBasicInternalFrame().getBounds());
                    }
                }
            }
        });
    }

    protected InternalFrameListener createInternalFrameListener() {
        return new InternalFrameListenerHandler();
    }

    /**
     * Activation, deactivation, iconify and deiconify change flags that flushDirtyData reports, so
     * those handlers mark this object dirty before forwarding. Opened and closing only forward,
     * and closed is ignored.
     */
    public class InternalFrameListenerHandler implements InternalFrameListener  {

        @Override
        public void internalFrameActivated(InternalFrameEvent event) {
            getSession().addDirtyDataOwner(UIInternalFrame.this);
            fireInternalFrameActivatedULC();
        }

        @Override
        public void internalFrameClosed(InternalFrameEvent event) {
        // Do nothing
        }

        @Override
        public void internalFrameClosing(InternalFrameEvent event) {
            fireInternalFrameClosingULC();
        }

        @Override
        public void internalFrameDeactivated(InternalFrameEvent event) {
            getSession().addDirtyDataOwner(UIInternalFrame.this);
            fireInternalFrameDeactivatedULC();
        }

        @Override
        public void internalFrameDeiconified(InternalFrameEvent event) {
            getSession().addDirtyDataOwner(UIInternalFrame.this);
            fireInternalFrameDeiconifiedULC();
        }

        @Override
        public void internalFrameIconified(InternalFrameEvent event) {
            getSession().addDirtyDataOwner(UIInternalFrame.this);
            fireInternalFrameIconifiedULC();
        }

        @Override
        public void internalFrameOpened(InternalFrameEvent event) {
            fireInternalFrameOpenedULC();
        }
    }

    public void setInitialSelected() {
        // The second post puts the selection behind any events queued before the first runnable
        // ran and any queued while it waited. A veto leaves the frame unselected without an error.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getBasicInternalFrame().setSelected(true);
                        } catch (PropertyVetoException e) {
                            // a vetoed selection is ignored
                        }
                    }
                });
            }
        });
    }

/******************************************************************************
 * Forwarding of internal frame events
 */
    protected void fireInternalFrameClosingULC() {
        // Closing uses a different first argument from the other five events, which all share
        // STRINGS[0].
        fireEventULC(STRINGS[13], STRINGS[12], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void fireInternalFrameOpenedULC() {
        fireEventULC(STRINGS[0], STRINGS[3], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void fireInternalFrameActivatedULC() {
        fireEventULC(STRINGS[0], STRINGS[8], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void fireInternalFrameDeactivatedULC() {
        fireEventULC(STRINGS[0], STRINGS[2], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void fireInternalFrameIconifiedULC() {
        fireEventULC(STRINGS[0], STRINGS[4], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    protected void fireInternalFrameDeiconifiedULC() {
        fireEventULC(STRINGS[0], STRINGS[1], ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    private void applyIcon(boolean icon) {
        try {
            // Runs directly from setIcon or later from the event queue; a veto becomes an
            // unchecked IllegalStateException with the veto as its cause.
            getBasicInternalFrame().setIcon(icon);
        } catch (PropertyVetoException e) {
            throw new IllegalStateException(STRINGS[11], e);
        }
    }

    private void applyMaximum(boolean maximum) {
        try {
            getBasicInternalFrame().setMaximum(maximum);
        } catch (PropertyVetoException e) {
            throw new IllegalStateException(STRINGS[10], e);
        }
    }

    /**
     * Constructs a fade and scale transition object, which uses a snapshot of
     * the component to fade and scale in a single process. Snapshots are used
     * to animate the created or destroyed component, while the real component
     * is set invisible.
     */
    class FrameTransition extends PropertySetter {

        /**
         * The frame itself, or its desktop icon when the frame was iconified at the start of the
         * transition.
         */
        private Component component;
        private boolean appearing;
        /**
         * Set by doDefaultCloseAction so that a finished hide is followed by the real close in
         * end().
         */
        private boolean closeAfterwards;
        private BounceInterpolator bounce;

        public FrameTransition(Component component, Dimension... values) {
            // PropertySetter interpolates these keyframes into snapshotSize under the property
            // name below. A first keyframe of zero width marks the transition as appearing, and
            // only appearing transitions use the bounce interpolator.
            super(snapshotSize, propertyName, values);
            this.component = component;
            appearing = values[0].width == 0;
            closeAfterwards = false;
            bounce = new BounceInterpolator(BouncingType.BOUNCE_OUT);
        }

        @Override
        public void begin() {
            // When a transition starts without a snapshot, begin captures one and skips
            // PropertySetter's own begin. If the capture returns null, paint draws nothing for
            // this transition. Appearing transitions then show the frame.
            if (snapshot == null) {
                snapshot = createSnapshot(component);
            } else {
                super.begin();
            }
            if (appearing) {
                getBasicInternalFrame().show();
            }
        }

        @Override
        public void timingEvent(float fraction) {
            // PropertySetter first writes the interpolated keyframe size; appearing transitions
            // then overwrite it with a bounce-out scale of the component's current size.
            super.timingEvent(fraction);
            if (appearing) {
                snapshotSize.width = Math.round(component.getSize().width * bounce.interpolate(fraction));
                snapshotSize.height = Math.round(component.getSize().height * bounce.interpolate(fraction));
                // Appearing alpha is the mean of the fraction and its square: 0.5 gives 0.25 +
                // 0.125 = 0.375 and 1 gives 1, so the frame stays faint early. Disappearing fades
                // linearly to 0.
                translucency = 0.5f * fraction + 0.5f * fraction * fraction;
            } else {
                translucency = 1.0f - fraction;
            }
            component.repaint();
        }

        @Override
        public void end() {
            super.end();
            // Only a disappearing transition hides the frame, and then closes it if a close was
            // requested; clearing the snapshot lets the next transition capture a fresh image.
            if (!appearing) {
                getBasicInternalFrame().hide();
                if (closeAfterwards) {
                    getBasicInternalFrame().doDefaultCloseAction();
                }
            }
            snapshot = null;
        }

        /**
         * Generates a snapshot of the component that has to be modified during
         * the duration of the animation process.
         *
         * @param component The component to take the snapshot of.
         */
        private BufferedImage createSnapshot(Component component) {
            Dimension size = component.getSize();
            // Returns null for a zero width or height, or when the component has no graphics
            // configuration. The animator is paused while the image is drawn and resumed
            // afterwards.
            if (size.width != 0 && size.height != 0) {
                BufferedImage snapshot;
                GraphicsConfiguration config = component.getGraphicsConfiguration();
                if (config == null) return null;
                animator.pause();
                snapshot = config.createCompatibleImage(size.width, size.height, Transparency.TRANSLUCENT);
                Graphics2D graphics = snapshot.createGraphics();
                graphics.setClip(0, 0, size.width, size.height);
                // The flag is cleared around setVisible(true) so that
                // BasicInternalFrame.setVisible goes straight to Swing instead of starting another
                // animation; print then renders the now visible component into the translucent
                // image.
                appearanceAnimationEnabled = false;
                component.setVisible(true);
                appearanceAnimationEnabled = true;
                component.print(graphics);
                graphics.dispose();
                animator.resume();
                return snapshot;
            }
            return null;
        }

        /**
         * Name of the snapshotSize property that PropertySetter drives with the keyframe sizes.
         */
        private static final String propertyName;

        // Decodes the XOR-encoded property name
        static {
            char[] chars = "".toCharArray();
            for (int pos = 0; chars.length > pos; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 42;
                        break;
                    case 2:
                        key = 80;
                        break;
                    case 3:
                        key = 84;
                        break;
                    default:
                        key = 14;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            propertyName = new String(chars).intern();
        }

        /**
         * @return Returns whether component will appear or disappear.
         */
        public boolean isAppearing() {
            return appearing;
        }

        /**
         * Tells the transition whether to close, or to hide the component.
         */
        public void doCloseActionAfterwards() {
            this.closeAfterwards = true;
        }
    }

    public boolean isAppearanceAnimationEnabled() {
        return appearanceAnimationEnabled;
    }

    public void setAppearanceAnimationEnabled(boolean enabled) {
        // Enabling creates a fresh animator and snapshot size and routes the frame to the layer
        // painting path. Disabling detaches the current transition and drops all animation state.
        // The flag is written last.
        if (enabled) {
            animator = new Animator(showDurationMillis);
            snapshotSize = new Dimension();
            if (!getBasicInternalFrame().isPaintedByLayerUI()) {
                getBasicInternalFrame().enforcePaintingByLayerUI();
            }
        } else {
            if (animator != null) {
                animator.removeTarget(transition);
                animator = null;
            }
            transition = null;
            snapshotSize = null;
            snapshot = null;
        }
        appearanceAnimationEnabled = enabled;
    }

    /**
     * Both callers reach this only when no animation is running. It detaches the old transition,
     * animates the desktop icon instead of the frame when iconified, and takes the start size from
     * the component's current size. Appearing runs 600 ms linearly from 0 by 0 to that size;
     * disappearing runs 300 ms with an easing-out spline, from that size down to 0 by 0. The
     * keyframes are copies made by getSize, so in-place changes to snapshotSize do not alter them.
     */
    void animateVisibility(boolean isAppearing) {
        animator.removeTarget(transition);
        Component component = getBasicInternalFrame().isIcon() ? getBasicInternalFrame().getDesktopIcon() : getBasicInternalFrame();
        snapshotSize.setSize(component.getSize());
        if (isAppearing) {
            animator.setDuration(showDurationMillis);
            animator.setInterpolator(LinearInterpolator.getInstance());
            transition = new FrameTransition(component, new Dimension(0, 0), snapshotSize.getSize());
            animator.addTarget(transition);
            animator.start();
            return;
        }
        animator.setDuration(hideDurationMillis);
        animator.setInterpolator(new SplineInterpolator(0, 0, 0, 1f));
        transition = new FrameTransition(component, snapshotSize.getSize(), new Dimension(0, 0));
        animator.addTarget(transition);
        animator.start();
    }

}
