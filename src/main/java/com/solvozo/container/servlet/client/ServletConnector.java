/*
 * Runs a client session against a servlet over URL connections. start authenticates at the proxy
 * and at the host, creates a server session and, when the keep-alive interval is positive,
 * schedules a daemon timer that sends keep-alive commands. sendRequests sends requests and returns
 * the responses. stop cancels the timer and removes the session. Each step builds a command from
 * shared settings and passes it to runCommand. runCommand sets the read timeout, wraps failures in
 * ConnectorException and puts any session parameter the server reports into the URL. The URL is
 * read and replaced under the connector's lock, because the timer thread runs commands too.
 */
package com.solvozo.container.servlet.client;

import com.valnevo.common.ClassUtilities;
import com.valnevo.common.KeyValuePair;
import com.solvozo.container.servlet.shared.UrlUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.ConnectorException;
import com.solvozo.base.client.IClientCoderRegistryHolder;
import com.solvozo.base.client.IConnector;
import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.client.streamcoder.ClientCoderRegistryProviderFactory;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IClientConfiguration;
import com.solvozo.base.shared.ICoderRegistryProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.VersionInfo;
import com.solvozo.base.shared.streamcoder.CoderConfiguration;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * An {@link IConnector} implementation capable of connecting to a servlet specified by its {@link URL}.
 *
 */
public class ServletConnector implements IConnector, IClientCoderRegistryHolder {
	private static final Logger log;
	/**
	 * Filled once in the static block; the entries serve as log texts, as the key and value of the
	 * request property and as the I/O error message.
	 */
	private static final String[] strings;

	static {
		// Each constant passes through unmask and then decode; the version info is registered and
		// the logger created in the same class initialization, before any connector exists.
		String[] decoded = new String[11];
		decoded[0] = decode(unmask(""));
		decoded[1] = decode(unmask(""));
		decoded[2] = decode(unmask(""));
		decoded[3] = decode(unmask(""));
		decoded[4] = decode(unmask(""));
		decoded[5] = decode(unmask(""));
		decoded[6] = decode(unmask(""));
		decoded[7] = decode(unmask(""));
		decoded[8] = decode(unmask(""));
		decoded[9] = decode(unmask(""));
		decoded[10] = decode(unmask(""));
		strings = decoded;
		VersionInfo.addVersionInfo(ServletConnector.class, decode(unmask("")));
		log = Logger.getLogger(ServletConnector.class);
	}

	private final AbstractRequestPropertyStore requestPropertyStore;
	/**
	 * A value of zero or less keeps start from scheduling the keep-alive timer.
	 */
	private final int keepAliveIntervalMillis;
	/**
	 * Set on every command just before it runs.
	 */
	private final int connectionReadTimeout;
	private final IDataStreamProvider dataStreamProvider;
	private final ICarrierStreamProvider carrierStreamProvider;
	private final CoderRegistry coderRegistry;
	/**
	 * Not final, because the deprecated setter can replace it; only commands built after that call
	 * use the new provider.
	 */
	private IConnectorCommandFailureStrategyProvider failureStrategyProvider;
	/**
	 * Set by start when keep-alive is on, and cancelled and cleared by stop.
	 */
	private Timer refreshTimer;
	/**
	 * Guarded by this connector's lock: executeCommand may swap it for a URL carrying the server's
	 * session parameter, and the timer thread reads it through getUrl.
	 */
	private URL url;
	/**
	 * Null until start has run the create-session command.
	 */
	private String sessionId;


	/**
	 * @param requestPropertyStore request property store
	 * @param url base URL of the servlet
	 * @param keepAliveSeconds the interval used to resend a keep alive request to the servlet
	 *                         in order to keep the session in the server alive.
	 * @deprecated use {@link #ServletConnector(AbstractRequestPropertyStore, URL, IClientConfiguration)} instead
	 */
	@Deprecated
	public ServletConnector(AbstractRequestPropertyStore requestPropertyStore, URL url, int keepAliveSeconds) {
		// Delegates with no provider class names; on this path the read timeout is always 0.
		this(requestPropertyStore, url, keepAliveSeconds, null, null, null);
	}

