package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.PreserveCoderRegistry;

import java.util.EventObject;
import java.util.Properties;

/**
 * An event holding application information such as parameters of an application.
 */

public class ClientApplicationEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private static final String[] STRINGS = { decode(""), decode(""), decode("") };
    private final ClientInfo clientInfo;
    private final CoderRegistry coderRegistry;
    private final Properties userParameters;

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates an application parameter event.
     * 
     * @param source the application representing this event
     * @param clientInfo the client information that can be inspected by listeners
     * @param registry the coder registry to be wrapped in a preserve coder registry
     */
    @Deprecated
    public ClientApplicationEvent(Object source, ClientInfo clientInfo, CoderRegistry registry) {
        this(source, new Properties(), clientInfo, registry);
    }

    
    /**
    * Creates an application parameter event.
    * 
    * @param source the application representing this event
    * @param userParameters user-defined parameters
    * @param clientInfo the client information that can be inspected by listeners
    * @param registry the coder registry to be wrapped in a preserve coder registry
    */
    public ClientApplicationEvent(Object source, Properties userParameters, ClientInfo clientInfo, CoderRegistry registry) {
        super(source);
        AssertUtilities.assertNotNull(clientInfo, STRINGS[0]);
        AssertUtilities.assertNotNull(registry, STRINGS[2]);
        AssertUtilities.assertNotNull(userParameters, STRINGS[1]);
        this.clientInfo = clientInfo;
        this.coderRegistry = createPreserveCoderRegistry(registry);
        this.userParameters = userParameters;
    }
    
    /**
     * Internal method which creates a {@link PreserveCoderRegistry} instance. This method can be 
     * overridden to customize the coder registry behavior.
     * @param registry the coder registry to be wrapped
     * @return a new {@link PreserveCoderRegistry} instance wrapping the given parameter.
     */
    protected PreserveCoderRegistry createPreserveCoderRegistry( CoderRegistry registry)
    {
        return new PreserveCoderRegistry(registry);
    }

    /**
     * Returns the client information.
     * 
     * @return the client information; never null.
     */
    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    /**
     * Returns the preserve coder registry wrapping the registry given to the constructor.
     * 
     * @return a PreserveCoderRegistry instance, never null
     */
    public CoderRegistry getCoderRegistry() {
        return coderRegistry;
    }

    /**
     * Returns the user-defined parameters
     */
    public Properties getUserParameters() {
        return userParameters;
    }
}
