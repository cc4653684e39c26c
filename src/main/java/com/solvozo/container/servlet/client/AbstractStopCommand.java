/*
 * Base for the stop command: it only fixes the command id to ULC_STOP_COMMAND and passes all
 * collaborators to ConnectorCommand unchanged.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.container.servlet.shared.ServletConstants;

import java.net.URL;

public abstract class AbstractStopCommand extends ConnectorCommand {

    public AbstractStopCommand(URL url, AbstractRequestPropertyStore requestPropertyStore, IDataStreamProvider dataStreamProvider, ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry, IConnectorCommandFailureStrategyProvider failureStrategyProvider) {
        super(url, requestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry, failureStrategyProvider);
    }

    /**
     * Final, so every subclass sends the same command id.
     */
    @Override
    protected final int getCommandId() {
        return ServletConstants.ULC_STOP_COMMAND;
    }
}
