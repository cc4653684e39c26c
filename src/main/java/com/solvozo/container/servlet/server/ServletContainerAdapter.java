/*
 * Acts as the HTTP endpoint that turns each client POST into one container command. init builds
 * the carrier and data stream providers and the coder registry from init parameters, then loads
 * the application configuration. doPost binds the request's servlet objects to the thread, layers
 * the streams, reads the command id and hands the rest of the work to the matching command. It
 * then closes the input and unbinds in every case. The servlet passes itself to each command as
 * its ICommandInfo and, through getContainerServices, as the container services.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ApplicationConfiguration;
import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.shared.AbstractCoderRegistryProvider;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.ICoderRegistryProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcStreamUtilities;
import com.solvozo.container.servlet.shared.ServletConstants;
import com.valnevo.common.ClassUtilities;
import com.valnevo.common.IOUtilities;
import com.valnevo.common.logging.Logger;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet the client's commands reach. The body of each POST is the id of a command (see
 * {@link ServletConstants}) followed by the command's content; the matching {@link ContainerCommand} reads the
 * content and writes the response. Unknown ids are refused.
 * <p>
 * Init parameters: <code>applicationClassName</code> (the application the sessions run),
 * <code>applicationConfiguration</code> (path of the {@link ApplicationConfiguration} settings file in the web
 * application), and optionally the class names <code>dataStreamProvider</code>, <code>carrierStreamProvider</code>
 * and <code>coderRegistryProvider</code>.
 * </p>
 */
public class ServletContainerAdapter extends HttpServlet implements IContainerServices, ICommandInfo
{
    private static final long serialVersionUID = 1L;

    private static final String APPLICATION_CONFIGURATION_PARAM = "applicationConfiguration";

    private static final String DATA_STREAM_PROVIDER_PARAM = "dataStreamProvider";

    private static final String CARRIER_STREAM_PROVIDER_PARAM = "carrierStreamProvider";

    private static final String CODER_REGISTRY_PROVIDER_PARAM = "coderRegistryProvider";

    private static final Logger LOG = Logger.getLogger(ServletContainerAdapter.class);

    /**
     * Being transient, these fields are left out when the servlet is serialized. All three are set
     * only in init and are read by every request.
     */
    private transient IDataStreamProvider dataStreamProvider;

    private transient ICarrierStreamProvider carrierStreamProvider;

    private transient CoderRegistry coderRegistry;

    @Override
    public void init() throws ServletException
    {
        dataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(
            getInitParameter(DATA_STREAM_PROVIDER_PARAM));
        carrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(
            getInitParameter(CARRIER_STREAM_PROVIDER_PARAM));
        String coderRegistryProviderClassName = getInitParameter(CODER_REGISTRY_PROVIDER_PARAM);
        // When no provider class is named, an empty anonymous subclass of
        // AbstractCoderRegistryProvider supplies the coder registry.
        ICoderRegistryProvider coderRegistryProvider = coderRegistryProviderClassName == null
            ? new AbstractCoderRegistryProvider()
            {
            }
            : ClassUtilities.createInstance(coderRegistryProviderClassName, ICoderRegistryProvider.class);
        coderRegistry = coderRegistryProvider.getCoderRegistry();
        String configurationPath = getInitParameter(APPLICATION_CONFIGURATION_PARAM);
        // When no configuration path is given, load receives null.
        InputStream settings = configurationPath == null ? null
            : getServletContext().getResourceAsStream(configurationPath);
        try
        {
            ApplicationConfiguration.load(settings);
        }
        catch (IOException e)
        {
            // A failed load makes init throw, so the container does not put the servlet into
            // service.
            throw new ServletException(e);
        }
        finally
        {
            // This runs whether or not load fails, so the resource stream is closed on every path.
            IOUtilities.closeQuietly(settings);
        }
        LOG.info("Serving application " + getApplicationClassName() + " with settings " + configurationPath);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
        IOException
    {
        // getSession(true) creates the HTTP session if there is none, so commands always find one.
        // CreateSessionCommand, for example, takes its id prefix from it through
        // currentHttpSession.
        ServletContainerAdapterHelper.bind(request, response, getServletConfig(), request.getSession(true));
        UlcObjectInputStream input = null;
        try
        {
            // The carrier stream wraps the raw request body, the data stream sits on top of it,
            // and the object stream reads through the data stream using the coder registry. The
            // command id and the command's content therefore come from one stream.
            InputStream carrier = carrierStreamProvider.getCarrierInputStream(request.getInputStream());
            input = new UlcObjectInputStream(dataStreamProvider.getDataInputStream(carrier), coderRegistry);
            int commandId = input.readInt();
            ContainerCommand command = createCommand(commandId);
            if (command == null)
            {
                LOG.warning("Unknown command id " + commandId);
                // An unknown id gets 400 Bad Request and no command runs. The finally block still
                // closes the input and unbinds.
                response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
            command.execute(input);
        }
        finally
        {
            // Unbinding in finally keeps the thread from holding this request's servlet objects
            // after the request ends, even when the command throws.
            UlcStreamUtilities.closeQuietly(input);
            ServletContainerAdapterHelper.unbind();
        }
    }

    // the command with the given id, or null if the id is unknown
    private ContainerCommand createCommand(int commandId)
    {
        switch (commandId)
        {
            case ServletConstants.ULC_START_COMMAND:
                return new CreateSessionCommand(this);
            case ServletConstants.ULC_STOP_COMMAND:
                return new RemoveSessionCommand(this);
            case ServletConstants.ULC_SEND_REQUESTS_COMMAND:
                return new SendRequestsCommand(this);
            case ServletConstants.ULC_AUTHENTICATE_COMMAND:
                return new AuthenticationCommand(this);
            case ServletConstants.ULC_KEEP_ALIVE_COMMAND:
                return new KeepAliveCommand(this);
            default:
                return null;
        }
    }

    public ICarrierStreamProvider getCarrierStreamProvider()
    {
        return carrierStreamProvider;
    }

    public IDataStreamProvider getDataStreamProvider()
    {
        return dataStreamProvider;
    }

    public CoderRegistry getCoderRegistry()
    {
        return coderRegistry;
    }

    public IContainerServices getContainerServices()
    {
        // The servlet itself provides the container services, so commands get this same object
        // from both interfaces.
        return this;
    }

    public String getApplicationClassName()
    {
        // The name is read again on each call from the init parameter.
        return getInitParameter(ApplicationConfiguration.APPLICATION_CLASS_NAME_PARAM);
    }
}
