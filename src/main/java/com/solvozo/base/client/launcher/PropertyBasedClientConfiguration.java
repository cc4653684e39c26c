package com.solvozo.base.client.launcher;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.valnevo.common.logging.Level;
import com.solvozo.base.shared.IClientConfiguration;
import com.solvozo.base.shared.streamcoder.CoderConfiguration;

import java.util.Properties;

/**
 * A client configuration read from properties under the keys of {@link LauncherUtilities}: the keep alive interval
 * (in seconds, {@link LauncherUtilities#DEFAULT_KEEP_ALIVE_INTERVAL} if not set), the log level and filter and the
 * class names of the data stream, carrier stream and client coder registry providers. The other settings are not
 * set.
 * <p>
 * Several settings may share one key, so a value that is not of a setting's kind (a number, a level name, the name
 * of a class that can be loaded) is taken as meant for another setting: that setting is not set.
 */
public class PropertyBasedClientConfiguration implements IClientConfiguration {

    private final Properties properties;

    public PropertyBasedClientConfiguration(Properties properties) {
        AssertUtilities.assertNotNull(properties, "properties");
        this.properties = properties;
    }

    @Override
    public Integer getKeepAliveInterval() {
        final String value = properties.getProperty(LauncherUtilities.KEEP_ALIVE_INTERVAL_KEY);
        try {
            return value == null ? LauncherUtilities.DEFAULT_KEEP_ALIVE_INTERVAL : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return LauncherUtilities.DEFAULT_KEEP_ALIVE_INTERVAL;
        }
    }

    @Override
    public Integer getConnectionReadTimeout() {
        return null;
    }

    @Override
    public String getDataStreamProviderClassName() {
        return getClassName(LauncherUtilities.DATA_STREAM_PROVIDER_KEY);
    }

    @Override
    public String getCarrierStreamProviderClassName() {
        return getClassName(LauncherUtilities.CARRIER_STREAM_PROVIDER_KEY);
    }

    @Override
    public String getClientCoderRegistryProviderClassName() {
        return getClassName(LauncherUtilities.CLIENT_CODER_REGISTRY_PROVIDER_KEY);
    }

    @Override
    public CoderConfiguration[] getClientCoderConfigurations() {
        return null;
    }

    @Override
    public String getConnectorCommandFailureStrategyProviderClassName() {
        return null;
    }

    @Override
    public String getLookAndFeel() {
        return null;
    }

    @Override
    public String getClientSessionErrorHandlerClassName() {
        return null;
    }

    @Override
    public String getClientLogLevel() {
        final String value = properties.getProperty(LauncherUtilities.LOG_LEVEL_KEY);
        for (Level level : Level.values()) {
            if (level.getName().equals(value)) {
                return value;
            }
        }
        return null;
    }

    @Override
    public String getClientLogFilter() {
        return getClassName(LauncherUtilities.LOG_FILTER_KEY);
    }

    private String getClassName(String key) {
        final String value = properties.getProperty(key);
        if (value == null) {
            return null;
        }
        try {
            Class.forName(value, false, ClassUtilities.getDefaultClassLoader());
            return value;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
