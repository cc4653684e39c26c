/*
 * Sends one command to a server over a URL connection and reads the reply, retrying under the
 * control of a failure strategy. execute opens a connection through createConnection, which
 * applies the stored request properties and read timeout. It then writes the command id and the
 * subclass content through carrier, data and object streams. handleResponse reads a session id and
 * passes the rest of the reply to handleResponseContent. Each failure reaches the strategy as a
 * ConnectorCommandException, and the loop ends only after a full round trip or when the strategy
 * throws.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.valnevo.common.KeyValuePair;
import com.valnevo.common.AssertUtilities;
import com.valnevo.common.IOUtilities;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;
import com.solvozo.base.shared.internal.UlcStreamUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public abstract class ConnectorCommand {

    // Texts are kept XOR-encoded and decoded once at class load.
    private static final String[] MESSAGES = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    public static int flowCounter;

    /**
     * Built from getClass(), so the logger is named after the concrete subclass rather than this
     * base class.
     */
    protected final Logger fLog = Logger.getLogger(getClass());

    private final URL url;

    private final AbstractRequestPropertyStore requestPropertyStore;

    private final IDataStreamProvider dataStreamProvider;

    private final ICarrierStreamProvider carrierStreamProvider;

    private final CoderRegistry coderRegistry;

    /**
     * Never null once the constructor returns, because the setter rejects null.
     */
    private IConnectorCommandFailureStrategy connectorCommandFailureStrategy;

    /**
     * Replaced by the first object of every successful reply.
     */
    private String sessionIdParam;

    /**
     * Defaults to 0, and that value is passed straight to URLConnection.setReadTimeout.
     */
    private int connectionReadTimeout;

    /**
     * XORs each character with one of five keys chosen by its index modulo 5, so equal characters
     * at different positions encode differently; XOR is its own inverse, so applying this twice
     * returns the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 119;
                break;
            case 1:
                key = 1;
                break;
            case 2:
                key = 103;
                break;
            case 3:
                key = 19;
                break;
            default:
                key = 127;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The strategy provider is called with this from the base constructor, before any subclass
     * constructor body has run, so subclass fields are not yet set at that moment.
     */
    protected ConnectorCommand(URL url, AbstractRequestPropertyStore requestPropertyStore, IDataStreamProvider dataStreamProvider, ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry, IConnectorCommandFailureStrategyProvider connectorCommandFailureStrategyProvider) {
        this.url = url;
        this.requestPropertyStore = requestPropertyStore;
        this.dataStreamProvider = dataStreamProvider;
        this.carrierStreamProvider = carrierStreamProvider;
        this.coderRegistry = coderRegistry;
        setConnectorCommandFailureStrategy(connectorCommandFailureStrategyProvider.createConnectorCommandFailureStrategy(this));
    }

    public IConnectorCommandFailureStrategy getConnectorCommandFailureStrategy() {
        return connectorCommandFailureStrategy;
    }

    public String getSessionIdParam() {
        return sessionIdParam;
    }

    protected void setConnectorCommandFailureStrategy(IConnectorCommandFailureStrategy connectorCommandFailureStrategy) {
        AssertUtilities.assertNotNull(connectorCommandFailureStrategy, MESSAGES[2]);
        this.connectorCommandFailureStrategy = connectorCommandFailureStrategy;
    }

    /**
     * Sets the read timeout in milliseconds of the connections this command opens; 0 waits without limit.
     */
    public void setConnectionReadTimeout(int connectionReadTimeout) {
        this.connectionReadTimeout = connectionReadTimeout;
    }

    protected void setSessionIdParam(String sessionIdParam) {
        this.sessionIdParam = sessionIdParam;
    }

    protected URL getUrl() {
        return url;
    }

    protected IDataStreamProvider getDataStreamProvider() {
        return dataStreamProvider;
    }

    protected ICarrierStreamProvider getCarrierStreamProvider() {
        return carrierStreamProvider;
    }

    protected CoderRegistry getCoderRegistry() {
        return coderRegistry;
    }

    protected AbstractRequestPropertyStore getRequestPropertyStore() {
        return requestPropertyStore;
    }

    protected abstract void writeRequestContent(IObjectOutputStream stream) throws IOException;

    protected abstract int getCommandId();

    protected abstract void handleResponseContent(IObjectInputStream stream) throws IOException;

    /**
     * Each pass of the loop uses a fresh connection; a pass that throws hands the exception to the
     * strategy, and if the strategy returns normally the command is sent again from the start.
     */
    public final void execute() throws ConnectorCommandException {
        // Read once, so every retry uses the same strategy even if the setter is called while the
        // loop is running.
        final IConnectorCommandFailureStrategy connectorCommandFailureStrategy = getConnectorCommandFailureStrategy();
        do {
            UlcObjectOutputStream objectOutputStream = null;
            boolean outputStreamClosed = false;
            URLConnection connection = null;
            try {
                connection = createConnection();
                OutputStream carrierStream = carrierStreamProvider.getCarrierOutputStream(connection.getOutputStream());
                IDataOutputStream dataOutputStream = dataStreamProvider.getDataOutputStream(carrierStream);
                objectOutputStream = new UlcObjectOutputStream(dataOutputStream, coderRegistry);
                // The command id precedes the subclass content, so the receiver can tell which
                // command follows before it reads the body.
                objectOutputStream.writeInt(getCommandId());
                writeRequestContent(objectOutputStream);
                // Closing sends the whole request before the reply is read; the flag stops the
                // finally block from closing the stream a second time.
                objectOutputStream.close();
                outputStreamClosed = true;
                handleResponse(connection, ResponseInfo.fromConnection(connection));
                // The request property store sees the connection only after the reply has been
                // handled without error.
                requestPropertyStore.handleConnection(connection);
                break;
            } catch (ConnectorCommandException e) {
                // Command exceptions, including a non-200 status from handleResponse, go to the
                // strategy unchanged.
                connectorCommandFailureStrategy.handleException(this, e);
            } catch (IOException e) {
                // The server's error body is logged before the I/O failure is wrapped with the
                // URL.
                logErrorStream(connection);
                connectorCommandFailureStrategy.handleException(this, new IOConnectorCommandException(getUrl(), e));
            } catch (Exception e) {
                // Anything else, such as a ClassCastException on the session id, is wrapped as
                // unexpected.
                connectorCommandFailureStrategy.handleException(this, new UnexpectedConnectorCommandException(getUrl(), e));
            } finally {
                if (!outputStreamClosed) {
                    UlcStreamUtilities.closeQuietly(objectOutputStream);
                }
                // Runs on success and failure alike, so no connection outlives its attempt.
                disconnectQuietly(connection);
            }
        } while (true);
    }

    /**
     * Only HttpURLConnection has a disconnect method; null and other connection types are left as
     * they are.
     */
    private static void disconnectQuietly(final URLConnection connection) {
        if (connection != null) {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    /**
     * This implementation accepts only 200; any other status, for example 500, logs the error body
     * and throws. In the shown code it returns true or throws, and never returns false.
     */
    protected boolean handleResponse(final URLConnection connection, final ResponseInfo responseInfo) throws ConnectorCommandException, IOException {
        fLog.log(Level.FINE, MESSAGES[0], new Object[] { connection, responseInfo });
        switch (responseInfo.getResponseCode()) {
        case HttpURLConnection.HTTP_OK:
            InputStream carrierStream = carrierStreamProvider.getCarrierInputStream(connection.getInputStream());
            IDataInputStream dataInputStream = dataStreamProvider.getDataInputStream(carrierStream);
            UlcObjectInputStream objectInputStream = null;
            try {
                objectInputStream = new UlcObjectInputStream(dataInputStream, coderRegistry);
                // The session id comes before the subclass content, so handleResponseContent
                // starts reading just after it.
                sessionIdParam = (String) objectInputStream.readObject();
                handleResponseContent(objectInputStream);
            } finally {
                // The input stream is closed even if the subclass handler throws.
                UlcStreamUtilities.closeQuietly(objectInputStream);
            }
            fLog.log(Level.FINE, MESSAGES[1], Boolean.TRUE);
            return true;
        default:
            logErrorStream(connection);
            throw new UnsupportedHttpStatusCodeException(getUrl(), responseInfo, connection);
        }
    }

    /**
     * Reads the HTTP error body and logs it at FINE. A read failure is logged instead of thrown,
     * and for a null or non-HTTP connection nothing is read.
     */
    private void logErrorStream(final URLConnection connection) {
        fLog.log(Level.FINE, MESSAGES[0]);
        if (connection instanceof HttpURLConnection) {
            InputStream errorStream = ((HttpURLConnection) connection).getErrorStream();
            if (errorStream != null) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(errorStream));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined with no separator, so a body of "a" and "b" on two
                        // lines is logged as "ab".
                        sb.append(line);
                    }
                    if (fLog.isFineEnabled()) {
                        fLog.fine(String.format(MESSAGES[3], sb.toString()));
                    }
                } catch (IOException e) {
                    fLog.log(Level.FINE, MESSAGES[1], e);
                } finally {
                    IOUtilities.closeQuietly(reader);
                }
            }
        }
        fLog.log(Level.FINE, MESSAGES[1]);
    }

    /**
     * Request properties must be set before the connection is opened, and doOutput must be true
     * before getOutputStream. An IOException from any step is reported as
     * ConnectionFailedException, which keeps connect failures apart from later I/O failures.
     */
    protected URLConnection createConnection() throws ConnectorCommandException {
        fLog.log(Level.FINE, MESSAGES[0]);
        try {
            URLConnection connection = url.openConnection();
            applyRequestProperties(connection, requestPropertyStore.getRequestProperties());
            connection.setReadTimeout(connectionReadTimeout);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            openOutputStream(connection);
            fLog.log(Level.FINE, MESSAGES[1], connection);
            return connection;
        } catch (IOException e) {
            throw new ConnectionFailedException(getUrl(), e);
        }
    }

    /**
     * Asking for the output stream makes the connection connect here; the stream is dropped, and
     * execute asks the connection for it again.
     */
    private static void openOutputStream(URLConnection connection) throws IOException {
        connection.getOutputStream();
    }

    private void applyRequestProperties(final URLConnection connection, final KeyValuePair[] requestProperties) {
        fLog.log(Level.FINE, MESSAGES[0], new Object[] { connection, requestProperties });
        for (int i = 0; i < requestProperties.length; i++) {
            String key = requestProperties[i].getKey();
            String value = requestProperties[i].getValue();
            // keys containing the marker have their value masked in the log
            if (key.toLowerCase().indexOf(MESSAGES[5]) != -1) {
                value = MESSAGES[7];
            }
            if (fLog.isFinestEnabled()) {
                fLog.log(Level.FINEST, String.format(MESSAGES[9], key, value));
            }
            if (key.length() == 0) {
                // the server refuses a header line without a name
                continue;
            }
            // The real value is read again, so masking changes only the log line and never the
            // header that is sent.
            connection.setRequestProperty(key, requestProperties[i].getValue());
        }
        if (fLog.isFinestEnabled()) {
            int connecttimeout = connection.getConnectTimeout();
            // A zero timeout, which URLConnection treats as no limit, is logged with entry 6
            // instead of the number.
            fLog.log(Level.FINEST, String.format(MESSAGES[8], connecttimeout == 0 ? MESSAGES[6] : String.valueOf(connecttimeout)));
            int readtimeout = connection.getReadTimeout();
            fLog.log(Level.FINEST, String.format(MESSAGES[4], readtimeout == 0 ? MESSAGES[6] : String.valueOf(readtimeout)));
        }
        fLog.log(Level.FINE, MESSAGES[1]);
    }

}