	/**
	 * @param requestPropertyStore request property store
	 * @param url base URL of the servlet
	 * @param keepAliveSeconds the interval used to resend a keep alive request to the servlet
	 * in order to keep the session in the server alive.
	 * @param dataStreamProviderClassName provides the data stream
	 * @param carrierStreamProviderClassName provides the carrier stream
	 * @param clientCoderRegistryProviderClassName provides the encoders/decoders
	 * @deprecated use {@link #ServletConnector(AbstractRequestPropertyStore, URL, IClientConfiguration)} instead
	 */
	@Deprecated
	public ServletConnector(AbstractRequestPropertyStore requestPropertyStore, URL url, int keepAliveSeconds,
			String dataStreamProviderClassName, String carrierStreamProviderClassName,
			String clientCoderRegistryProviderClassName) {
		this.url = url;
		// Converts seconds to milliseconds, so 30 gives 30000; values above 2147483 seconds
		// overflow int.
		this.keepAliveIntervalMillis = keepAliveSeconds * 1000;
		this.connectionReadTimeout = 0;
		this.requestPropertyStore = requestPropertyStore;
		// Adds a fixed request property to the shared store, so the store carries it for every
		// command built later.
		this.requestPropertyStore.setRequestProperty(new KeyValuePair(strings[7], strings[5]));
		this.dataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(dataStreamProviderClassName);
		this.carrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(carrierStreamProviderClassName);
		ICoderRegistryProvider clientCoderRegistryProvider = ClientCoderRegistryProviderFactory
				.createCoderRegistryProvider(clientCoderRegistryProviderClassName);
		coderRegistry = clientCoderRegistryProvider.getCoderRegistry();
		// This path always starts with the default strategy, so commands are not retried unless
		// the setter replaces it.
		this.failureStrategyProvider = new DefaultConnectorCommandFailureStrategyProvider();
		// With flowState 0 and fine logging off, the constructor returns here without logging;
		// with fine logging on, every setting is logged.
		if (ConnectorCommandException.flowState == 0) {
			if (!log.isFineEnabled()) {
				return;
			}
			log.log(Level.FINE, strings[9], this.url);
			log.log(Level.FINE, strings[6], keepAliveIntervalMillis);
			log.log(Level.FINE, strings[4], connectionReadTimeout);
			log.log(Level.FINE, strings[2], dataStreamProvider.getClass().getName());
			log.log(Level.FINE, strings[8], carrierStreamProvider.getClass().getName());
		}
		// Reached with flowState 0 only when fine logging is on, and with any other flowState
		// directly.
		log.log(Level.FINE, strings[3], clientCoderRegistryProvider.getClass().getName());
	}

	/**
	 * Creates the connector.
	 * @param requestPropertyStore a store holding additional request properties sent with every connection.
	 * @param url the URL used to connect to the ULC server.
	 * @param clientConfiguration the parameters used to configure the connector.
	 */
	public ServletConnector(AbstractRequestPropertyStore requestPropertyStore, URL url, IClientConfiguration clientConfiguration) {
		// Read once, so every branch in this constructor tests the same value.
		int flowState = ConnectorCommandException.flowState;
		this.url = url;
		Integer keepAliveInterval = clientConfiguration.getKeepAliveInterval();
		// With flowState 0, a missing interval becomes 0, which disables the timer; a given
		// interval is converted from seconds, so 15 becomes 15000.
		this.keepAliveIntervalMillis = keepAliveInterval == null && flowState == 0 ? 0 : keepAliveInterval * 1000;
		Integer connectionReadTimeout = clientConfiguration.getConnectionReadTimeout();
		// The same rule applies to the read timeout, which is kept in the unit the configuration
		// gives it.
		this.connectionReadTimeout = connectionReadTimeout == null && flowState == 0 ? 0 : connectionReadTimeout;
		this.requestPropertyStore = requestPropertyStore;
		this.requestPropertyStore.setRequestProperty(new KeyValuePair(strings[7], strings[5]));
		this.dataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(clientConfiguration.getDataStreamProviderClassName());
		this.carrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(clientConfiguration.getCarrierStreamProviderClassName());
		ICoderRegistryProvider clientCoderRegistryProvider = ClientCoderRegistryProviderFactory
				.createCoderRegistryProvider(clientConfiguration.getClientCoderRegistryProviderClassName());
		coderRegistry = clientCoderRegistryProvider.getCoderRegistry();
		// Coders listed in the configuration are registered before any command can use the
		// registry.
		CoderConfiguration.registerCoders(coderRegistry, clientConfiguration.getClientCoderConfigurations());
		// Unlike the deprecated path, this one lets the configuration name the provider class.
		this.failureStrategyProvider = createFailureStrategyProvider(clientConfiguration);
		if (flowState != 0) {
			log.log(Level.FINE, strings[3], clientCoderRegistryProvider.getClass().getName());
		} else if (log.isFineEnabled()) {
			log.log(Level.FINE, strings[9], this.url);
			log.log(Level.FINE, strings[6], keepAliveIntervalMillis);
			log.log(Level.FINE, strings[4], this.connectionReadTimeout);
			log.log(Level.FINE, strings[2], dataStreamProvider.getClass().getName());
			log.log(Level.FINE, strings[8], carrierStreamProvider.getClass().getName());
			log.log(Level.FINE, strings[3], clientCoderRegistryProvider.getClass().getName());
		}
		if (flowState != 0) {
			ConnectorCommand.flowCounter++;
		}
	}

