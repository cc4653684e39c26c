package com.solvozo.base.shared;

import com.valnevo.common.ClassUtilities;

/**
 * Creates the data stream provider named by class, or the {@link DefaultDataStreamProvider}.
 */
public class DataStreamProviderFactory {

    private DataStreamProviderFactory() {
    }

    /**
     * @param className the class name of the provider, or null for the default provider
     */
    public static IDataStreamProvider createDataStreamProvider(String className) {
        if (className == null) {
            return new DefaultDataStreamProvider();
        }
        return ClassUtilities.createInstance(className, IDataStreamProvider.class);
    }
}
