/*
 * Exercises the file and browser services meant for full permissions. The file service is
 * installed on ClientEnvironmentAdapter and must refuse to replace an existing file unless
 * overwrite is true. Its file chooser, asked to confirm an overwrite, must return from
 * approveSelection once the question dialog is closed. The browser service runs a configured shell
 * command that must receive the URL, and it must finish even when the command writes a lot to both
 * of its output streams.
 */
package com.solvozo.base.trusted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvozo.base.client.ClientEnvironmentAdapter;
import com.solvozo.base.client.FileContents;
import com.solvozo.base.client.ServiceException;
import com.solvozo.base.shared.FileChooserConfig;

import java.awt.Window;
import java.awt.event.WindowEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The client's file service stores files honouring overwrite; its browser service starts the browser command with
 * the URL (here the stand-in stubs/bin/record-url.sh, which records it).
 */
public class AllPermissionsServicesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storeFileWritesContentHonouringOverwrite() throws Exception {
        // Installs the service globally on the adapter; it stays installed after this test ends.
        ClientEnvironmentAdapter.setFileService(new AllPermissionsFileService());
        File file = new File(folder.getRoot(), "stored.txt");
        FileContents stored = ClientEnvironmentAdapter.getFileService().storeFile(file.getPath(), stream("first"), false);
        assertEquals(file.getAbsolutePath(), stored.getFilePath());
        // Five bytes for the five ASCII characters of "first".
        assertEquals(5, stored.getFileLength());
        try {
            ClientEnvironmentAdapter.getFileService().storeFile(file.getPath(), stream("second"), false);
            fail("an existing file is not overwritten");
        } catch (ServiceException expected) {
            // The refused store must leave the earlier content untouched.
            assertEquals("first", read(file));
        }
        ClientEnvironmentAdapter.getFileService().storeFile(file.getPath(), stream("second"), true);
        assertEquals("second", read(file));
    }

    @Test
    public void closingTheOverwriteQuestionCancelsTheSave() throws Exception {
        FileChooserConfig config = new FileChooserConfig();
        config.setConfirmBeforeOverwrite(true);
        config.setConfirmBeforeOverwriteMessageFormat("%s");
        config.setDialogType(JFileChooser.SAVE_DIALOG);
        // newFile creates the file, so the selection points at an existing file and the overwrite
        // question is due.
        config.setSelectedFile(folder.newFile("existing.txt").getPath());
        final JFileChooser chooser = new AllPermissionsFileService().createFileChooser(config);
        // approveSelection runs on its own thread because it does not return while the question is
        // shown; the test thread meanwhile looks for the dialog.
        FutureTask<Void> approve = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                chooser.approveSelection();
            }
        }, null);
        new Thread(approve).start();
        // Polls every 20 ms for up to five seconds for any JDialog that is showing.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (final Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    // The close event is dispatched on the event dispatch thread, as Swing
                    // requires, and invokeAndWait returns only after it has been handled.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                        }
                    });
                    // the question closed without an answer: the save is cancelled
                    approve.get(5, TimeUnit.SECONDS);
                    return;
                }
            }
            Thread.sleep(20);
        }
        // Reached only when no dialog showed up within the five seconds.
        fail("no overwrite question");
    }

    @Test
    public void showDocumentStartsTheBrowserCommandWithTheUrl() throws Exception {
        File log = new File(folder.getRoot(), "urls.txt");
        String stub = new File("stubs/bin/record-url.sh").getAbsolutePath();
        // The command is sh with the script path and the log path; the script writes the URL it
        // receives into the log.
        ClientEnvironmentAdapter.setBrowserService(new AllPermissionsBrowserService("sh " + stub + " " + log.getPath()));
        ClientEnvironmentAdapter.getBrowserService().showDocument("http://example.invalid/doc?id=7", "_blank");
        // trim drops the line ending written after the URL.
        assertEquals("http://example.invalid/doc?id=7", read(log).trim());
    }

    /**
     * head writes a million zero bytes to standard output, then a million to standard error; the
     * 20 second timeout fails the test if showDocument does not return, as a process can stall
     * when its output pipes fill up unread.
     */
    @Test(timeout = 20000)
    public void browserCommandWritingMuchOutputEnds() throws Exception {
        File script = folder.newFile("chatty.sh");
        Files.write(script.toPath(), "head -c 1000000 /dev/zero; head -c 1000000 /dev/zero >&2\n".getBytes(StandardCharsets.UTF_8));
        new AllPermissionsBrowserService("sh " + script.getPath()).showDocument("http://example.invalid/");
    }

    /**
     * Gives the service the UTF-8 bytes of text as the content to store.
     */
    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