	/**
	 * Allows to override the failure strategy provider used to build the commands executed by this connector.
	 */
	@Deprecated
	public void setConnectorCommandFailureStrategyProvider(IConnectorCommandFailureStrategyProvider failureStrategyProvider) {
		// A command already built keeps the provider it was given, because this only replaces the
		// field.
		this.failureStrategyProvider = failureStrategyProvider;
	}

	/**
	 * Provides the failure strategies to execute command retries.
	 */
	private static IConnectorCommandFailureStrategyProvider createFailureStrategyProvider(IClientConfiguration clientConfiguration) {
		String className = clientConfiguration.getConnectorCommandFailureStrategyProviderClassName();
		Object provider = className;
		// With flowState 0, a missing class name selects the default provider, and a given name is
		// instantiated by ClassUtilities as an IConnectorCommandFailureStrategyProvider.
		if (ConnectorCommandException.flowState == 0) {
			if (provider == null) {
				return new DefaultConnectorCommandFailureStrategyProvider();
			}
			provider = ClassUtilities.createInstance(className, IConnectorCommandFailureStrategyProvider.class);
		}
		return (IConnectorCommandFailureStrategyProvider) provider;
	}

	/**
	 * Each factory method builds a fresh command from the current getters; subclasses can override
	 * them to send different commands.
	 */
	protected AbstractStartCommand createStartCommand() {
		return new CreateSessionCommand(getUrl(), getRequestPropertyStore(), getDataStreamProvider(), getCarrierStreamProvider(),
				getClientCoderRegistry(), getConnectorCommandFailureStrategyProvider());
	}

	protected AbstractStopCommand createStopCommand() {
		// Takes the session id as it is when stop runs, which is null if start never set it.
		return new RemoveSessionCommand(getUrl(), getRequestPropertyStore(), getDataStreamProvider(), getCarrierStreamProvider(),
				getClientCoderRegistry(), getSessionId(), getConnectorCommandFailureStrategyProvider());
	}

	protected AbstractKeepAliveCommand createKeepAliveCommand() {
		return new KeepAliveCommand(getUrl(), getRequestPropertyStore(), getSessionId(), getDataStreamProvider(), getCarrierStreamProvider(),
				getClientCoderRegistry(), getConnectorCommandFailureStrategyProvider());
	}

	protected AbstractBasicAuthenticationCommand createProxyAuthenticationCommand() {
		return new ProxyAuthenticationCommand(getUrl(), getRequestPropertyStore(), getDataStreamProvider(), getCarrierStreamProvider(),
				getClientCoderRegistry(), getConnectorCommandFailureStrategyProvider());
	}

	protected AbstractBasicAuthenticationCommand createWwwAuthenticationCommand() {
		return new WwwAuthenticationCommand(getUrl(), getRequestPropertyStore(), getDataStreamProvider(),
				getCarrierStreamProvider(), getClientCoderRegistry(), getConnectorCommandFailureStrategyProvider());
	}

	protected AbstractSendRequestsCommand createSendRequestsCommand(Request[] requests) {
		return new SendRequestsCommand(getUrl(), getRequestPropertyStore(), getSessionId(), requests,
				getDataStreamProvider(), getCarrierStreamProvider(), getClientCoderRegistry(), getConnectorCommandFailureStrategyProvider());
	}

	/**
	 * Synchronized to pair with the URL update in executeCommand, which the timer thread may run.
	 */
	protected synchronized URL getUrl() {
		return url;
	}

