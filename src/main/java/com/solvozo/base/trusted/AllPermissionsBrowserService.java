package com.solvozo.base.trusted;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.IOUtilities;
import com.valnevo.common.JdkUtilities;
import com.valnevo.common.StringUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.IBrowserService;
import com.solvozo.base.client.ServiceException;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.swing.JOptionPane;

/**
 * An implementation of the IBrowserService interface, that is able to display
 * a URL in the browser of a user station. If no browser path is set, the
 * desktop's browse action is used where it is supported. Otherwise the
 * browser start command is determined as follows:
 * <ol>
 * <li>On Windows systems before version 5 that are not NT based: the start
 * command with the URL.
 * <li>On other Windows systems: the start command with the URL, executed
 * through a command prompt ("cmd /c").
 * <li>On Mac-OS systems: the open command with the URL.
 * <li>On OS/2 systems: the start command with the URL.
 * <li>On Linux systems running the Gnome desktop: the gnome-open command with
 * the URL.
 * <li>On Linux systems running the KDE desktop: the kde-open command with the
 * URL.
 * <li>Otherwise: the browser path property with the URL.
 * </ol>
 */
public class AllPermissionsBrowserService implements IBrowserService {

    private String browserPath;
    private static String browserPathProperty = "netscape";
    private static final Logger LOG = Logger.getLogger(AllPermissionsBrowserService.class);

    public AllPermissionsBrowserService() {
        this(null);
    }

    public AllPermissionsBrowserService(String browserPath) {
        this.browserPath = browserPath;
    }

    /**
     * Set the default browser path property. This property is evaluated only,
     * if no platform specific browser start command could be found.
     * 
     * @param prop the default browser path
     */
    public static void setBrowserPathProperty(String prop) {
        browserPathProperty = prop;
    }

    /**
     * @return the default browser path property. This property is evaluated
     *         only, if no platform specific browser start command could be
     *         found. The default value is "netscape".
     */
    public static String getBrowserPathProperty() {
        return browserPathProperty;
    }

    protected String getBrowserPath() {
        return browserPath;
    }

    public String getOSSpecificBrowserCommand(String urlString) {
        if (getBrowserPath() == null) {
            setBrowserPath();
        }
        return getBrowserPath() + " " + getOSSpecificUrlString(urlString);
    }

    private String getOSSpecificUrlString(String urlString) {
        // On Windows, the URL is put in double quotes for the start command.
        if (JdkUtilities.isWindowsPlatform()) {
            // A quote inside the URL would end the quoted argument of the command.
            if (urlString != null) {
                urlString = urlString.replace("\"", "%22");
            }
            urlString = '"' + urlString + '"';
        }
        return urlString;
    }

    private void setBrowserPath() {
        if (JdkUtilities.isWindowsPlatform()) {
            if (JdkUtilities.getPlatformMajorVersion() < 5 && !JdkUtilities.isWindowsNTPlatform()) {
                // up to Windows 95/98/Me
                this.browserPath = "start";
            } else {
                // Windows NT and up
                // the empty "" is the window title, so that the quoted URL
                // is taken as the target of start
                this.browserPath = "cmd /c start \"\"";
            }
        } else if (JdkUtilities.isMacPlatform()) {
            this.browserPath = "open";
        } else if (JdkUtilities.isOS2Platform()) {
            this.browserPath = "start";
        } else if (JdkUtilities.isLinuxPlatform()) {
            String browserPathForLinux = getBrowserPathForLinux();
            if (browserPathForLinux != null) {
                this.browserPath = browserPathForLinux;
            } else {
                this.browserPath = getBrowserPathProperty();
            }
        } else {
            this.browserPath = getBrowserPathProperty();
        }
    }
    
    private String getBrowserPathForLinux() {
        if (isGnome()) {
            return "gnome-open";
        } else if (isKde()) {
            return "kde-open";
        }
        return null;
    }

