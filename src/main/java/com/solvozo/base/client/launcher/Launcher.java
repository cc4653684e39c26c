package com.solvozo.base.client.launcher;

import com.solvozo.base.client.ClientEnvironmentAdapter;
import com.solvozo.base.client.ConnectorException;
import com.solvozo.base.client.UISession;
import com.solvozo.base.shared.IClientConfiguration;
import com.solvozo.base.trusted.AllPermissionsBrowserService;
import com.solvozo.base.trusted.AllPermissionsFileService;
import com.solvozo.container.servlet.client.ServletConnector;

import java.net.URL;
import java.util.Properties;

/**
 * Starts a client session against a server. The arguments are launcher properties <code>key=value</code> (see
 * {@link LauncherUtilities}), among them the URL of the application. The program ends when its session stops.
 */
public final class Launcher {

    private Launcher() {
    }

    public static void main(String[] args) {
        try {
            final Properties launcherParameters = LauncherUtilities.parseLauncherArguments(args);
            final URL url = new URL(LauncherUtilities.getUrlString(launcherParameters));
            final CookieRequestPropertyStore requestPropertyStore = new CookieRequestPropertyStore(url);
            final IClientConfiguration clientConfiguration = LauncherUtilities.createClientConfiguration(launcherParameters,
                    requestPropertyStore);
            LauncherUtilities.setLogLevel(clientConfiguration);
            LauncherUtilities.setLogFilter(clientConfiguration);
            LauncherUtilities.setLookAndFeel(clientConfiguration);
            ClientEnvironmentAdapter.setFileService(new AllPermissionsFileService());
            ClientEnvironmentAdapter.setBrowserService(new AllPermissionsBrowserService());
            final UISession session = new UISession(new ServletConnector(requestPropertyStore, url, clientConfiguration),
                    LauncherUtilities.getUserParameters(launcherParameters));
            session.addSessionStateListener(LauncherUtilities.createSessionStateListener(clientConfiguration));
            UISession.setExitOnLastSessionStop(true);
            // closing the client while its session runs stops the server session too
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                if (UISession.getActiveSessions().contains(session)) {
                    try {
                        session.stopConnector();
                    } catch (ConnectorException e) {
                        // the client ends anyway
                    }
                }
            }));
            session.start();
        } catch (Exception e) {
            // no session could be set up: tell the user and end
            new ErrorDialog(null, LauncherUtilities.USAGE_TEXT, e, null).setVisible(true);
            System.exit(1);
        }
    }
}
