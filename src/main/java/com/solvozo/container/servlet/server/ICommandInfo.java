package com.solvozo.container.servlet.server;

import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;

/**
 * Internal use only. Provides the streams, coders and container services a {@link ContainerCommand} works with.
 */
public interface ICommandInfo
{
    /**
     * @return the provider of the carrier streams of requests and responses.
     */
    ICarrierStreamProvider getCarrierStreamProvider();

    /**
     * @return the provider of the data streams on top of the carrier streams.
     */
    IDataStreamProvider getDataStreamProvider();

    /**
     * @return the coders used to read and write objects.
     */
    CoderRegistry getCoderRegistry();

    /**
     * @return the services of the container the sessions run in.
     */
    IContainerServices getContainerServices();

    /**
     * @return the class name of the application the sessions run.
     */
    String getApplicationClassName();
}
