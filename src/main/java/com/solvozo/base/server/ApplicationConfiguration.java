package com.solvozo.base.server;

import com.valnevo.common.ClassUtilities;
import com.valnevo.common.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of the web application, read from a plain properties file shipped with it:
 * <ul>
 * <li><code>keepAliveInterval</code>: the interval in seconds of the client's keep-alive requests (optional);</li>
 * <li><code>sessionProvider</code>: the class name of an {@link ISessionProvider} with a public constructor taking
 * the {@link IContainerServices} (optional; by default the sessions run the application class named by the
 * container's init parameter {@link #APPLICATION_CLASS_NAME_PARAM});</li>
 * <li><code>client.</code><i>key</i>: a property handed to the client, under <i>key</i>.</li>
 * </ul>
 */
public class ApplicationConfiguration
{
    /**
     * The name of the container's init parameter holding the class name of the application the sessions run.
     */
    public static final String APPLICATION_CLASS_NAME_PARAM = "applicationClassName";

    private static final String KEEP_ALIVE_INTERVAL_KEY = "keepAliveInterval";

    private static final String SESSION_PROVIDER_KEY = "sessionProvider";

    private static final String CLIENT_PROPERTY_PREFIX = "client.";

    private static final Logger LOG = Logger.getLogger(ApplicationConfiguration.class);

    private static volatile ApplicationConfiguration instance;

    private final Properties settings;

    private ApplicationConfiguration(Properties settings)
    {
        this.settings = settings;
    }

    /**
     * Returns the configuration of the web application.
     * 
     * @return the configuration, or <code>null</code> if none has been loaded.
     */
    public static ApplicationConfiguration getInstance()
    {
        return instance;
    }

    /**
     * Reads the settings from the given stream and makes them the configuration of the web application.
     * 
     * @param settings
     *            the stream holding the settings, or <code>null</code> to leave the web application without one.
     * @throws IOException
     *             if the settings cannot be read.
     */
    public static void load(InputStream settings) throws IOException
    {
        if (settings == null)
        {
            instance = null;
            return;
        }
        Properties properties = new Properties();
        properties.load(settings);
        instance = new ApplicationConfiguration(properties);
        LOG.config("Application configuration: " + properties);
    }

    /**
     * Returns the properties handed to the client.
     * 
     * @return a new {@link Properties} object holding the client properties.
     */
    public Properties getClientProperties()
    {
        Properties clientProperties = new Properties();
        for (String key : settings.stringPropertyNames())
        {
            if (key.startsWith(CLIENT_PROPERTY_PREFIX))
            {
                clientProperties.setProperty(key.substring(CLIENT_PROPERTY_PREFIX.length()), settings.getProperty(key));
            }
        }
        return clientProperties;
    }

    /**
     * Returns the interval of the client's keep-alive requests.
     * 
     * @return the interval in seconds, or <code>null</code> if none is set.
     */
    public Integer getKeepAliveInterval()
    {
        String value = settings.getProperty(KEEP_ALIVE_INTERVAL_KEY);
        return value == null ? null : Integer.valueOf(value.trim());
    }

    /**
     * Returns the provider of the application sessions.
     * 
     * @param containerServices
     *            the services of the container hosting the sessions.
     * @return the session provider.
     */
    public ISessionProvider getSessionProvider(final IContainerServices containerServices)
    {
        String className = settings.getProperty(SESSION_PROVIDER_KEY);
        if (className != null)
        {
            return (ISessionProvider) ClassUtilities.createAccessibleInstance(ClassUtilities.forName(className.trim()),
                containerServices);
        }
        return new ISessionProvider()
        {
            public ISession createSession()
            {
                return new ULCSession(containerServices.getInitParameter(APPLICATION_CLASS_NAME_PARAM),
                    containerServices);
            }
        };
    }
}
