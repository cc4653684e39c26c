/*
 * Reads launcher settings from "key=value" arguments and uses them to build a client
 * configuration, apply a Swing look and feel, set logging level and filter, create a session state
 * listener and install a cookie manager. Arguments become a Properties object via
 * parseLauncherArguments; that object feeds getUrlString, getUserParameters and
 * createClientConfiguration, and the resulting configuration feeds the look-and-feel, logging and
 * listener helpers. Every key and message string is built at class load by passing a literal
 * through toXorChars and then xorCharsToString. The only shared state touched is JVM-wide: the
 * Swing UIManager, the default CookieHandler and the LogManager.
 */
package com.solvozo.base.client.launcher;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.CheckedExceptionTunnel;
import com.valnevo.common.ClassUtilities;
import com.valnevo.common.StringUtilities;
import com.valnevo.common.logging.ILogFilter;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.LogManager;
import com.valnevo.common.logging.Logger;
import com.valnevo.common.logging.SimpleLogManager;
import com.solvozo.base.client.util.AWTUtilities;
import com.solvozo.base.shared.IClientConfiguration;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public final class LauncherUtilities {

    private static final Logger logger = Logger.getLogger(LauncherUtilities.class); 
    
    public static final String URL_STRING_KEY = xorCharsToString(toXorChars(""));
    public static final String KEEP_ALIVE_INTERVAL_KEY = xorCharsToString(toXorChars(""));
    public static final String LOG_LEVEL_KEY = xorCharsToString(toXorChars(""));
    public static final String LOG_FILTER_KEY = xorCharsToString(toXorChars(""));
    public static final String DATA_STREAM_PROVIDER_KEY = xorCharsToString(toXorChars(""));
    public static final String CARRIER_STREAM_PROVIDER_KEY = xorCharsToString(toXorChars(""));
    public static final String CLIENT_CODER_REGISTRY_PROVIDER_KEY = xorCharsToString(toXorChars(""));
    public static final String SYSTEM_LOOK_AND_FEEL = xorCharsToString(toXorChars(""));
    public static final String CROSSPLATFORM_LOOK_AND_FEEL = xorCharsToString(toXorChars(""));
    
    
    /**
     * Evaluates to 900; no unit is stated here.
     */
    public static final int DEFAULT_KEEP_ALIVE_INTERVAL = 300 * 3;
    
    public static final String CLIENT_CONFIG_URL_KEY = xorCharsToString(toXorChars(""));

    public static final String USAGE_TEXT = xorCharsToString(toXorChars(""));
    
    /**
     * Keys that getUserParameters removes, so everything left is passed on as user parameters.
     */
    private static final String[] reservedKeys = new String[] { URL_STRING_KEY, KEEP_ALIVE_INTERVAL_KEY,
            xorCharsToString(toXorChars("")),
            LOG_LEVEL_KEY, LOG_FILTER_KEY, DATA_STREAM_PROVIDER_KEY, CARRIER_STREAM_PROVIDER_KEY,
            CLIENT_CODER_REGISTRY_PROVIDER_KEY};

    /**
     * Looked up by position (indexes 0 to 9) in the methods below, so reordering entries changes
     * which text each check reports.
     */
    private static final String[] messages = { xorCharsToString(toXorChars("")),
            xorCharsToString(toXorChars("")),
            xorCharsToString(toXorChars("")),
            xorCharsToString(toXorChars("")),
            xorCharsToString(toXorChars("")),
            xorCharsToString(toXorChars("")),
            xorCharsToString(toXorChars("")),
            xorCharsToString(toXorChars("")),
            xorCharsToString(toXorChars("")),
            xorCharsToString(toXorChars(""))};
    
    private LauncherUtilities() {
    }

    public static String getUrlString(Properties launcherParameters) {
        return getPropertyValue(launcherParameters, URL_STRING_KEY, true);
    }

    private static String getClientConfigUrl(Properties launcherParameters) {
        return getPropertyValue(launcherParameters, CLIENT_CONFIG_URL_KEY, false);
    }

    /**
     * Expects String keys and values, because each kept entry is cast to String. Entries whose key
     * equals any reserved key are dropped, and the result is a new object, so the input is left
     * unchanged.
     */
    public static Properties getUserParameters(Properties launcherParameters) {
        AssertUtilities.assertNotNull(launcherParameters, messages[3]); 

        final List<String> reservedKeysList = Arrays.asList(reservedKeys);
        final Properties userParameters = new Properties();

        for (Map.Entry<?, ?> e : launcherParameters.entrySet()) {
            if (!reservedKeysList.contains(e.getKey())) {
                userParameters.setProperty((String) e.getKey(), (String) e.getValue());
            }
        }
        return userParameters;
    }

    /**
     * Returns null for an absent key when required is false; when required is true, an absent key
     * throws IllegalArgumentException naming that key.
     */
    private static String getPropertyValue(
            Properties launcherParameters,
            String keyName,
            boolean required) {
        
        String value = launcherParameters.getProperty(keyName);
        if (required && (value == null)) {
            throw new IllegalArgumentException(messages[0] + keyName + ""); 
        }
        return value;
    }
    
    /**
     * Splits each argument at its first '=', so "a=b=c" gives key "a" and value "b=c", and "=x"
     * gives an empty key. A later argument with the same key replaces the earlier one, and an
     * argument without '=' throws.
     */
    public static Properties parseLauncherArguments(String[] arguments) {

        Properties launcherProperties = new Properties();
        for (int i = 0; i < arguments.length; ++i) {
            String pairString = arguments[i];
            int splitPos = pairString.indexOf('=');
            if (splitPos == -1) {
                throw new IllegalArgumentException(messages[7] + pairString + messages[8]); 
            }
            String keyName = pairString.substring(0, splitPos);
            String value = pairString.substring(splitPos + 1);
            
            if (logger.isFinestEnabled()) {
                logger.log(Level.FINEST, messages[9], keyName + "" + value); 
            }
            launcherProperties.put(keyName, value);
        }
        return launcherProperties;
    }

    /**
     * Any RuntimeException while building the URL-based configuration, including the one
     * getUrlString throws when the URL key is absent, leads to a property-based configuration
     * built from the same parameters.
     */
    public static IClientConfiguration createClientConfiguration(Properties launcherParameters,
            AbstractRequestPropertyStore requestPropertyStore) {
        try {
            return new ApplicationConfigurationBasedClientConfiguration(
                    LauncherUtilities.getClientConfigUrl(launcherParameters),
                    LauncherUtilities.getUrlString(launcherParameters),
                    requestPropertyStore);
        } catch (RuntimeException e) {
            return new PropertyBasedClientConfiguration(launcherParameters);
        }
    }

    public static void setLookAndFeel(IClientConfiguration clientConfiguration) {
        setLookAndFeel(clientConfiguration.getLookAndFeel());
    }

    /**
     * A blank or null resolved name leaves the current look and feel as it is; otherwise the class
     * is instantiated by name and installed.
     */
    public static void setLookAndFeel(final String lookAndFeelBlueprint) {
        final String lafName = getLookAndFeelClassName(lookAndFeelBlueprint);
        if (StringUtilities.isBlank(lafName)) {
            return;
        }
        LookAndFeel laf = ClassUtilities.createInstance(lafName, LookAndFeel.class);
        setLookAndFeel(laf);
    }

    public static void setLookAndFeel(final LookAndFeel laf) {
        AssertUtilities.assertNotNull(laf, messages[1]); 
        // The look and feel is set on the event dispatch thread, and this call waits until that
        // has finished.
        AWTUtilities.invokeAndWaitWithoutInterruptedException(new Runnable() {

            @Override
            public void run() {
                try {
                    UIManager.setLookAndFeel(laf);
                } catch (UnsupportedLookAndFeelException e) {
                    // UnsupportedLookAndFeelException is checked and cannot leave Runnable.run
                    // directly, so it is wrapped to reach the caller.
                    throw new CheckedExceptionTunnel(e);
                }
            }
        });
    }

    /**
     * Both keys map to UIManager class names and any other value, null included, is returned
     * unchanged. The second check compares the result of the first, not the original argument.
     */
    public static String getLookAndFeelClassName(String lookAndFeel) {
        String lookAndFeelClassName = lookAndFeel;
        if (SYSTEM_LOOK_AND_FEEL.equals(lookAndFeel)) {
            lookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
        }
        if (CROSSPLATFORM_LOOK_AND_FEEL.equals(lookAndFeelClassName)) {
            lookAndFeelClassName = UIManager.getCrossPlatformLookAndFeelClassName();
        }
        return lookAndFeelClassName;
    }

    public static DefaultSessionStateListener createSessionStateListener(
            IClientConfiguration clientConfiguration) {

        // A null configuration or a null handler class name both lead to a listener built without
        // an error handler.
        String clientSessionErrorHandlerClassName = clientConfiguration == null ? null : clientConfiguration.getClientSessionErrorHandlerClassName();
        if (clientSessionErrorHandlerClassName != null) {
            ISessionErrorHandler sessionErrorHandler = 
                ClassUtilities.createInstance(clientSessionErrorHandlerClassName, ISessionErrorHandler.class);
            return new DefaultSessionStateListener(sessionErrorHandler);
        }
        return new DefaultSessionStateListener();
    }
        
    /**
     * Reuses the JVM default handler when it is already a CookieManager. Otherwise a new manager
     * that accepts all cookies becomes the process-wide default, replacing any other kind of
     * handler.
     */
    public static CookieManager getCookieManager() {
        if (logger.isFineEnabled()) {
            logger.log(Level.FINE, messages[6]);
        }
        CookieHandler cookieHandler = CookieHandler.getDefault();
        if ((cookieHandler != null) && (cookieHandler instanceof CookieManager)) {
            return (CookieManager) cookieHandler;
        }
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        cookieHandler = cookieManager;
        CookieHandler.setDefault(cookieHandler);
        return (CookieManager) cookieHandler;
    }

    /**
     * A configuration without a log level leaves logging unchanged.
     */
    public static void setLogLevel(IClientConfiguration clientConfiguration) {
        AssertUtilities.assertNotNull(clientConfiguration, messages[2]); 
        String logLevel = clientConfiguration.getClientLogLevel();
        if (logLevel == null) {
            return;
        }
        setLogLevel(logLevel);
    }

    /**
     * The level text is parsed by Level.parse and only applied when the active LogManager is a
     * SimpleLogManager; any other manager is left as it is.
     */
    public static void setLogLevel(String logLevel) {
        AssertUtilities.assertNotNull(logLevel, messages[4]); 
        LogManager logManager = LogManager.getLogManager();
        if (!(logManager instanceof SimpleLogManager)) {
            // we don't know how to set log levels
            return;
        }
        ((SimpleLogManager) logManager).setLevel(Level.parse(logLevel));
    }

    /**
     * A configuration without a log filter leaves logging unchanged.
     */
    public static void setLogFilter(IClientConfiguration clientConfiguration) {
        AssertUtilities.assertNotNull(clientConfiguration, messages[2]); 
        String logFilter = clientConfiguration.getClientLogFilter();
        if (logFilter == null) {
            return;
        }
        setLogFilter(logFilter);
    }

    /**
     * The argument is a class name; an instance of it, as an ILogFilter, is installed only on a
     * SimpleLogManager.
     */
    public static void setLogFilter(String logFilter) {
        AssertUtilities.assertNotNull(logFilter, messages[5]); 
        LogManager logManager = LogManager.getLogManager();
        if (!(logManager instanceof SimpleLogManager)) {
            // we don't know how to set log filters
            return;
        }
        ((SimpleLogManager) logManager).setFilter(ClassUtilities.createInstance(logFilter, ILogFilter.class));
    }
    
    // First step of decoding an obfuscated string literal
    private static char[] toXorChars(String str) {
        
        // Only a one-character input is changed here, by XOR with 'i'; longer and empty inputs
        // come back as their plain character arrays.
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'i';
        }
        return chars;
       
    }

    
    // Second step of decoding: XOR with a repeating five-value key
    private static String xorCharsToString(char[] chars) {
        // The key value depends on index mod 5: for example index 7 gives 7 % 5 = 2, so that
        // character is XORed with 39. The array is changed in place.
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int modi = i % 5;
            if (modi == 0) {
                c ^= 12;
            } else if (modi == 1 ) {
                c ^= 50;
            } else if (modi == 2 ) {
                c ^= 39;
            } else if (modi == 3 ) {
                c ^= 14;
            } else {
                c ^= 'i';
            }
            chars[i] = c;
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

}
