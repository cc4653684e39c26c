package com.solvozo.base.client;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Blocks the user input of sessions that wait for the server.
 * <p>
 * A session is blocked from the moment it sends a blocking request until the server unblocks it. While it is
 * blocked, the {@link FilteringEventQueue} does not dispatch mouse and key events aimed at its windows; after
 * {@link #INITIAL_DELAY} ms the user feedback strategy shows that the session is busy, for at least
 * {@link #MINIMAL_VISIBLE_TIME} ms. Each session has a blocking entry with its blocked-session listeners and the
 * root panes that belong to it without being the basic objects of its proxies (e.g. those of popup windows).
 */
public class InputBlocker {

    /** Delay in ms before the feedback of a blocked session is shown. */
    public static final int INITIAL_DELAY = 300;

    /** Time in ms the feedback stays visible at least once it is shown. */
    public static final long MINIMAL_VISIBLE_TIME = 500;

    static final Map<UISession, BlockedSession> blockedSessions = new ConcurrentHashMap<UISession, BlockedSession>();

    static final Map<UISession, BlockingEntry> blockingEntries = new ConcurrentHashMap<UISession, BlockingEntry>();

    private static final IUserFeedbackStrategy userFeedbackStrategy = new DefaultUserFeedbackStrategy();

    private InputBlocker() {
    }

    public static boolean isBlockedSession(UISession session) {
        return blockedSessions.containsKey(session);
    }

    /**
     * Blocks the input of the given session unless it is blocked already, and tells its listeners.
     */
    public static void addBlockedSession(UISession session) {
        if (isBlockedSession(session)) {
            return;
        }
        BlockedSession blockedSession = new BlockedSession(session);
        blockedSessions.put(session, blockedSession);
        getBlockingEntry(session).block();
        blockedSession.startWaitCursorTimer();
    }

    /**
     * Unblocks the given session once its feedback has been visible long enough.
     */
    public static void removeBlockedSession(UISession session) {
        BlockedSession blockedSession = blockedSessions.get(session);
        if (blockedSession != null) {
            blockedSession.scheduleShutdown();
        }
    }

    /**
     * Unblocks the given session at once and forgets its blocking entry.
     */
    public static void disposeSession(UISession session) {
        BlockedSession blockedSession = blockedSessions.get(session);
        if (blockedSession != null) {
            blockedSession.shutdown();
        }
        blockingEntries.remove(session);
    }

    public static void addBlockedSessionListener(UISession session, IBlockedSessionListener listener) {
        getBlockingEntry(session).listeners.add(listener);
    }

    /**
     * Blocks the input of the given root pane together with the given session.
     */
    public static void addRootPaneToBlock(UISession session, JRootPane rootPane) {
        if (rootPane != null) {
            getBlockingEntry(session).rootPanes.add(rootPane);
        }
    }

    public static void removeRootPaneToBlock(UISession session, JRootPane rootPane) {
        BlockingEntry entry = blockingEntries.get(session);
        if (entry != null && rootPane != null) {
            entry.rootPanes.remove(rootPane);
        }
    }

    public static IUserFeedbackStrategy getUserFeedbackStrategy() {
        return userFeedbackStrategy;
    }

    /**
     * @return the blocked session the source of the given event belongs to, or null if there is none
     */
    static BlockedSession findBlockedSession(AWTEvent event) {
        if (blockedSessions.isEmpty() || !(event.getSource() instanceof Component)) {
            return null;
        }
        Component component = (Component)event.getSource();
        for (BlockedSession blockedSession : blockedSessions.values()) {
            if (belongsTo(blockedSession.getSession(), component)) {
                return blockedSession;
            }
        }
        return null;
    }

    /**
     * @return true if the window or root pane of the component is the basic object of a proxy of the session, or
     *         the root pane has been added to block with the session
     */
    static boolean belongsTo(UISession session, Component component) {
        JRootPane rootPane = SwingUtilities.getRootPane(component);
        BlockingEntry entry = blockingEntries.get(session);
        if (rootPane != null && entry != null && entry.rootPanes.contains(rootPane)) {
            return true;
        }
        Registry registry = session.getRegistry();
        if (registry == null) {
            return false;
        }
        Window window = component instanceof Window ? (Window)component : SwingUtilities.getWindowAncestor(component);
        return (window != null && registry.findByBasicObject(window) != null)
                || (rootPane != null && registry.findByBasicObject(rootPane) != null);
    }

    private static BlockingEntry getBlockingEntry(UISession session) {
        BlockingEntry entry = blockingEntries.get(session);
        if (entry == null) {
            entry = new BlockingEntry();
            blockingEntries.put(session, entry);
        }
        return entry;
    }

    /**
     * The blocked-session listeners of a session and the root panes blocked with it.
     */
    static class BlockingEntry {

        final List<IBlockedSessionListener> listeners = new CopyOnWriteArrayList<IBlockedSessionListener>();
        final Set<JRootPane> rootPanes = ConcurrentHashMap.newKeySet();

        void block() {
            for (IBlockedSessionListener listener : listeners) {
                listener.sessionIsBlocking();
            }
        }

        /**
         * Tells the listeners that the session is unblocked.
         */
        void release() {
            for (IBlockedSessionListener listener : listeners) {
                listener.sessionUnblocked();
            }
        }
    }

    /**
     * Shows the wait cursor on the windows of a blocked session and beeps when the user presses a key or a mouse
     * button in them.
     */
    static class DefaultUserFeedbackStrategy implements IUserFeedbackStrategy {

        private final Map<UISession, Map<Window, Cursor>> savedCursors = new HashMap<UISession, Map<Window, Cursor>>();

        @Override
        public void startBlockingFeedback(UISession session) {
            Map<Window, Cursor> cursors = new HashMap<Window, Cursor>();
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && belongsTo(session, window)) {
                    cursors.put(window, window.isCursorSet() ? window.getCursor() : null);
                    window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                }
            }
            savedCursors.put(session, cursors);
        }

        @Override
        public void stopBlockingFeedback(UISession session) {
            Map<Window, Cursor> cursors = savedCursors.remove(session);
            if (cursors != null) {
                for (Map.Entry<Window, Cursor> entry : cursors.entrySet()) {
                    entry.getKey().setCursor(entry.getValue());
                }
            }
        }

        @Override
        public void giveUserInputBlockedFeedback(UISession session, AWTEvent event) {
            if (event.getID() == KeyEvent.KEY_PRESSED || event.getID() == MouseEvent.MOUSE_PRESSED) {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }
}
