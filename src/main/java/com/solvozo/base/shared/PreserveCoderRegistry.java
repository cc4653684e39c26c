package com.solvozo.base.shared;

/**
 * A coder registry that wraps another one: it finds the coders of the wrapped registry and registers new coders in
 * it, but preserves the coders already registered there (a coder registered again for a class is ignored).
 */
public class PreserveCoderRegistry extends CoderRegistry {

    private final CoderRegistry registry;

    public PreserveCoderRegistry(CoderRegistry registry) {
        super(registry.isStrict());
        this.registry = registry;
    }

    @Override
    public void registerCoder(String objectClassName, IStreamCoder coder) {
        if (registry.getCoder(objectClassName) == null) {
            registry.registerCoder(objectClassName, coder);
        }
    }

    @Override
    public IStreamCoder getCoder(String objectClassName) {
        return registry.getCoder(objectClassName);
    }

    @Override
    public IStreamCoder getCoder(Class objectClass) {
        return registry.getCoder(objectClass);
    }
}
