package com.solvozo.base.client;

import com.solvozo.base.shared.ICallable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the callables of a session (the session itself and its proxies) by their id, in the order they were
 * registered. The event dispatch thread registers them while the communication thread looks them up to decode the
 * responses, hence the methods are synchronized.
 */
public class Registry {

    private final Map<Integer, ICallable> callables = new LinkedHashMap<Integer, ICallable>();

    /**
     * Registers the given callable under its id, replacing a callable registered under the same id.
     */
    public synchronized void register(ICallable callable) {
        callables.put(callable.getId(), callable);
    }

    public synchronized void unregister(int id) {
        callables.remove(id);
    }

    public synchronized boolean isRegistered(int id) {
        return callables.containsKey(id);
    }

    /**
     * @return the callable registered under the given id, or null if there is none
     */
    public synchronized ICallable find(int id) {
        return callables.get(id);
    }

    /**
     * @return the registered proxy whose basic object is the given object, or null if there is none
     */
    public synchronized UIProxy findByBasicObject(Object basicObject) {
        if (basicObject == null) {
            return null;
        }
        for (ICallable callable : callables.values()) {
            if (callable instanceof UIProxy && ((UIProxy)callable).getBasicObject() == basicObject) {
                return (UIProxy)callable;
            }
        }
        return null;
    }

    /**
     * @return the registered callables that are instances of the given type, as an array of that type
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T[] findAssignables(Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (ICallable callable : callables.values()) {
            if (type.isInstance(callable)) {
                result.add((T)callable);
            }
        }
        return result.toArray((T[])Array.newInstance(type, result.size()));
    }
}
