package com.valnevo.common;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Enumeration;

/**
 * Loads classes and creates instances by reflection. Failures are reported as
 * {@link IllegalArgumentException}.
 */
public final class ClassUtilities {

    private ClassUtilities() {
    }

    /**
     * @return the context class loader of the current thread, or the loader of this class if there
     *         is none.
     */
    public static ClassLoader getDefaultClassLoader() {
        final ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        return contextClassLoader != null ? contextClassLoader : ClassUtilities.class.getClassLoader();
    }

    /**
     * @param className the fully qualified name of the class.
     * @return the class, loaded through the default class loader.
     * @throws IllegalArgumentException if the class cannot be found.
     */
    public static Class<?> forName(final String className) {
        return forName(className, getDefaultClassLoader());
    }

    /**
     * @param className the fully qualified name of the class.
     * @param classLoader the loader to use.
     * @return the class.
     * @throws IllegalArgumentException if the class cannot be found.
     */
    public static Class<?> forName(final String className, final ClassLoader classLoader) {
        AssertUtilities.assertNotNull(className, "className");
        try {
            return Class.forName(className, true, classLoader);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Class not found: " + className, e);
        }
    }

    /**
     * @param type the class to instantiate through its public no-argument constructor.
     * @return the new instance.
     * @throws IllegalArgumentException if the instance cannot be created.
     */
    public static <T> T createInstance(final Class<T> type) {
        AssertUtilities.assertNotNull(type, "type");
        try {
            return type.getConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Cannot create an instance of " + type.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create an instance of " + type.getName(), e);
        }
    }

    /**
     * @param className the name of a class with a public no-argument constructor.
     * @param expectedType the type the instance must have.
     * @return the new instance.
     * @throws IllegalArgumentException if the class cannot be found, is not of the expected type
     *         or cannot be instantiated.
     */
    public static <T> T createInstance(final String className, final Class<T> expectedType) {
        final Class<?> type = forName(className);
        if (!expectedType.isAssignableFrom(type)) {
            throw new IllegalArgumentException(className + " is not a " + expectedType.getName());
        }
        return expectedType.cast(createInstance(type));
    }

    /**
     * Creates an instance through a constructor that takes the given arguments, making the
     * constructor accessible if it is not public.
     *
     * @param type the class to instantiate.
     * @param arguments the constructor arguments, none <code>null</code>.
     * @return the new instance.
     * @throws IllegalArgumentException if no such constructor exists or it fails.
     */
    public static Object createAccessibleInstance(final Class<?> type, final Object... arguments) {
        AssertUtilities.assertNotNull(type, "type");
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (accepts(constructor.getParameterTypes(), arguments)) {
                try {
                    constructor.setAccessible(true);
                    return constructor.newInstance(arguments);
                } catch (InvocationTargetException e) {
                    throw new IllegalArgumentException("Cannot create an instance of " + type.getName(), e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Cannot create an instance of " + type.getName(), e);
                }
            }
        }
        throw new IllegalArgumentException("No matching constructor in " + type.getName());
    }

    private static boolean accepts(final Class<?>[] parameterTypes, final Object[] arguments) {
        if (parameterTypes.length != arguments.length) {
            return false;
        }
        for (int i = 0; i < arguments.length; i++) {
            if (!parameterTypes[i].isInstance(arguments[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param type a class.
     * @return the class name without its package, e.g. "Map$Entry" for java.util.Map.Entry.
     */
    public static String getShortClassName(final Class<?> type) {
        final String name = type.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Finds the resources of the given name through the class loader; if it finds none, through
     * the loader of the calling class.
     *
     * @param name the resource name.
     * @param classLoader the loader to ask first.
     * @param callingClass the class whose loader is asked next.
     * @return the URLs of the resources found, possibly none.
     * @throws IOException if the resources cannot be read.
     */
    public static Enumeration<URL> getResources(final String name, final ClassLoader classLoader, final Class<?> callingClass)
            throws IOException {
        final Enumeration<URL> resources = classLoader.getResources(name);
        final ClassLoader callerLoader = callingClass.getClassLoader();
        if (resources.hasMoreElements() || callerLoader == null || callerLoader == classLoader) {
            return resources;
        }
        return callerLoader.getResources(name);
    }
}
