package com.solvozo.container.servlet.client;

/**
 * Decides what happens when a {@link ConnectorCommand} fails: returning retries the command, throwing ends it.
 */
public interface IConnectorCommandFailureStrategy {

    /**
     * Handles the failure of the given command.
     *
     * @param command the command that failed.
     * @param exception the failure.
     * @throws ConnectorCommandException to end the command with this failure.
     */
    void handleException(ConnectorCommand command, ConnectorCommandException exception) throws ConnectorCommandException;
}
