package com.solvozo.base.shared.streamcoder;

import com.valnevo.common.ClassUtilities;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IStreamCoder;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Arrays;

/**
 * Description of how to register an {@link IStreamCoder} for an object class.
 */
public class CoderConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Empty array used as constant.
     */
    public static final CoderConfiguration[] CODER_CONFIGURATION_EMPTY_ARRAY = new CoderConfiguration[0];

    /**
     * All the object class-names that the coder should be registered for
     */
    private final String[] objectClassNames;
    /**
     * The class name of the coder.
     */
    private final String coderClassName;

    /**
     * Creates a CoderConfiguration instance based on an array of object class-names and the class name of the coder
     */
    public CoderConfiguration(String[] objectClassNames, String coderClassName) {
        super();
        this.objectClassNames = objectClassNames;
        this.coderClassName = coderClassName;
    }

    /**
     * the array containing object class-names
     */
    public String[] getObjectClassNames() {
        return objectClassNames;
    }

    /**
     * the coder class name
     */
    public String getCoderClassName() {
        return coderClassName;
    }

    @Override
    public String toString() {
        return getCoderClassName() + decodedStrings[0] + Arrays.asList(getObjectClassNames());
    }

    /**
     * Registers the coder with the specified coder registry.
     *
     * @param coderRegistry the coder registry
     * @exception CoderConfiguration.CoderRegistrationFailedException if the coder cannot be created or registered
     */
    public void register(final CoderRegistry coderRegistry) throws CoderRegistrationFailedException {
        try {
            final Class coderClass = ClassUtilities.forName(getCoderClassName());
            Object coder = null;
            Constructor constructor = null;
            try {
                coder = coderClass.newInstance();
            } catch (final InstantiationException e) {
                constructor = coderClass.getConstructor(Class.class);
            }
            for (String objectClassName : getObjectClassNames()) {
                // coders without a default constructor get one instance per object class
                if (constructor != null) {
                    final Class objectClass = ClassUtilities.forName(objectClassName);
                    coder = constructor.newInstance(objectClass);
                }
                coderRegistry.registerCoder(objectClassName, (IStreamCoder) coder);
            }
        } catch (final Exception e) {
            final StringBuilder sb = new StringBuilder(decodedStrings[4]);
            sb.append(decodedStrings[1]);
            sb.append(getCoderClassName());
            sb.append(decodedStrings[3]);
            sb.append(Arrays.toString(getObjectClassNames()));
            sb.append(decodedStrings[2]);
            sb.append(e.getClass().getName());
            throw new CoderRegistrationFailedException(sb.toString(), e);
        }
    }

    /**
     * Registers an array of coder registrations using a given coder registry.
     *
     * @throws CoderRegistrationFailedException if a coder cannot be registered
     */
    public static void registerCoders(final CoderRegistry coderRegistry, final CoderConfiguration[] coderConfigurations)
            throws CoderRegistrationFailedException {
        if (coderConfigurations == null) {
            return;
        }
        for (CoderConfiguration coderConfiguration : coderConfigurations) {
            coderConfiguration.register(coderRegistry);
        }
    }

    /**
     * Exception signaling that a coder registration has failed. You can get further details from the exception's cause.
     *
     * @see Throwable#getCause()
     * @see Throwable#getStackTrace()
     */
    public static class CoderRegistrationFailedException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public CoderRegistrationFailedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    //
    // Strings
    //

    private static final String[] decodedStrings;
    static {
        // decodes the message fragments used by toString and register
        final String[] strings = new String[5];
        int index = 0;
        String encoded = "";
        int next = -1;
        while (true) {
            final int current = next;
            char[] c = encoded.toCharArray();
            for (int i = 0; i < c.length; i++) {
                c[i] = (char) (c[i] ^ (i % 5 == 0 ? 115 : i % 5 == 1 ? 18 : i % 5 == 2 ? 87 : i % 5 == 3 ? 121 : 51));
            }
            String decoded = new String(c).intern();
            switch (current) {
                case 0:
                    strings[index] = decoded;
                    index = 2;
                    encoded = "";
                    next = 1;
                    continue;
                case 1:
                    strings[index] = decoded;
                    index = 3;
                    encoded = "";
                    next = 2;
                    continue;
                case 2:
                    strings[index] = decoded;
                    index = 4;
                    encoded = "";
                    next = 3;
                    continue;
                case 3:
                    strings[index] = decoded;
                    break;
                default:
                    strings[index] = decoded;
                    index = 1;
                    encoded = "";
                    next = 0;
                    continue;
            }
            break;
        }
        decodedStrings = strings;
    }

}
