/*
 * Picks the coder registry provider: it instantiates a named class through ClassUtilities, or
 * falls back to DefaultClientCoderRegistryProvider when the name is null.
 */
package com.solvozo.base.client.streamcoder;

import com.valnevo.common.ClassUtilities;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.shared.ICoderRegistryProvider;

/**
 * Creates the client's coder registry provider.
 *
 */
public class ClientCoderRegistryProviderFactory {
    private static final Logger logger = Logger.getLogger(ClientCoderRegistryProviderFactory.class);
    
    private ClientCoderRegistryProviderFactory() {
        //Only static methods!
    }
    
    public static ICoderRegistryProvider createCoderRegistryProvider(String className) {
        // Either branch logs the chosen class name in brackets.
        if (className != null) {
            logger.info("[" + className + "]");
            // The instance is returned here, so the default provider is only built when no name
            // was given.
            return ClassUtilities.createInstance(className, ICoderRegistryProvider.class);
        } else {
            logger.info("[" + DefaultClientCoderRegistryProvider.class.getName() + "]");
        }
        return new DefaultClientCoderRegistryProvider();
    }

}
