/*
 * Starts its own web application with one client setting and reads the clientconfig download as
 * properties. The setting comes back without its "client." prefix, and a keep-alive entry is added
 * while none is configured; once ApplicationConfiguration is loaded with keepAliveInterval, the
 * download holds just the color.
 */
package com.solvozo.container.servlet.server.servlets;

import static org.junit.Assert.assertEquals;

import com.solvozo.base.server.ApplicationConfiguration;
import com.solvozo.container.servlet.server.EmbeddedWebApp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.Test;

/**
 * The client configuration download of the web application.
 */
public class ConfigPropertiesDownloaderTest
{
    @Test
    public void answersClientPropertiesAddingKeepAliveWhenNoneIsSet() throws Exception
    {
        EmbeddedWebApp webApp = EmbeddedWebApp.start("client.color=blue\n");
        try
        {
            Properties properties = download(webApp);
            assertEquals("blue", properties.getProperty("color"));
            // half the session timeout of web.xml (30 minutes)
            assertEquals(2, properties.size());
            // 30 minutes are 1800 seconds, and half of that is 900.
            assertEquals(true, properties.containsValue("900"));

            // Loads the configuration the servlet reads, so the next download sees a keep-alive
            // interval already set.
            ApplicationConfiguration.load(new ByteArrayInputStream(
                "keepAliveInterval=60\nclient.color=blue\n".getBytes(StandardCharsets.ISO_8859_1)));
            // Only color remains, since no keep-alive entry is added when one is set.
            assertEquals(1, download(webApp).size());
        }
        finally
        {
            // Stopping in finally also removes the temporary WEB-INF after a failed assertion.
            webApp.stop();
        }
    }

    private static Properties download(EmbeddedWebApp webApp) throws IOException
    {
        Properties properties = new Properties();
        // Resolved against the base URL "/", this requests /clientconfig.
        try (InputStream in = webApp.get("clientconfig").getInputStream())
        {
            properties.load(in);
        }
        return properties;
    }
}
