package com.solvozo.base.shared;

import com.valnevo.common.ClassUtilities;

/**
 * Creates the carrier stream provider named by class, or the {@link DefaultCarrierStreamProvider}.
 */
public class CarrierStreamProviderFactory {

    private CarrierStreamProviderFactory() {
    }

    /**
     * @param className the class name of the provider, or null for the default provider
     */
    public static ICarrierStreamProvider createCarrierStreamProvider(String className) {
        if (className == null) {
            return new DefaultCarrierStreamProvider();
        }
        return ClassUtilities.createInstance(className, ICarrierStreamProvider.class);
    }
}