	/**
	 * Boxes the int field, so it never returns null.
	 */
	protected Integer getConnectionReadTimeout() {
		return connectionReadTimeout;
	}

	protected AbstractRequestPropertyStore getRequestPropertyStore() {
		return requestPropertyStore;
	}

	protected String getSessionId() {
		return sessionId;
	}

	protected IDataStreamProvider getDataStreamProvider() {
		return dataStreamProvider;
	}

	protected ICarrierStreamProvider getCarrierStreamProvider() {
		return carrierStreamProvider;
	}

	@Override
	public CoderRegistry getClientCoderRegistry() {
		return coderRegistry;
	}

	/**
	 * Provides the failure strategies to execute command retries.
	 */
	protected IConnectorCommandFailureStrategyProvider getConnectorCommandFailureStrategyProvider() {
		return failureStrategyProvider;
	}

	/**
	 * Starts the connection. The server session is immediately allocated.
	 */
	@Override
	public void start() throws ConnectorException {
		log.log(Level.INFO, strings[0]);
		// Runs proxy authentication, then host authentication, then session creation; a failure in
		// any of them throws ConnectorException and skips the later steps.
		proxyAuthenticate();
		wwwAuthenticate();
		AbstractStartCommand createSessionCommand = createStartCommand();
		runCommand(createSessionCommand);
		// Read only after the command has run; commands built later by the factory methods carry
		// this id.
		sessionId = createSessionCommand.getSessionId();
		if (ConnectorCommandException.flowState == 0) {
			// A zero interval leaves refreshTimer null, so stop finds nothing to cancel.
			if (keepAliveIntervalMillis > 0) {
				refreshTimer = createSendRefreshTimer();
			}
			log.log(Level.INFO, strings[1]);
		}
	}

