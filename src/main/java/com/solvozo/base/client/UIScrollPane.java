package com.solvozo.base.client;

import com.valnevo.common.logging.Logger;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;
import org.jdesktop.animation.timing.interpolation.SplineInterpolator;

/**
 * Component which provides scrolling facilities for its contents. When the contents become too large to be displayed
 * inside the scroll pane, they are rendered with a scrollable view inside. It is possible to specify different
 * components that will be added as column and/or row headers for the scrollable view. The corner components can be
 * added using the 4 corner constants declared on this class.
 * 
 */
public class UIScrollPane extends UIContainer {
    private final static Logger LOGGER = Logger.getLogger(UIScrollPane.class);

    static final String VIEWPORT_KEY = decode("");
    static final String ROW_HEADER_KEY = decode("");
    static final String COLUMN_HEADER_KEY = decode("");
    static final String VERTICAL_SCROLL_BAR_KEY = decode("");
    static final String HORIZONTAL_SCROLL_BAR_KEY = decode("");
    static final String FIRST_CORNER_KEY = decode("");
    static final String SECOND_CORNER_KEY = decode("");
    static final String THIRD_CORNER_KEY = decode("");
    static final String FOURTH_CORNER_KEY = decode("");

    private boolean wheelScrollingEnabled = true;
    private boolean kineticScrollingEnabled = false;

