/*
 * Registers the same coders as its parent, but creates the registry with CoderRegistry(false).
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.CoderRegistry;

public class DefaultNonStrictClientCoderRegistryProvider extends DefaultClientCoderRegistryProvider {

    @Override
    protected CoderRegistry createCoderRegistry() {
        return new CoderRegistry(false);
    }
}
