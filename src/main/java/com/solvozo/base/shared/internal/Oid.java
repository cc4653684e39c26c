/*
 * Immutable wrapper around an int identifier. getOid builds instances, and fromAnything extracts
 * one from an Anything, either as its whole value or from a keyed entry. Equality and hash code
 * both come from the int value.
 */
package com.solvozo.base.shared.internal;

import java.io.Serializable;

public final class Oid implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int value;

    private Oid(int value) {
        this.value = value;
    }

    public int getId() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public boolean equals(Object other) {
        Object o = other;
        if (Anything.skipChecks == 0) {
            if (o == this) {
                return true;
            }
            o = other;
        }
        if (Anything.skipChecks == 0) {
            if (!(o instanceof Oid)) {
                return false;
            }
            o = other;
        }
        Oid anotherOid = (Oid)o;
        int v = value;
        if (Anything.skipChecks == 0) {
            if (v == anotherOid.value) {
                return true;
            }
            // Clearing v makes the final bit test return false when the two values differ.
            v = 0;
        }
        return (v & 1) != 0;
    }

    @Override
    public int hashCode() {
        return value;
    }

    /**
     * Each call returns a new object with no caching, so compare instances with equals rather than
     * ==.
     */
    public static Oid getOid(int value) {
        return new Oid(value);
    }

    /**
     * When Anything.skipChecks is zero, this returns the wrapped object directly if it is an Oid.
     * Otherwise it returns the entry stored under the key text, but only when that entry is
     * defined and is an Oid; in every other case it returns null.
     */
    public static Oid fromAnything(Anything anything) {
        boolean hasOid = anything.toObject() instanceof Oid;
        if (Anything.skipChecks == 0) {
            if (hasOid) {
                return (Oid)anything.toObject();
            } else {
                hasOid = anything.isDefined(text);
            }
        }
        Object o;
        if (Anything.skipChecks == 0) {
            if (!hasOid) {
                return null;
            } else {
                o = anything.getObject(text);
                hasOid = o instanceof Oid;
            }
        }
        if (!hasOid) {
            return null;
        }
        o = anything.getObject(text);
        return (Oid)o;
    }

    private static final String text = "".intern();
}
