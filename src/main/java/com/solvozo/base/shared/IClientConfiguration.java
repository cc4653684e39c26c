package com.solvozo.base.shared;

import com.solvozo.base.shared.streamcoder.CoderConfiguration;

/**
 * The settings the client is started with. A setting that is not set is null.
 */
public interface IClientConfiguration {

    /**
     * @return the keep alive interval in seconds
     */
    Integer getKeepAliveInterval();

    /**
     * @return the read timeout of the connection in milliseconds
     */
    Integer getConnectionReadTimeout();

    String getDataStreamProviderClassName();

    String getCarrierStreamProviderClassName();

    String getClientCoderRegistryProviderClassName();

    CoderConfiguration[] getClientCoderConfigurations();

    String getConnectorCommandFailureStrategyProviderClassName();

    String getLookAndFeel();

    String getClientSessionErrorHandlerClassName();

    String getClientLogLevel();

    String getClientLogFilter();
}
