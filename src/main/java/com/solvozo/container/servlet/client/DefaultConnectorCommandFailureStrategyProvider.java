/*
 * Hands every command the same shared strategy, which keeps no state and rethrows the exception it
 * gets. Because it never returns normally, a failed command is never retried.
 */
package com.solvozo.container.servlet.client;

/**
 * Provides a failure strategy that retries no command: every failure ends the command.
 */
public class DefaultConnectorCommandFailureStrategyProvider implements IConnectorCommandFailureStrategyProvider {

    private static final IConnectorCommandFailureStrategy FAIL_AT_ONCE = new IConnectorCommandFailureStrategy() {

        @Override
        public void handleException(ConnectorCommand command, ConnectorCommandException exception) throws ConnectorCommandException {
            throw exception;
        }
    };

    @Override
    public IConnectorCommandFailureStrategy createConnectorCommandFailureStrategy(ConnectorCommand command) {
        return FAIL_AT_ONCE;
    }
}
