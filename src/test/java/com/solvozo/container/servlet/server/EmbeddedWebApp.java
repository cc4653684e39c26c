package com.solvozo.container.servlet.server;

import com.solvozo.base.shared.AbstractCoderRegistryProvider;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.session.Session;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Runs the web application (src/main/webapp/WEB-INF/web.xml) in an embedded Jetty on a free localhost port, with the given
 * settings file, and talks to it over HTTP the way the client does.
 */
public final class EmbeddedWebApp
{
    /** Writes the content of a command. */
    public interface Content
    {
        void write(IObjectOutputStream out) throws IOException;
    }

    private final CoderRegistry coderRegistry = new AbstractCoderRegistryProvider()
    {
    }.getCoderRegistry();

    private final IDataStreamProvider dataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(null);

    private final ICarrierStreamProvider carrierStreamProvider =
        CarrierStreamProviderFactory.createCarrierStreamProvider(null);

    private final Server server;

    private final WebAppContext context;

    private final URL baseUrl;

    private final File webInf;

    private String cookie;

    private EmbeddedWebApp(Server server, WebAppContext context, File webInf) throws IOException
    {
        this.server = server;
        this.context = context;
        this.webInf = webInf;
        this.baseUrl = new URL("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/");
    }

    public static EmbeddedWebApp start(String settings) throws Exception
    {
        File webInf = new File(Files.createTempDirectory("webapp").toFile(), "WEB-INF");
        webInf.mkdirs();
        Files.copy(new File("src/main/webapp/WEB-INF/web.xml").toPath(), new File(webInf, "web.xml").toPath());
        Files.write(new File(webInf, "application.properties").toPath(), settings.getBytes(StandardCharsets.ISO_8859_1));
        Server server = new Server(new InetSocketAddress("localhost", 0));
        WebAppContext context = new WebAppContext(webInf.getParent(), "/");
        context.setParentLoaderPriority(true);
        server.setHandler(context);
        server.start();
        return new EmbeddedWebApp(server, context, webInf);
    }

    public void stop() throws Exception
    {
        server.stop();
        for (File file : webInf.listFiles())
        {
            file.delete();
        }
        webInf.delete();
        webInf.getParentFile().delete();
    }

    /** Posts a command to the servlet in the current HTTP session; the answer's status is read. */
    public HttpURLConnection post(int commandId, Content content) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl, "application").openConnection();
        connection.setDoOutput(true);
        if (cookie != null)
        {
            connection.setRequestProperty("Cookie", cookie);
        }
        IObjectOutputStream out = new UlcObjectOutputStream(dataStreamProvider.getDataOutputStream(
            carrierStreamProvider.getCarrierOutputStream(connection.getOutputStream())), coderRegistry);
        out.writeInt(commandId);
        content.write(out);
        out.close();
        connection.getResponseCode();
        String setCookie = connection.getHeaderField("Set-Cookie");
        if (setCookie != null)
        {
            cookie = setCookie.split(";")[0];
        }
        return connection;
    }

    /** Returns the content of a command's answer, after the session URL part. */
    public IObjectInputStream answer(HttpURLConnection connection) throws IOException
    {
        IObjectInputStream in = new UlcObjectInputStream(dataStreamProvider.getDataInputStream(
            carrierStreamProvider.getCarrierInputStream(connection.getInputStream())), coderRegistry);
        in.readObject();
        return in;
    }

    public HttpURLConnection get(String path) throws IOException
    {
        return (HttpURLConnection) new URL(baseUrl, path).openConnection();
    }

    /** Starts a new HTTP session with the next command. */
    public void newHttpSession()
    {
        cookie = null;
    }

    /** @return the id of the current HTTP session. */
    public String httpSessionId()
    {
        String value = cookie.substring(cookie.indexOf('=') + 1);
        return value.indexOf('.') < 0 ? value : value.substring(0, value.indexOf('.'));
    }

    /** Ends the current HTTP session once the requests still running in it are done. */
    public void endHttpSession() throws InterruptedException
    {
        endHttpSession(httpSessionId());
    }

    /** Ends the HTTP session of the given id once the requests still running in it are done. */
    public void endHttpSession(String id) throws InterruptedException
    {
        Session session = context.getSessionHandler().getSession(id);
        // the look-up counts as a request of its own
        while (session.getRequests() > 1)
        {
            Thread.sleep(10);
        }
        session.invalidate();
    }
}
