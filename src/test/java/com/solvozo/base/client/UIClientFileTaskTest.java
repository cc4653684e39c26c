/*
 * Runs the client file tasks against the session that ProxyTestSupport starts. A choose task opens
 * a modal JFileChooser; the test thread finds it among the showing windows and approves or cancels
 * it on the event thread. A load task reads a file given by its path. Each outcome is checked
 * through the requests the task sends back, found either by the expected path text or by the
 * integer code in their first argument. Every task goes through createTask, and both tests install
 * the file service before starting the session.
 */
package com.solvozo.base.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.trusted.AllPermissionsFileService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Client file tasks: the file chooser opens with the server's configuration and the chosen paths (or the cancel) go
 * back; a loaded file's contents go back, a missing file is reported as an error.
 */
public class UIClientFileTaskTest extends ProxyTestSupport {

    /**
     * Codes expected as the first argument of a task's request when the chooser is cancelled or
     * the load fails. A successful result starts with a non-Integer, which
     * awaitRequestStartingWith matches when the code is null.
     */
    private static final int CANCELLED = 1;
    private static final int FAILED = 2;

    /**
     * JUnit gives each test a fresh temporary directory and deletes it afterwards, so the file
     * names can repeat across tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void chooseClientFilesSendsChosenPathsOrCancel() throws Exception {
        ClientEnvironmentAdapter.setFileService(new AllPermissionsFileService());
        startSession();
        final File first = folder.newFile("a.txt");
        final File second = folder.newFile("b.txt");
        FileChooserConfig config = new FileChooserConfig();
        config.setCurrentDirectory(folder.getRoot().getPath());
        config.setMultiSelectionEnabled(true);
        config.addFileFilterConfig(new FileChooserConfig.FileFilterConfig(new String[] { "txt" }, "Text files"));

        UIChooseClientFileTask task = createTask(new UIChooseClientFileTask());
        // callLater, not call, because the chooser is modal: handling the request on the event
        // thread waits until the dialog closes, so the test thread must stay free to find and
        // drive the chooser.
        callLater(task, "chooseClientFile", config, null);
        final JFileChooser chooser = awaitChooser();
        onEdt(new Runnable() {
            @Override
            public void run() {
                assertTrue(chooser.isMultiSelectionEnabled());
                // Absolute forms are compared so that a relative and an absolute spelling of the
                // same folder still match.
                assertEquals(folder.getRoot().getAbsoluteFile(), chooser.getCurrentDirectory().getAbsoluteFile());
                FileFilter[] filters = chooser.getChoosableFileFilters();
                // The configured filter is expected last, after any filters the chooser already
                // offers.
                assertEquals("Text files", filters[filters.length - 1].getDescription());
                chooser.setSelectedFiles(new File[] { first, second });
                // Approving closes the modal dialog, which lets the queued handleRequest return
                // and send the result.
                chooser.approveSelection();
            }
        });
        // Each chosen path is expected to show up in a request of the task, one check per file.
        assertTrue(SentRequests.await(connector, task, first.getAbsolutePath()));
        assertTrue(SentRequests.await(connector, task, second.getAbsolutePath()));

        UIChooseClientFileTask cancelled = createTask(new UIChooseClientFileTask());
        callLater(cancelled, "chooseClientFile", config, null);
        final JFileChooser cancelledChooser = awaitChooser();
        onEdt(new Runnable() {
            @Override
            public void run() {
                cancelledChooser.cancelSelection();
            }
        });
        // The second chooser comes from a new task, and awaitChooser only searches showing
        // windows, so the first chooser's hidden dialog is not found again.
        assertNotNull(awaitRequestStartingWith(cancelled, CANCELLED));
    }

    @Test
    public void loadClientFileSendsContentsOrReportsMissingFile() throws Exception {
        ClientEnvironmentAdapter.setFileService(new AllPermissionsFileService());
        startSession();
        File file = folder.newFile("data.bin");
        byte[] content = { 1, 2, 3, 42 };
        Files.write(file.toPath(), content);

        UILoadClientFileTask task = createTask(new UILoadClientFileTask());
        // A plain call is enough here because loading opens no dialog.
        call(task, "loadClientFileByPath", file.getPath());
        Object[] loaded = awaitRequestStartingWith(task, null);
        // A successful load is expected to send an array of byte arrays first and an array of
        // paths second, one entry per file, so index 0 of each is data.bin.
        assertArrayEquals(content, ((byte[][])loaded[0])[0]);
        assertEquals(file.getAbsolutePath(), ((String[])loaded[1])[0]);

        UILoadClientFileTask missing = createTask(new UILoadClientFileTask());
        call(missing, "loadClientFileByPath", new File(folder.getRoot(), "missing.bin").getPath());
        // The path points into the folder but was never created, so the task must report FAILED
        // instead of contents.
        assertNotNull(awaitRequestStartingWith(missing, FAILED));
    }

    /** Creates the task; the server has its results sent right away. */
    private <T extends UIClientFileTask> T createTask(T task) throws Exception {
        create(task);
        call(task, "setFileTransferMode", 1);
        return task;
    }

    /** Calls the method as the server does, without waiting: it opens a modal dialog. */
    private static void callLater(final UIProxy proxy, final String method, final Object... args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                proxy.handleRequest(method, new Anything(args));
            }
        });
    }

    /**
     * Polls every 50 ms for up to 10 seconds. The search runs on the event thread because it walks
     * Swing component trees. It throws an AssertionError if no chooser shows in time.
     */
    private static JFileChooser awaitChooser() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            JFileChooser chooser = onEdt(new Callable<JFileChooser>() {
                @Override
                public JFileChooser call() {
                    for (Window window : Window.getWindows()) {
                        // Hidden windows are skipped, so a dialog that was closed but not disposed
                        // cannot be returned.
                        JFileChooser found = window.isShowing() ? find(window) : null;
                        if (found != null) {
                            return found;
                        }
                    }
                    return null;
                }
            });
            if (chooser != null) {
                return chooser;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no file chooser shows");
    }

    /**
     * Depth-first search in child order that returns the first JFileChooser found, or null if the
     * tree under the component has none.
     */
    private static JFileChooser find(Component component) {
        if (component instanceof JFileChooser) {
            return (JFileChooser)component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container)component).getComponents()) {
                JFileChooser found = find(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for a request of the proxy whose arguments start with the given error code, or (code null) with no error
     * code; returns its arguments.
     */
    private Object[] awaitRequestStartingWith(UIProxy proxy, Integer code) throws InterruptedException {
        // The do-while scans the requests at least once, then every 20 ms until 5 seconds pass,
        // and returns null on timeout so callers can assertNotNull. For example, with code 1 the
        // arguments [1, ...] match; with code null, arguments starting with a byte[][] match.
        long end = System.currentTimeMillis() + 5000;
        do {
            for (Request request : connector.requestsOf(proxy)) {
                Object args = request.getArgs() == null ? null : request.getArgs().toObject();
                // Arguments that are missing, not an Object[], or empty cannot carry a code and
                // are skipped.
                if (args instanceof Object[] && ((Object[])args).length > 0) {
                    Object first = ((Object[])args)[0];
                    if (code == null ? !(first instanceof Integer) : code.equals(first)) {
                        return (Object[])args;
                    }
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
