package com.solvozo.container.servlet.client;

import com.solvozo.base.client.ConnectorException;
import com.solvozo.base.client.IClientCoderRegistryHolder;
import com.solvozo.base.client.IConnector;
import com.solvozo.base.client.streamcoder.ClientCoderRegistryProviderFactory;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IClientConfiguration;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.VersionInfo;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.shared.streamcoder.CoderConfiguration;
import com.solvozo.container.servlet.shared.UrlUtilities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class ServletConnector implements IConnector, IClientCoderRegistryHolder {
    private static final Logger logger;

    private final AbstractRequestPropertyStore requestPropertyStore;
    private final int keepAlivePeriod;
    private final IDataStreamProvider dataStreamProvider;
    private final ICarrierStreamProvider carrierStreamProvider;
    private final CoderRegistry coderRegistry;
    private final IConnectorCommandFailureStrategyProvider failureStrategyProvider;

    private URL url;
    private String sessionId;
    private Timer keepAliveTimer;

    private static final String[] strings = new String[] {
        decodeToString(xorToChars("")),
        decodeToString(xorToChars("")),
        decodeToString(xorToChars("")),
        decodeToString(xorToChars("")),
        decodeToString(xorToChars(""))
    };

    static {
        VersionInfo.addVersionInfo(ServletConnector.class, decodeToString(xorToChars("")));
        logger = Logger.getLogger(ServletConnector.class);
    }

    public ServletConnector(AbstractRequestPropertyStore requestPropertyStore, URL url, int keepAlivePeriod) {
        this(requestPropertyStore, url, keepAlivePeriod, null, null, null, null);
    }

    public ServletConnector(AbstractRequestPropertyStore requestPropertyStore, URL url, int keepAlivePeriod, String predefinedDataStreamProviderName, String predefinedCarrierStreamProviderName, String clientCoderRegistryProviderName) {
        this(requestPropertyStore, url, keepAlivePeriod, predefinedDataStreamProviderName, predefinedCarrierStreamProviderName, clientCoderRegistryProviderName, null);
    }

    public ServletConnector(AbstractRequestPropertyStore requestPropertyStore, URL url, int keepAlivePeriod, String predefinedDataStreamProviderName, String predefinedCarrierStreamProviderName, String clientCoderRegistryProviderName, IClientConfiguration configuration) {
        this(requestPropertyStore, url, keepAlivePeriod, predefinedDataStreamProviderName, predefinedCarrierStreamProviderName, clientCoderRegistryProviderName, configuration, new DefaultConnectorCommandFailureStrategyProvider());
    }

    public ServletConnector(AbstractRequestPropertyStore requestPropertyStore, URL url, int keepAlivePeriod, String predefinedDataStreamProviderName, String predefinedCarrierStreamProviderName, String clientCoderRegistryProviderName, IClientConfiguration configuration, IConnectorCommandFailureStrategyProvider failureStrategyProvider) {
        boolean bl = ConnectorCommandException.toggleEnabled;
        logger.log(Level.INFO, strings[0], new Object[] {url, new Integer(keepAlivePeriod)});
        this.url = url;
        this.keepAlivePeriod = keepAlivePeriod * 1000;

        this.requestPropertyStore = requestPropertyStore;
        this.requestPropertyStore.setRequestProperty(new KeyValuePair(strings[3], strings[4]));
        this.dataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(predefinedDataStreamProviderName);
        this.carrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(predefinedCarrierStreamProviderName);
        this.coderRegistry = ClientCoderRegistryProviderFactory.createCoderRegistryProvider(clientCoderRegistryProviderName).getCoderRegistry();
        if (!bl) {
            if (configuration != null) {
                CoderConfiguration.registerCoders(this.coderRegistry, configuration.getClientCoderConfigurations());
            }
            logger.log(Level.INFO, strings[1]);
        }
        if (!bl) {
            if (failureStrategyProvider != null) {
                this.failureStrategyProvider = failureStrategyProvider;
                return;
            }
            this.failureStrategyProvider = new DefaultConnectorCommandFailureStrategyProvider();
            return;
        }
        int n = ConnectorCommand.toggleEnabled;
        n++;
        ConnectorCommand.toggleEnabled = n;
        this.failureStrategyProvider = failureStrategyProvider;
    }

    protected AbstractStartCommand createStartCommand() {
        return new CreateSessionCommand(getUrl(), getRequestPropertyStore(), getDataStreamProvider(), getCarrierStreamProvider(), getClientCoderRegistry(), getConnectorCommandFailureStrategyProvider());
    }

    protected AbstractStopCommand createStopCommand() {
        return new RemoveSessionCommand(getUrl(), getRequestPropertyStore(), getDataStreamProvider(), getCarrierStreamProvider(), getClientCoderRegistry(), getSessionId(), getConnectorCommandFailureStrategyProvider());
    }

    protected AbstractKeepAliveCommand createKeepAliveCommand() {
        return new KeepAliveCommand(getUrl(), getRequestPropertyStore(), getSessionId(), getDataStreamProvider(), getCarrierStreamProvider(), getClientCoderRegistry(), getConnectorCommandFailureStrategyProvider());
    }

    protected AbstractBasicAuthenticationCommand createProxyAuthenticationCommand() {
        return new ProxyAuthenticationCommand(getUrl(), getRequestPropertyStore(), getDataStreamProvider(), getCarrierStreamProvider(), getClientCoderRegistry(), getConnectorCommandFailureStrategyProvider());
    }

    protected AbstractBasicAuthenticationCommand createWwwAuthenticationCommand() {
        return new WwwAuthenticationCommand(getUrl(), getRequestPropertyStore(), getDataStreamProvider(), getCarrierStreamProvider(), getClientCoderRegistry(), getConnectorCommandFailureStrategyProvider());
    }

    protected AbstractSendRequestsCommand createSendRequestsCommand(Request[] requests) {
        return new SendRequestsCommand(getUrl(), getRequestPropertyStore(), getSessionId(), requests, getDataStreamProvider(), getCarrierStreamProvider(), getClientCoderRegistry(), getConnectorCommandFailureStrategyProvider());
    }

    protected URL getUrl() {
        return this.url;
    }

    protected AbstractRequestPropertyStore getRequestPropertyStore() {
        return this.requestPropertyStore;
    }

    protected String getSessionId() {
        return this.sessionId;
    }

    protected IDataStreamProvider getDataStreamProvider() {
        return this.dataStreamProvider;
    }

    protected ICarrierStreamProvider getCarrierStreamProvider() {
        return this.carrierStreamProvider;
    }

    @Deprecated
    public CoderRegistry getCoderRegistry() {
        return this.coderRegistry;
    }

    @Override
    public CoderRegistry getClientCoderRegistry() {
        return this.getCoderRegistry();
    }

    protected IConnectorCommandFailureStrategyProvider getConnectorCommandFailureStrategyProvider() {
        return this.failureStrategyProvider;
    }

    public void start() throws ConnectorException {
        logger.log(Level.INFO, strings[0]);

        this.authenticateProxy();
        this.authenticateWww();

        AbstractStartCommand command = this.createStartCommand();
        this.runCommand(command);

        // Remember sessionId from Command
        this.sessionId = command.getSessionId();

        if (!ConnectorCommandException.toggleEnabled) {
            if (this.keepAlivePeriod > 0) {
                this.keepAliveTimer = new Timer(true);
                this.keepAliveTimer.schedule(new TimerTask() {
                    private final String warningText = decodeWarningText("");
                    @Override
                    public void run() {
                        try {
                            ServletConnector.this.sendKeepAlive();
                        } catch (ConnectorException e) {
                            logger.log(Level.WARNING, warningText, e);
                        }
                    }
                }, 0L, this.keepAlivePeriod);
            }
            logger.log(Level.INFO, strings[1]);
        }
    }

    public void stop() throws ConnectorException {
        logger.log(Level.INFO, strings[0]);

        ServletConnector servletConnector = this;
        if (!ConnectorCommandException.toggleEnabled) {
            if (servletConnector.keepAliveTimer != null) {
                this.keepAliveTimer.cancel();
                this.keepAliveTimer = null;
            }
            servletConnector = this;
        }
        servletConnector.runCommand(this.createStopCommand());

        logger.log(Level.INFO, strings[1]);
    }


    private void sendKeepAlive() throws ConnectorException {
        logger.log(Level.FINE, strings[0]);
        this.runCommand(createKeepAliveCommand());
        logger.log(Level.FINE, strings[1]);
    }

    public Request[] sendRequests(Request[] requests) throws ConnectorException {
        logger.log(Level.FINE, strings[0], requests);

        AbstractSendRequestsCommand command = this.createSendRequestsCommand(requests);
        this.runCommand(command);

        Request[] responses = command.getResponses();
        logger.log(Level.FINE, strings[1], responses);
        return responses;
    }

    private void authenticateProxy() throws ConnectorException {
        logger.log(Level.INFO, strings[0]);
        this.runCommand(createProxyAuthenticationCommand());
        logger.log(Level.INFO, strings[1]);
    }

    private void authenticateWww() throws ConnectorException {
        logger.log(Level.INFO, strings[0]);
        this.runCommand(createWwwAuthenticationCommand());
        logger.log(Level.INFO, strings[1]);
    }

    /**
     * Executes a single command, logging a ConnectorCommandException or IOException and wrapping it into a
     * ConnectorException.
     * 
     * @param command the command to run.
     * @throws ConnectorException if the command failed.
     */
    private void runCommand(ConnectorCommand command) throws ConnectorException {
        try {
            this.executeCommand(command);
        } catch (ConnectorCommandException commandException) {
            logger.log(Level.SEVERE, commandException.getMessage(), commandException);
            throw new ConnectorException(commandException.getMessage(), commandException);
        } catch (IOException ioe) {
            logger.log(Level.SEVERE, strings[2], ioe);
            throw new ConnectorException(strings[2], ioe);
        }
    }

    /**
     * Executes a single command and updates the URL with the session id parameter returned by it.
     * 
     * @param command the command to run.
     * @throws ConnectorCommandException
     * @throws IOException
     */
    protected void executeCommand(ConnectorCommand command) throws ConnectorCommandException, IOException {
        command.execute();
        this.url = replaceSessionId(this.url, command.getSessionIdParam());
    }

    /*
     * Replaces sessionId in the given url with the newly received from the server
     */
    private static URL replaceSessionId(URL theURL, String sessionId) throws MalformedURLException {
        logger.log(Level.FINE, strings[0], new Object[] {theURL, sessionId});
        if (!ConnectorCommandException.toggleEnabled) {
            if (sessionId != null) {
                int[] paramRange = UrlUtilities.getSessionIdParamRange(theURL);
                StringBuilder str = new StringBuilder(theURL.toExternalForm());
                str.replace(paramRange[0], paramRange[1], sessionId);

                URL urlWithSession = new URL(str.toString());
                logger.log(Level.FINE, strings[1], urlWithSession);
                return urlWithSession;
            }
            logger.log(Level.FINE, strings[1], theURL);
        }
        return theURL;
    }

    private static char[] xorToChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 40;
        }
        return cs;
    }

    private static String decodeToString(char[] cs) {
        int n = cs.length;
        int n2 = n;
        for (int i = 0; i < n2; ++i) {
            n2 = n;
            char c = cs[i];
            c = (char)(c ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 40 : 126) : 115) : 80) : 29));
            cs[i] = c;
        }
        return new String(cs).intern();
    }

    private static String decodeWarningText(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; ++i) {
            char c = cs[i];
            c = (char)(c ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 48 : 105) : 20) : 126) : 108));
            cs[i] = c;
        }
        return new String(cs).intern();
    }

}
