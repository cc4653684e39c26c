package com.solvozo.container.servlet.client;

import java.io.IOException;
import java.net.URL;

/**
 * Indicates that reading or writing the data of a command failed.
 */
public class IOConnectorCommandException extends ConnectorCommandException {

    private static final long serialVersionUID = 1L;

    private final URL url;

    public IOConnectorCommandException(URL url, IOException cause) {
        super(String.valueOf(cause), cause);
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }
}
