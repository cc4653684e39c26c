/*
 * Supplies the hooks an inherited basic-authentication command needs for HTTP server
 * authentication: the header field and request property names, the response code that asks for
 * credentials, and the host and port read from the command's base URL.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;

import java.net.HttpURLConnection;
import java.net.URL;

public class WwwAuthenticationCommand extends AbstractBasicAuthenticationCommand {
    /**
     * Both names are built once at class load through decode.
     */
    private static final String[] strings = new String[] {
        decode(""),
        decode("")
    };

    public WwwAuthenticationCommand(URL baseUrl, AbstractRequestPropertyStore requestPropertyStore, IDataStreamProvider dataStreamProvider, ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry, IConnectorCommandFailureStrategyProvider failureStrategyProvider) {
        super(baseUrl, requestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry, failureStrategyProvider);
    }

    @Override
    protected String getAuthenticationRequestPropertyName() {
        return strings[1];
    }

    @Override
    protected String getAuthenticationHeaderFieldName() {
        return strings[0];
    }

    @Override
    protected int getAuthenticationResponseCode() {
        // 401 is the standard HTTP code for missing or rejected credentials.
        return HttpURLConnection.HTTP_UNAUTHORIZED;
    }

    @Override
    protected int getAuthenticationPort() {
        // URL.getPort gives -1 when the URL names no explicit port.
        return this.getUrl().getPort();
    }

    @Override
    protected String getAuthenticationHost() {
        return this.getUrl().getHost();
    }

    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; ++i) {
            char c = cs[i];
            // Each character is XORed with one of five values chosen by its index mod 5, so
            // applying decode twice restores the input.
            c = (char)(c ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 34 : 126) : 65) : 36) : 89));
            cs[i] = c;
        }
        return new String(cs).intern();
    }
}
