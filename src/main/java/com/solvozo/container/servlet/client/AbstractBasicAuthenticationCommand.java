/*
 * Handles the server's reply to an authenticate command and picks up the session id once the
 * server accepts. handleResponse compares the response code with a subclass-supplied
 * authentication code. On a match it reads the challenge header, asks the user for credentials
 * through one AuthenticationDialog kept in a field, stores the Base64-encoded result in the shared
 * request property store and returns false. On HTTP 200 it reads one object through the carrier,
 * data and object stream chain and passes it to setSessionIdParam. Subclasses supply the response
 * code, the header and property names, and the host and port shown in the dialog.
 */
package com.solvozo.container.servlet.client;

import com.valnevo.common.KeyValuePair;
import com.valnevo.common.logging.Level;
import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.Base64;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcStreamUtilities;
import com.solvozo.container.servlet.shared.ServletConstants;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * This command sends no body and takes no body through the content hooks; all of its work happens
 * on the response headers and, on success, one streamed object.
 */
public abstract class AbstractBasicAuthenticationCommand extends ConnectorCommand {

    // Strings are stored XOR-encoded and decoded when the class is initialized.
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Created on the first challenge and reused afterwards, so a later prompt keeps the user name
     * typed before and only its title changes.
     */
    private AuthenticationDialog authenticationDialog;

    protected AbstractBasicAuthenticationCommand(URL url, AbstractRequestPropertyStore requestPropertyStore, IDataStreamProvider dataStreamProvider, ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry, IConnectorCommandFailureStrategyProvider failureStrategyProvider) {
        super(url, requestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry, failureStrategyProvider);
    }

    /**
     * Each char is XORed with a key that repeats every five positions; the char at index 7, for
     * example, uses the key for 7 % 5 = 2. Interning lets equal constants share one instance.
     */
    private static String decode(String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected boolean handleResponse(URLConnection urlConnection, ResponseInfo responseInfo) throws ConnectorCommandException, IOException {
        fLog.log(Level.FINE, STRINGS[2], new Object[]{urlConnection, responseInfo});

        int responseCode = responseInfo.getResponseCode();
        final int authenticationResponseCode = getAuthenticationResponseCode();
        if (responseCode == authenticationResponseCode) {
            // getHeaderField returns null when the header is absent, and trim() then throws
            // NullPointerException.
            final String authHeader = urlConnection.getHeaderField(getAuthenticationHeaderFieldName()).trim();
            String authHeaderToLowerCase = authHeader.toLowerCase();
            // Lowercasing makes the prefix test ignore case, while the original-case header is the
            // one parsed for the realm.
            if (authHeaderToLowerCase.startsWith(STRINGS[1])) {
                // The variable is reused: from here on it holds the credential value, not the
                // lowercased header.
                authHeaderToLowerCase = getBasicCredentials(authHeader);
            } else {
                throw new ConnectorCommandException(STRINGS[0] + authHeader);
            }
            // Stores the credential value under the subclass-defined property name; this is the
            // only path that returns false.
            getRequestPropertyStore().setRequestProperty(new KeyValuePair(getAuthenticationRequestPropertyName(), authHeaderToLowerCase));
            fLog.log(Level.FINE, STRINGS[3], Boolean.FALSE);
            return false;
        }
        responseCode = responseInfo.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            // The connection stream is wrapped by the carrier layer first and then the data layer,
            // before objects are decoded with the coder registry.
            final InputStream carrierInputStream = getCarrierStreamProvider().getCarrierInputStream(urlConnection.getInputStream());
            final IDataInputStream dataInputStream = getDataStreamProvider().getDataInputStream(carrierInputStream);
            IObjectInputStream objectInputStream = null;
            try {
                objectInputStream = new UlcObjectInputStream(dataInputStream, getCoderRegistry());
                // The first object in the body must be a String; any other type fails here with
                // ClassCastException.
                final String sessionId = (String) objectInputStream.readObject();
                setSessionIdParam(sessionId);
            } finally {
                // Runs even if reading or the cast fails; if the UlcObjectInputStream constructor
                // throws, the variable is still null at this point.
                UlcStreamUtilities.closeQuietly(objectInputStream);
            }
            fLog.log(Level.FINE, STRINGS[3], Boolean.TRUE);
            return true;
        }

        // Any code other than the authentication code or 200 counts as done, and the body is not
        // read.
        fLog.log(Level.FINE, STRINGS[3], Boolean.TRUE);
        return true;
    }