	protected Timer createSendRefreshTimer() {
		// A daemon timer, so it does not keep the JVM running. The first keep-alive runs at once,
		// with delay 0, and later ones follow at a fixed delay of keepAliveIntervalMillis.
		Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {
			private static final String logMessage;

			static {
				char[] chars = "".toCharArray();
				for (int i = 0; i < chars.length; i++) {
					int key;
					switch (i % 5) {
						case 0:
							key = 52;
							break;
						case 1:
							key = 55;
							break;
						case 2:
							key = 112;
							break;
						case 3:
							key = 70;
							break;
						default:
							key = 114;
							break;
					}
					chars[i] = (char) (chars[i] ^ key);
				}
				logMessage = new String(chars).intern();
			}

			@Override
			public void run() {
				// Only ConnectorException is caught here; an uncaught exception would end the
				// timer thread and with it all later keep-alives.
				try {
					keepAlive();
				} catch (ConnectorException e) {
					log.log(Level.WARNING, logMessage, e);
				}
			}
		}, 0, keepAliveIntervalMillis);
		return timer;
	}

	/**
	 * Stops the connection. The server session is immediately deallocated.
	 */
	@Override
	public void stop() throws ConnectorException {
		log.log(Level.INFO, strings[0]);
		// With flowState 0, the timer is cancelled before the session is removed; a keep-alive
		// that is already running may still finish.
		if (ConnectorCommandException.flowState == 0) {
			if (refreshTimer != null) {
				refreshTimer.cancel();
				refreshTimer = null;
			}
		}
		runCommand(createStopCommand());
		log.log(Level.INFO, strings[1]);
	}

	/**
	 * fineEnabled is read again after the command, so the closing log line follows the level
	 * current at that time; with a non-zero flowState, no keep-alive command is sent.
	 */
	private void keepAlive() throws ConnectorException {
		boolean fineEnabled = log.isEnabledFor(Level.FINE);
		if (ConnectorCommandException.flowState == 0) {
			if (fineEnabled) {
				log.log(Level.FINE, strings[0]);
			}
			runCommand(createKeepAliveCommand());
			fineEnabled = log.isEnabledFor(Level.FINE);
		}
		if (fineEnabled) {
			log.log(Level.FINE, strings[1]);
		}
	}

	/**
	 * Sends requests to the connected server. This blocks until the response is received.
	 */
	@Override
	public Request[] sendRequests(Request[] requests) throws ConnectorException {
		// Requests are logged when fine logging is on or when flowState is not 0.
		if (ConnectorCommandException.flowState != 0 || log.isEnabledFor(Level.FINE)) {
			log.log(Level.FINE, strings[0], requests);
		}
		AbstractSendRequestsCommand sendRequestsCommand = createSendRequestsCommand(requests);
		runCommand(sendRequestsCommand);
		// Read from the command only after runCommand has returned without an exception.
		Request[] responses = sendRequestsCommand.getResponses();
		if (ConnectorCommandException.flowState != 0 || log.isEnabledFor(Level.FINE)) {
			log.log(Level.FINE, strings[1], responses);
		}
		return responses;
	}

	/**
	 * Optionally authenticates at the proxy server. Override this method to use
	 * a different authentication mechanism.
	 */
	protected void proxyAuthenticate() throws ConnectorException {
		log.log(Level.INFO, strings[0]);
		AbstractBasicAuthenticationCommand proxyAuthenticationCommand = createProxyAuthenticationCommand();
		runCommand(proxyAuthenticationCommand);
		log.log(Level.INFO, strings[1]);
	}

	/**
	 * Optionally authenticates at the host server. Override this method to use a different
	 * authentication mechanism.
	 */
	protected void wwwAuthenticate() throws ConnectorException {
		log.log(Level.INFO, strings[0]);
		AbstractBasicAuthenticationCommand wwwAuthenticationCommand = createWwwAuthenticationCommand();
		runCommand(wwwAuthenticationCommand);
		log.log(Level.INFO, strings[1]);
	}

	/**
	 * Runs the given command.
	 */
	private void runCommand(ConnectorCommand command) throws ConnectorException {
		// Command failures keep their own message in the ConnectorException, while other I/O
		// failures get the fixed text strings[10]; both kinds are logged as severe before being
		// thrown.
		try {
			command.setConnectionReadTimeout(connectionReadTimeout);
			executeCommand(command);
		} catch (ConnectorCommandException e) {
			log.log(Level.SEVERE, e.getMessage(), e);
			throw new ConnectorException(e.getMessage(), e);
		} catch (IOException e) {
			log.log(Level.SEVERE, strings[10], e);
			throw new ConnectorException(strings[10], e);
		}
	}

	/**
	 * Replaces the URL's session parameter with the one the command reports, and keeps the URL
	 * when none is reported. A MalformedURLException from building the new URL is an IOException,
	 * so runCommand turns it into a ConnectorException.
	 */
	protected void executeCommand(final ConnectorCommand command) throws ConnectorCommandException, IOException {
		command.execute();
		synchronized (this) {
			this.url = replaceSessionId(url, command.getSessionIdParam());
		}
	}

	/**
	 * Updates the base URL with the given reused sessionId provided by the server as response
	 * to a {@link ConnectorCommand}. If no sessionId is given it just returns the given URL.
	 */
	private static URL replaceSessionId(URL url, String sessionId) throws MalformedURLException {
		if (ConnectorCommandException.flowState != 0 || log.isEnabledFor(Level.FINE)) {
			log.log(Level.FINE, strings[0], new Object[] { url, sessionId });
		}
		if (sessionId == null) {
			if (ConnectorCommandException.flowState != 0 || log.isEnabledFor(Level.FINE)) {
				log.log(Level.FINE, strings[1], url);
			}
			return url;
		}
		// The two values go to StringBuilder.replace as start and end index, so the characters
		// from the first up to but not including the second give way to the id; with 10 and 13,
		// characters 10, 11 and 12 are replaced.
		int[] offsetAndLength = UrlUtilities.getSessionIdParamRange(url);
		StringBuilder builder = new StringBuilder(url.toExternalForm());
		builder.replace(offsetAndLength[0], offsetAndLength[1], sessionId);
		// Throws MalformedURLException if the edited text is not a valid URL.
		URL newUrl = new URL(builder.toString());
		if (ConnectorCommandException.flowState != 0 || log.isEnabledFor(Level.FINE)) {
			log.log(Level.FINE, strings[1], newUrl);
		}
		return newUrl;
	}

	/**
	 * First step of decoding a string constant: flips the first character of very short strings.
	 */
	private static char[] unmask(String s) {
		// Only one-character strings are changed; empty and longer strings pass through as they
		// are.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x58;
		}
		return chars;
	}

	/**
	 * Decodes a string constant with a repeating five character key.
	 */
	private static String decode(char[] chars) {
		// The key repeats every five characters by position; the array is changed in place, and
		// the resulting string is interned.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 58;
					break;
				default:
					key = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
