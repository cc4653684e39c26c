package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Oid;

/**
 * Replaces the references to proxies in the arguments the server sends by the proxies of the session.
 */
class UIProxyHelper {

    private UIProxyHelper() {
    }

    /**
     * Returns the given value with each reference to a proxy (an {@link Oid}, or an {@link Anything} holding one)
     * replaced by the proxy the session finds or creates for it; arrays are copied with their elements replaced, other
     * values are returned as they are.
     */
    static Object replaceRefsByProxies(UISession session, Object value) {
        if (value instanceof Oid) {
            return session.find(new Anything(value));
        }
        if (value instanceof Anything && Oid.fromAnything((Anything)value) != null) {
            return session.find((Anything)value);
        }
        if (value instanceof Object[]) {
            Object[] array = (Object[])value;
            Object[] result = array.clone();
            for (int i = 0; i < array.length; i++) {
                result[i] = replaceRefsByProxies(session, array[i]);
            }
            return result;
        }
        return value;
    }
}