    @Override
    protected final int getCommandId() {
        return ServletConstants.ULC_AUTHENTICATE_COMMAND;
    }

    /**
     * Left empty: the authenticate command writes no request content and reads its session id in
     * handleResponse instead.
     */
    @Override
    protected void writeRequestContent(IObjectOutputStream objectOutputStream) throws IOException {
    }

    @Override
    protected void handleResponseContent(IObjectInputStream objectInputStream) throws IOException {
    }

    /**
     * Compared with the response code in handleResponse to detect a challenge.
     */
    protected abstract int getAuthenticationResponseCode();

    /**
     * The value of this header must start with STRINGS[1], ignoring case, or handleResponse throws
     * ConnectorCommandException.
     */
    protected abstract String getAuthenticationHeaderFieldName();

    /**
     * Key under which the credential value is put into the request property store.
     */
    protected abstract String getAuthenticationRequestPropertyName();

    /**
     * Shown in the dialog's server line, together with the realm.
     */
    protected abstract String getAuthenticationHost();

    /**
     * A value of -1 leaves the port off the dialog's server line.
     */
    protected abstract int getAuthenticationPort();

    /**
     * Takes the realm from the header's quoted value, asks the user, joins user id and password,
     * Base64-encodes the result and returns STRINGS[4] followed by that text. A cancelled dialog
     * reaches the caller as the IOException thrown by askCredentials.
     */
    protected String getBasicCredentials(String authHeader) throws IOException {
        final String realm = extractQuotedValue(authHeader);
        final UserPass userPass = askCredentials(realm);
        final String userNamePassword = userPass.getUserId() + "" + userPass.getPassword();
        final String encodedPassword = encodeBase64(userNamePassword);
        return STRINGS[4] + encodedPassword;
    }

    /**
     * getBytes() uses the platform default charset; a null input yields null.
     */
    private static String encodeBase64(String userNamePassword) {
        if (userNamePassword != null) {
            return Base64.encodeBytes(userNamePassword.getBytes());
        }
        return null;
    }

    /**
     * Only the first call passes the realm, host and port to the dialog, so later calls show those
     * first values under the title STRINGS[7]. Any result other than OK_ACTION becomes an
     * IOException.
     */
    private UserPass askCredentials(String realm) throws IOException {
        if (authenticationDialog == null) {
            authenticationDialog = new AuthenticationDialog(STRINGS[5], realm, getAuthenticationHost(), getAuthenticationPort());
        } else {
            authenticationDialog.setTitle(STRINGS[7]);
        }
        final int result = authenticationDialog.ask();
        if (result == AuthenticationDialog.OK_ACTION) {
            return new UserPass(authenticationDialog.getUserName(), authenticationDialog.getPassword());
        } else {
            throw new IOException(STRINGS[6]);
        }
    }

    // Takes the value after '=' and drops its enclosing quotes.
    private static String extractQuotedValue(String parameterNameValuePair) {
        // Expects the quoted value to follow the first '=' directly and to end the string: for
        // a="xy" (length 6) the start is 1 + 2 = 3 and the end is 5, giving xy.
        final int startQuoteIdx = parameterNameValuePair.indexOf('=') + 2;
        final int endQuoteIdx = parameterNameValuePair.length() - 1;
        return parameterNameValuePair.substring(startQuoteIdx, endQuoteIdx);
    }
}
