package com.solvozo.container.servlet.client;

/**
 * Provides the {@link IConnectorCommandFailureStrategy} of each {@link ConnectorCommand}.
 */
public interface IConnectorCommandFailureStrategyProvider {

    /**
     * Creates the failure strategy of the given command.
     *
     * @param command the command the strategy is for.
     * @return the failure strategy, never <code>null</code>.
     */
    IConnectorCommandFailureStrategy createConnectorCommandFailureStrategy(ConnectorCommand command);
}