    private Map<Object, UIComponent> componentsByKey;
    private UserInteractionMonitor userInteractionMonitor;

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        componentsByKey = new HashMap<Object, UIComponent>();
        userInteractionMonitor = new UserInteractionMonitor();
    }

    @Override
    protected void addComponent(UIComponent component, Object key, int index) {
        componentsByKey.put(key, component);

        // components can also be added by specifying specific keys, this adds them to the correct location on the
        // scroll pane
        if (key.equals(VIEWPORT_KEY)) {
            setViewportComponent(component);
        } else if (key.equals(ROW_HEADER_KEY)) {
            setRowHeaderComponent(component);
        } else if (key.equals(COLUMN_HEADER_KEY)) {
            setColumnHeaderComponent(component);
        } else if (key.equals(FIRST_CORNER_KEY) || key.equals(SECOND_CORNER_KEY) || key.equals(THIRD_CORNER_KEY) || key.equals(FOURTH_CORNER_KEY)) {
            setCornerComponent((String) key, component);
        } else if (key.equals(HORIZONTAL_SCROLL_BAR_KEY)) {
            setHorizontalScrollBarComponent((UIScrollBar) component);
        } else if (key.equals(VERTICAL_SCROLL_BAR_KEY)) {
            setVerticalScrollBarComponent((UIScrollBar) component);
        }
    }

    @Override
    protected Map<UIComponent, Object> getConstraintsByComponent() {
        throw new UnsupportedOperationException(String.format(MESSAGES[11], getClass().getSimpleName()));
    }

    @Override
    protected void removeComponent(UIComponent component) {
        Iterator<Map.Entry<Object, UIComponent>> iterator = componentsByKey.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, UIComponent> entry = iterator.next();
            // if we found the component, clean up
            if (entry.getValue().equals(component)) {
                String key = (String) entry.getKey();
                iterator.remove();
                // the key tells which part of the scroll pane has to be cleared
                if (key.equals(VIEWPORT_KEY)) {
                    clearViewport(component);
                } else if (key.equals(ROW_HEADER_KEY)) {
                    clearRowHeader();
                } else if (key.equals(COLUMN_HEADER_KEY)) {
                    clearColumnHeader();
                } else if (key.equals(FIRST_CORNER_KEY) || key.equals(SECOND_CORNER_KEY) || key.equals(THIRD_CORNER_KEY) || key.equals(FOURTH_CORNER_KEY)) {
                    clearCorner(key);
                } else if (key.equals(HORIZONTAL_SCROLL_BAR_KEY)) {
                    clearHorizontalScrollBar((UIScrollBar) component);
                } else if (key.equals(VERTICAL_SCROLL_BAR_KEY)) {
                    clearVerticalScrollBar((UIScrollBar) component);
                }
            }
        }
    }

    UIComponent findComponent(Object key) {
        assert key != null : MESSAGES[3];
        return componentsByKey.get(key);
    }

    private void setViewportComponent(UIComponent component) {
        getBasicScrollPane().setViewportView(component.getBasicComponentForContainer());
        userInteractionMonitor.addMonitoredComponent(component.getBasicComponent());
        if (LOGGER.isFinerEnabled()) {
            LOGGER.finer(String.format(MESSAGES[9], component));
        }

    }

    private void clearViewport(UIComponent component) {
        if (component.getBasicComponent() != null) {
            userInteractionMonitor.removeMonitoredComponent(component.getBasicComponent());
        }
        getBasicScrollPane().setViewportView(null);
        if (LOGGER.isFinerEnabled()) {
            LOGGER.finer(String.format(MESSAGES[10], component));
        }
    }

    private void setRowHeaderComponent(UIComponent component) {
        getBasicScrollPane().setRowHeaderView(component.getBasicComponentForContainer());

        if (LOGGER.isFinerEnabled()) {
            LOGGER.finer(String.format(MESSAGES[4]));
        }

    }

    private void clearRowHeader() {
        getBasicScrollPane().setRowHeaderView(null);

        if (LOGGER.isFinerEnabled()) {
            LOGGER.finer(String.format(MESSAGES[6]));
        }
    }

    private void setColumnHeaderComponent(UIComponent component) {
        getBasicScrollPane().setColumnHeaderView(component.getBasicComponentForContainer());

        if (LOGGER.isFinerEnabled()) {
            LOGGER.finer(String.format(MESSAGES[7], component));
        }

    }

    private void clearColumnHeader() {
        getBasicScrollPane().setColumnHeaderView(null);

        if (LOGGER.isFinerEnabled()) {
            LOGGER.finer(String.format(MESSAGES[2]));
        }
    }

    private void setCornerComponent(String corner, UIComponent component) {
        getBasicScrollPane().setCorner(corner, component.getBasicComponentForContainer());

        if (LOGGER.isFinerEnabled()) {
            LOGGER.finer(String.format(MESSAGES[1], corner, component));
        }
    }

    private void clearCorner(String key) {
        getBasicScrollPane().setCorner(key, null);

        if (LOGGER.isFinerEnabled()) {
            LOGGER.finer(String.format(MESSAGES[13], key));
        }
    }

    private void setHorizontalScrollBarComponent(UIScrollBar component) {
        getBasicScrollPane().setHorizontalScrollBar((JScrollBar) component.getBasicComponent());
        // monitors the scroll bar and its children for user interaction
        addScrollBarMonitors((JScrollBar) component.getBasicComponent());
        // registers the scroll bar as user interaction listener
        userInteractionMonitor.addUserInteractionListener(component);
        if (LOGGER.isFinerEnabled()) {
            LOGGER.finer(String.format(MESSAGES[0], component));
        }

    }

    private void clearHorizontalScrollBar(UIScrollBar component) {
        removeScrollBarMonitors((JScrollBar) component.getBasicComponent());
        userInteractionMonitor.removeUserInteractionListener(component);
        if (LOGGER.isFinerEnabled()) {
            LOGGER.finer(String.format(MESSAGES[12], component));
        }
    }

    private void setVerticalScrollBarComponent(UIScrollBar component) {
        getBasicScrollPane().setVerticalScrollBar((JScrollBar) component.getBasicComponent());
        // monitors the scroll bar and its children for user interaction
        addScrollBarMonitors((JScrollBar) component.getBasicComponent());
        // registers the scroll bar as user interaction listener
        userInteractionMonitor.addUserInteractionListener(component);
        if (LOGGER.isFinerEnabled()) {
            LOGGER.finer(String.format(MESSAGES[8], component));
        }
    }

    private void clearVerticalScrollBar(UIScrollBar component) {
        removeScrollBarMonitors((JScrollBar) component.getBasicComponent());
        userInteractionMonitor.removeUserInteractionListener(component);
        if (LOGGER.isFinerEnabled()) {
            LOGGER.finer(String.format(MESSAGES[5], component));
        }
    }

    private void addScrollBarMonitors(JScrollBar scrollBar) {
        for (int i = 0; i < scrollBar.getComponentCount(); i++) {
            userInteractionMonitor.addMonitoredComponent(scrollBar.getComponent(i));
        }
        userInteractionMonitor.addMonitoredComponent(scrollBar);
    }

    private void removeScrollBarMonitors(JScrollBar scrollBar) {
        for (int i = 0; i < scrollBar.getComponentCount(); i++) {
            userInteractionMonitor.removeMonitoredComponent(scrollBar.getComponent(i));
        }
        userInteractionMonitor.removeMonitoredComponent(scrollBar);
    }

    /**
     * Whether scrolling by wheel events is enabled or not.
     * 
     * @return Is wheel scrolling enabled?
     */
    public boolean isWheelScrollingEnabled() {
        return wheelScrollingEnabled;
    }

    /**
     * Sets whether scrolling by wheel events shall be enabled. Default is true.
     * 
     * @param wheelScrollingEnabled
     *            to set
     */
    public void setWheelScrollingEnabled(boolean wheelScrollingEnabled) {
        this.wheelScrollingEnabled = wheelScrollingEnabled;
        if (isKineticScrollingEnabled()) {
            getBasicScrollPane().setKineticEnabled(wheelScrollingEnabled);
        } else {
            getBasicScrollPane().setWheelScrollingEnabled(wheelScrollingEnabled);
        }
    }

    /**
     * Returns the state of kinetic scrolling. This is only useful in combination with
     * {@link #setWheelScrollingEnabled(boolean)}.
     * 
     * @return true if kinetic scrolling is enabled
     */
    public boolean isKineticScrollingEnabled() {
        return kineticScrollingEnabled;
    }

    /**
     * Enables animated scrolling for mouse wheel scroll events on this component.
     * <p>
     * You have to enable wheel scrolling using {@link #setWheelScrollingEnabled(boolean)} for this flag to have any
     * effect.
     * 
     */
    public void setKineticScrollingEnabled(boolean kineticScrollingEnabled) {
        this.kineticScrollingEnabled = kineticScrollingEnabled;
        if (isWheelScrollingEnabled()) {
            getBasicScrollPane().setKineticEnabled(kineticScrollingEnabled);
            getBasicScrollPane().setWheelScrollingEnabled(!kineticScrollingEnabled);
        }
    }

    @Override
    protected Object createBasicObject(Object[] initParams) {
        return new BasicScrollPane();
    }

    public BasicScrollPane getBasicScrollPane() {
        return (BasicScrollPane) getBasicObject();
    }

    /**
     * Decodes a string constant of this class.
     */
    private static String decode(String encoded) {
        return decode(encoded, 13, 113, 9, 108, 108);
    }

    /**
     * Decodes a string constant by XOR-ing each character with a value chosen by its position.
     */
    private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = key0;
                break;
            case 1:
                key = key1;
                break;
            case 2:
                key = key2;
                break;
            case 3:
                key = key3;
                break;
            default:
                key = key4;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public class BasicScrollPane extends JScrollPane {
        private static final long serialVersionUID = 1L;

        /**
         * Scroll animator
         */
        private Animator scrollAnimator;

        /**
         * Scroll animation property setter
         */
        private PropertySetter animationSetter;

        /**
         * Mouse wheel listener
         */
        private MouseWheelScrollListener wheelListener;

        /**
         * Listener for viewport changes and scroll bar presses
         */
        private ViewportSyncListener viewportListener;

        /**
         * Viewport position the scrolling is animated to
         */
        private Point lastViewPosition;

        /**
         * Accumulated scroll speed, animated back to zero
         */
        private Point targetViewPosition;

        /**
         * Point property used for animation
         */
        private final static String POINT_PROPERTY = decode("", 29, 23, 20, 115, 83);

        /**
         * Default duration of the animation in ms
         */
        private final static int DEFAULT_ANIMATION_DURATION = 500;

        /**
         * Maximum additional duration of the animation in ms
         */
        private final static int ANIMATION_DURATION_RANGE = 1500;

        /**
         * Minimal scroll distance in px (used when scroll unit is too small)
         */
        private final static int MIN_SCROLL_UNIT = 10;

        /**
         * Upper bound of the accumulated scroll speed
         */
        private final static int SCROLL_RANGE = 800;

        /**
         * Speed added for each scroll step
         */
        private final static int SCROLL_STEP = 100;

        /**
         * Set the state of kinetic scrolling.
         */
        void setKineticEnabled(boolean enabled) {
            if (enabled && wheelListener == null) {
                saveViewPosition();
                targetViewPosition = new Point(0, 0);

                scrollAnimator = new Animator(DEFAULT_ANIMATION_DURATION);
                scrollAnimator.setInterpolator(new SplineInterpolator(0.0f, 0.0f, 0.0f, 1.0f));
                scrollAnimator.setDeceleration(1);
                scrollAnimator.addTarget(new PropertySetter(targetViewPosition, POINT_PROPERTY, new Point(0, 0)));

                wheelListener = new MouseWheelScrollListener();
                addMouseWheelListener(wheelListener);

                viewportListener = new ViewportSyncListener();
                getViewport().addChangeListener(viewportListener);
                getVerticalScrollBar().addMouseListener(viewportListener);
                getHorizontalScrollBar().addMouseListener(viewportListener);
            } else if (!enabled) {
                getHorizontalScrollBar().removeMouseListener(viewportListener);
                getVerticalScrollBar().removeMouseListener(viewportListener);
                getViewport().removeChangeListener(viewportListener);
                viewportListener = null;

                removeMouseWheelListener(wheelListener);
                wheelListener = null;

                animationSetter = null;
                scrollAnimator = null;
                lastViewPosition = null;
            }
        }

        private void saveViewPosition() {
            lastViewPosition = new Point(getViewport().getViewRect().x, getViewport().getViewRect().y);
        }

        @Override
        public void validate() {
            super.validate();
            saveViewPosition();
        }

        @Override
        public void setHorizontalScrollBarPolicy(int policy) {
            super.setHorizontalScrollBarPolicy(policy);
            this.revalidate();
            this.repaint();
        }

        @Override
        public void setVerticalScrollBarPolicy(int policy) {
            super.setVerticalScrollBarPolicy(policy);
            this.revalidate();
            this.repaint();
        }

        @Override
        public void setVerticalScrollBar(JScrollBar verticalScrollBar) {
            super.setVerticalScrollBar(verticalScrollBar);
            if (getViewport() instanceof BasicViewport) {
                ((BasicViewport) getViewport()).triggerScrollPaneSync();
            }
        }

        @Override
        public void setHorizontalScrollBar(JScrollBar horizontalScrollBar) {
            super.setHorizontalScrollBar(horizontalScrollBar);
            if (getViewport() instanceof BasicViewport) {
                ((BasicViewport) getViewport()).triggerScrollPaneSync();
            }
        }

        @Override
        protected JViewport createViewport() {
            return new BasicViewport();
        }

        /**
         * Viewport used by the scroll pane, provides access to some protected functionality
         */
        public class BasicViewport extends JViewport {
            private static final long serialVersionUID = 1L;

            /**
             * Trigger synchronization with the scroll pane.
             */
            public void triggerScrollPaneSync() {
                fireStateChanged();
            }

        }

        /**
         * Change listener for viewport changes
         */
        private class ViewportSyncListener extends MouseAdapter implements ChangeListener {

            @Override
            public void stateChanged(ChangeEvent e) {
                // Save view position if no kinetic scrolling is active
                if (!scrollAnimator.isRunning()) {
                    saveViewPosition();
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // Check if this event belongs to the right scroll bar
                int orientation = animationSetter instanceof ViewportPositionSetter ? Adjustable.VERTICAL : Adjustable.HORIZONTAL;
                if (orientation == ((JScrollBar) e.getSource()).getOrientation()) {
                    // Cancel kinetic scrolling if running
                    scrollAnimator.cancel();
                }
            }
        }

        /**
         * Mouse wheel listener to implement kinetic scrolling
         */
        private class MouseWheelScrollListener implements MouseWheelListener {

            private static final String VIEWPORT_POSITION_PROPERTY = decode("", 98, 59, 109, 21, 30);

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {

                // Get viewport bounds
                Rectangle viewRect = getViewport().getViewRect();
                Dimension viewDim = getViewport().getView().getSize();

                // Use the correct scroll bar
                UIScrollBar.BasicScrollBar scrollBar = (UIScrollBar.BasicScrollBar) getBasicScrollPane().getVerticalScrollBar();
                boolean usesVerticalBar = true;
                if (scrollBar == null || !scrollBar.isVisible()) {
                    scrollBar = (UIScrollBar.BasicScrollBar) getBasicScrollPane().getHorizontalScrollBar();
                    usesVerticalBar = false;
                    if (scrollBar == null) {
                        return;
                    }
                    if (!scrollBar.isVisible()) {
                        return;
                    }
                }

                // Compute target position and velocity
                int additionalDuration = 0;
                if (usesVerticalBar) {
                    // Compute vertical target position using the scroll event, the viewport dimensions and the
                    // current speed
                    int yMax = computeScrollPosition(e, viewRect.height, viewDim.height, targetViewPosition.y, lastViewPosition.y,
                            scrollBar.getUnitIncrement());

                    if (yMax != lastViewPosition.y) {
                        lastViewPosition.y = yMax;
                    } else {
                        return;
                    }

                    // Accelerate, up to the maximum speed
                    targetViewPosition.y = targetViewPosition.y + SCROLL_STEP > SCROLL_RANGE ? SCROLL_RANGE
                            : targetViewPosition.y + SCROLL_STEP;

                    // Compute additional duration for this mouse wheel move
                    additionalDuration = (int) (ANIMATION_DURATION_RANGE * ((float) targetViewPosition.y / SCROLL_RANGE));
                } else {
                    // Compute horizontal target position using the scroll event, the viewport dimensions and the
                    // current speed
                    int xMax = computeScrollPosition(e, viewRect.width, viewDim.width, targetViewPosition.x, lastViewPosition.x,
                            scrollBar.getUnitIncrement());

                    if (xMax != lastViewPosition.x) {
                        lastViewPosition.x = xMax;
                    } else {
                        return;
                    }

                    // Accelerate, up to the maximum speed
                    targetViewPosition.x = targetViewPosition.x + SCROLL_STEP > SCROLL_RANGE ? SCROLL_RANGE
                            : targetViewPosition.x + SCROLL_STEP;

                    // Compute additional duration for this mouse wheel move
                    additionalDuration = (int) (ANIMATION_DURATION_RANGE * ((float) targetViewPosition.x / SCROLL_RANGE));
                }

                if (lastViewPosition.equals(new Point(viewRect.x, viewRect.y)) || scrollAnimator == null) {
                    return;
                }

                // Start the animation
                startScrollAnimation(DEFAULT_ANIMATION_DURATION + additionalDuration, usesVerticalBar);

            }

            private int computeScrollPosition(MouseWheelEvent e, final int viewSize, final int contentSize, int targetPosition,
                    int lastPosition, int unitIncrement) {
                // Get scroll direction
                int direction = e.getWheelRotation() < 0 ? -1 : 1;

                // Check if increment is too small
                unitIncrement = unitIncrement < MIN_SCROLL_UNIT ? MIN_SCROLL_UNIT : unitIncrement;

                // Compute velocity using the scroll event (fixed velocity)
                int fixedVelocity = unitIncrement * e.getScrollAmount() * direction;

                // Compute velocity using viewport dimensions
                int relativeVelocity = (int) (contentSize * ((float) SCROLL_STEP / SCROLL_RANGE) * direction);

                // Weight of the relative velocity, grows with the current speed
                float relativeWeight = relativeVelocity * direction < fixedVelocity * direction ? 0.0f : (float) targetPosition
                        / SCROLL_RANGE;
                float fixedWeight = 1.0f - relativeWeight;

                // Blend both values to get the final velocity
                int velocity = (int) (fixedVelocity * fixedWeight + relativeVelocity * relativeWeight);

                // Set next target position
                int position = 0;
                if (targetPosition <= SCROLL_STEP && velocity * direction > 0.8f * viewSize) {
                    // If near start and next distance is larger than 80% of the viewport, scroll by 80% of the
                    // viewport
                    position = (int) (lastPosition + 0.8f * viewSize * direction);
                } else {
                    position = lastPosition + velocity;
                }
                if (position < 0) {
                    return 0;
                }
                position = position > (contentSize - viewSize) ? contentSize - viewSize : position;

                return position;
            }

            @SuppressWarnings("unchecked")
            private void startScrollAnimation(int duration, boolean usesVerticalBar) {
                // Remove any previous kinetic scroll animation
                if (animationSetter != null) {
                    scrollAnimator.removeTarget(animationSetter);
                }

                // Set up animation
                if (usesVerticalBar) {
                    animationSetter = new ViewportPositionSetter(getViewport(), VIEWPORT_POSITION_PROPERTY, lastViewPosition);
                } else {
                    animationSetter = new PropertySetter(getViewport(), VIEWPORT_POSITION_PROPERTY, lastViewPosition);
                }
                scrollAnimator.addTarget(animationSetter);

                // Stop current and start animation
                if (scrollAnimator.isRunning()) {
                    scrollAnimator.cancel();
                }
                scrollAnimator.setDuration(duration);
                scrollAnimator.start();
            }

        }

        /**
         * Scroll position animation setter. Has to override the default point scrolling animation in order to keep the
         * horizontal scrolling set by the user. <b>Point</b> itself does not support separate animations for X and Y
         * location
         */
        private class ViewportPositionSetter extends PropertySetter {

            public ViewportPositionSetter(Object target, String propertyName, Point... values) {
                super(target, propertyName, values);
            }

            @Override
            public void timingEvent(float fraction) {
                // Save current x location
                int xLocation = getViewport().getViewPosition().x;

                // Adjust y location
                super.timingEvent(fraction);

                // Reset x location
                getViewport().setViewPosition(new Point(xLocation, getViewport().getViewPosition().y));
            }
        }

    }

    private static final String[] MESSAGES = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

}