    /**
     * 
     * @see com.solvozo.base.client.IBrowserService#showDocument(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public void showDocument(String urlString, String target) throws ServiceException {
        showDocument(urlString);
    }

    /**
     * 
     * @see com.solvozo.base.client.IBrowserService#showDocument(java.lang.String)
     */
    @Override
    public void showDocument(String urlString) throws ServiceException {
        AssertUtilities.assertNotNull(urlString, "URL string");
        // Use the browser path if available.
        if (getBrowserPath() != null) {
            String cmd = getOSSpecificBrowserCommand(urlString);
            try {
                execAsPrivileged(cmd);
            } catch (PrivilegedActionException e) {
                String msg = String.format("Exception while executing command '%s'.", cmd);
                LOG.log(Level.WARNING, msg, e);
                this.browserPath = null;
                throw new ServiceException(msg, e);
            }
            // Desktop is available.
        } else if (Desktop.isDesktopSupported() &&
                   Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            URI uri = createURI(urlString);
            try {
                browseAsPrivileged(uri);
            } catch (PrivilegedActionException e) {
                String msg = String.format("Exception while browsing to URI '%s'.", uri);
                LOG.log(Level.WARNING, msg, e);
                // Logged before.
                throw new ServiceException(msg);
            }
            // Default behavior: try to guess the browser based on the platform.
        } else {
            String cmd = getOSSpecificBrowserCommand(urlString);
            try {
                execAsPrivileged(cmd);
            } catch (PrivilegedActionException e) {
                String msg = String.format("Exception while executing command '%s'.", cmd);
                String result = JOptionPane.showInputDialog(JOptionPane.getRootFrame(), "Browser path:", getBrowserPath());
                if (StringUtilities.isBlank(result)) {
                    LOG.log(Level.WARNING, msg, e);
                    throw new ServiceException(msg, e);
                }
                browserPath = result.trim();
                cmd = getOSSpecificBrowserCommand(urlString);
                try {
                    execAsPrivileged(cmd);
                } catch (PrivilegedActionException e1) {
                    msg = String.format("Exception while executing command '%s'.", cmd);
                    LOG.log(Level.WARNING, msg, e1);
                    browserPath = null;
                    throw new ServiceException(msg, e1);
                }
            }
        }
    }

    private static URI createURI(String urlString) throws ServiceException {
        try {
            return new URI(urlString);
        } catch (URISyntaxException e) {
            String msg = String.format("Invalid URI '%s'.", urlString);
            LOG.log(Level.WARNING, msg, e);
            // Logged before.
            throw new ServiceException(msg);
        }
    }

    private static void execAsPrivileged(final String cmd) throws PrivilegedActionException {
        assert !StringUtilities.isBlank(cmd) : "Command can not be blank.";
        
        AccessController.doPrivileged(new PrivilegedExceptionAction<Void>() {
            @Override
            public Void run() throws IOException, InterruptedException {
                Process process = null;
                InputStream errorStream = null;
                // the output is discarded and the errors go to a file, so no full pipe stops the command
                File errorFile = File.createTempFile("browser", ".err");
                if(LOG.isFinestEnabled())
                    LOG.log(Level.FINEST, String.format("Executing show document command '%s'.", cmd));
                try {
                    process = new ProcessBuilder(cmd.trim().split("\\s+")).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                            .redirectError(errorFile).start();
                    int exitValue = process.waitFor();
                    if (exitValue != 0) {
                        errorStream = new FileInputStream(errorFile);
                        throw new IOException(String.format("Command '%s' execution failed: %s",
                                                            cmd, IOUtilities.loadToString(errorStream, "utf-8")));
                    }
                } finally {
                    IOUtilities.closeQuietly(errorStream);
                    if (process != null) {
                        process.destroy();
                    }
                    errorFile.delete();
                }
                return null;
            }
        });
    }

    private static void browseAsPrivileged(final URI uri) throws PrivilegedActionException {
        assert uri != null : "Unspecified URI.";
        assert Desktop.isDesktopSupported() : "Desktop is not supported on this platform.";
        
        AccessController.doPrivileged(new PrivilegedExceptionAction<Void>() {
            @Override
            public Void run() throws IOException {
                if(LOG.isFinestEnabled())
                    LOG.log(Level.FINEST, String.format("Browsing to URI '%s'.", uri));
                Desktop.getDesktop().browse(uri);
                return null;
            }
        });
    }

    private static String getDesktopSession() {
        String desktopSession = System.getenv("DESKTOP_SESSION");
        if (!"kde".equalsIgnoreCase(desktopSession) && !"gnome".equalsIgnoreCase(desktopSession)) {
            return null;
        }
        return desktopSession.toLowerCase();
    }

    private static boolean isKde() {
        String desktopSession = getDesktopSession();
        if (desktopSession != null) {
            return desktopSession.equals("kde");
        } else if (System.getenv("KDE_FULL_SESSION") != null) {
            return true;
        }
        return false;
    }

    private static boolean isGnome() {
        String desktopSession = getDesktopSession();
        if (desktopSession != null) {
            return desktopSession.equals("gnome");
        } else if (System.getenv("GNOME_DESKTOP_SESSION_ID") != null) {
            return true;
        }
        return false;
    }
}
