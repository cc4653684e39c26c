package com.solvozo.base.shared.internal;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Finds methods by name and arguments and builds the exceptions for methods that cannot be found or invoked.
 */
public final class ReflectionUtilities {

    private ReflectionUtilities() {
    }

    /**
     * Finds the method of the class (public, else declared in the class or a superclass) with the given name whose
     * parameters take the given arguments; of several, the most specific one.
     *
     * @return the method, made accessible, or null if there is none
     */
    public static Method findMethod(Class<?> cls, String name, Object[] args) {
        Method found = findMethod(cls.getMethods(), name, args);
        for (Class<?> c = cls; found == null && c != null; c = c.getSuperclass()) {
            found = findMethod(c.getDeclaredMethods(), name, args);
        }
        if (found != null && !(Modifier.isPublic(found.getModifiers())
                && Modifier.isPublic(found.getDeclaringClass().getModifiers()))) {
            found.setAccessible(true);
        }
        return found;
    }

    private static Method findMethod(Method[] methods, String name, Object[] args) {
        Method found = null;
        for (Method method : methods) {
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)
                    && (found == null || isAssignable(found.getParameterTypes(), method.getParameterTypes()))) {
                found = method;
            }
        }
        return found;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i].isPrimitive() ? box(types[i]) : types[i];
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return whether each of the target types can take a value of the matching source type
     */
    private static boolean isAssignable(Class<?>[] targetTypes, Class<?>[] sourceTypes) {
        for (int i = 0; i < targetTypes.length; i++) {
            if (!box(targetTypes[i]).isAssignableFrom(box(sourceTypes[i]))) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == Boolean.TYPE) {
            return Boolean.class;
        } else if (type == Byte.TYPE) {
            return Byte.class;
        } else if (type == Character.TYPE) {
            return Character.class;
        } else if (type == Short.TYPE) {
            return Short.class;
        } else if (type == Integer.TYPE) {
            return Integer.class;
        } else if (type == Long.TYPE) {
            return Long.class;
        } else if (type == Float.TYPE) {
            return Float.class;
        } else if (type == Double.TYPE) {
            return Double.class;
        }
        return Void.class;
    }

    public static IllegalStateException createExceptionForMethodNotFound(Object proxy, Class<?> cls, String methodName,
            Object[] args) {
        return new IllegalStateException("No method " + methodName + Arrays.asList(args) + " in " + cls.getName()
                + " or its basic object for " + proxy);
    }

    public static IllegalStateException createExceptionForInvocationFailure(Object proxy, Method method, Object target,
            Object[] args, Throwable cause) {
        return new IllegalStateException("Invoking " + method + " on " + target + " with " + Arrays.asList(args)
                + " for " + proxy + " failed", cause);
    }
}
