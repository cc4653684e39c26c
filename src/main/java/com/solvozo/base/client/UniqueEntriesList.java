package com.solvozo.base.client;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A list that holds each entry once, in the order the entries were first added.
 */
class UniqueEntriesList<E> {

    private final Set<E> entries = new LinkedHashSet<E>();

    /**
     * @return true if the entry was added, false if it is in the list already
     */
    boolean add(E entry) {
        return entries.add(entry);
    }

    /**
     * @return true if the entry was in the list
     */
    boolean remove(E entry) {
        return entries.remove(entry);
    }

    void clear() {
        entries.clear();
    }

    E[] toArray(E[] array) {
        return entries.toArray(array);
    }
}
