package com.solvozo.base.shared;

import com.valnevo.common.AssertUtilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the {@link IStreamCoder}s of one side of the connection by the name of the class of the objects they code.
 * <p>
 * An object is written with the coder registered for its class, else for an interface its class (or a superclass)
 * implements; a registry that is not strict also takes the coder of its nearest superclass. An object is read with
 * the coder registered under the peer class name that was written with it.
 * </p>
 */
public class CoderRegistry {

    private final Map<String, IStreamCoder> coders = new HashMap<String, IStreamCoder>();

    private final boolean strict;

    /**
     * Creates a strict registry.
     */
    public CoderRegistry() {
        this(true);
    }

    public CoderRegistry(boolean strict) {
        this.strict = strict;
    }

    public boolean isStrict() {
        return strict;
    }

    public void registerCoder(Class objectClass, IStreamCoder coder) {
        AssertUtilities.assertNotNull(objectClass, "objectClass");
        registerCoder(objectClass.getName(), coder);
    }

    public void registerCoder(String objectClassName, IStreamCoder coder) {
        AssertUtilities.assertNotNull(objectClassName, "objectClassName");
        AssertUtilities.assertNotNull(coder, "coder");
        coders.put(objectClassName, coder);
    }

    /**
     * @return the coder registered under the given class name, or null if there is none
     */
    public IStreamCoder getCoder(String objectClassName) {
        return coders.get(objectClassName);
    }

    /**
     * @return the coder that writes objects of the given class, or null if there is none
     */
    public IStreamCoder getCoder(Class objectClass) {
        IStreamCoder coder = getCoder(objectClass.getName());
        if (coder == null) {
            coder = findInterfaceCoder(objectClass);
        }
        if (coder == null && !strict) {
            for (Class c = objectClass.getSuperclass(); c != null && coder == null; c = c.getSuperclass()) {
                coder = getCoder(c.getName());
            }
        }
        return coder;
    }

    private IStreamCoder findInterfaceCoder(Class objectClass) {
        for (Class c = objectClass; c != null; c = c.getSuperclass()) {
            for (Class i : c.getInterfaces()) {
                IStreamCoder coder = getCoder(i.getName());
                if (coder == null) {
                    coder = findInterfaceCoder(i);
                }
                if (coder != null) {
                    return coder;
                }
            }
        }
        return null;
    }
}
