package com.solvozo.base.client.launcher;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.CheckedExceptionTunnel;
import com.valnevo.common.IOUtilities;
import com.valnevo.common.KeyValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

/**
 * A client configuration downloaded from the server: a GET on the client configuration URL answers with the client
 * properties of the application configuration, which are read like the launcher properties of a
 * {@link PropertyBasedClientConfiguration}.
 * <p>
 * The constructor throws a {@link RuntimeException} if there is no client configuration URL or the download fails.
 */
public class ApplicationConfigurationBasedClientConfiguration extends PropertyBasedClientConfiguration {

    /**
     * @param clientConfigUrl the URL of the client configuration, relative to the application URL or absolute.
     * @param urlString the URL of the application.
     * @param requestPropertyStore the request properties to send; it learns from the answer, e.g. the cookies.
     */
    public ApplicationConfigurationBasedClientConfiguration(String clientConfigUrl, String urlString,
            AbstractRequestPropertyStore requestPropertyStore) {
        super(download(clientConfigUrl, urlString, requestPropertyStore));
    }

    private static Properties download(String clientConfigUrl, String urlString,
            AbstractRequestPropertyStore requestPropertyStore) {
        AssertUtilities.assertNotNull(clientConfigUrl, "clientConfigUrl");
        AssertUtilities.assertNotNull(requestPropertyStore, "requestPropertyStore");
        InputStream in = null;
        try {
            final URLConnection connection = new URL(new URL(urlString), clientConfigUrl).openConnection();
            for (KeyValuePair requestProperty : requestPropertyStore.getRequestProperties()) {
                // the server refuses a header line without a name
                if (requestProperty.getKey().length() > 0) {
                    connection.setRequestProperty(requestProperty.getKey(), requestProperty.getValue());
                }
            }
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException(connection.getHeaderField(0));
            }
            in = connection.getInputStream();
            final Properties properties = new Properties();
            properties.load(in);
            requestPropertyStore.handleConnection(connection);
            return properties;
        } catch (IOException e) {
            throw new CheckedExceptionTunnel(e);
        } finally {
            IOUtilities.closeQuietly(in);
        }
    }
}
