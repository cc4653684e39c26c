package com.solvozo.base.client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Removing children moves the cached children behind them up by the number of removed children before them, also
 * where only some children are cached.
 */
public class HierarchicalCacheTest {

    @Test
    public void removingChildrenRenumbersSparseChildren() {
        HierarchicalCache cache = new HierarchicalCache();
        cache.setValueAt("two", new int[] { 2 }, 0);
        cache.setValueAt("five", new int[] { 5 }, 0);
        cache.setValueAt("nine", new int[] { 9 }, 0);
        cache.removeChildren(new int[0], new int[] { 3, 0 });
        assertEquals("two", cache.getValueAt(new int[] { 1 }, 0));
        assertEquals("five", cache.getValueAt(new int[] { 3 }, 0));
        assertEquals("nine", cache.getValueAt(new int[] { 7 }, 0));
        assertEquals(7, cache.getIndexOfChild(new int[] { 7 }));
    }
}
