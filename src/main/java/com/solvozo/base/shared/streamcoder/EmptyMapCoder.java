/*
 * Codes empty maps with no payload of their own: nothing is written, and reading returns
 * Collections.emptyMap().
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public class EmptyMapCoder<K, V> implements IStreamCoder<Map<K, V>> {

	private static final long serialVersionUID = 1L;

    /**
     * Built once at class load by XOR-ing each char of a literal with a key cycling every five
     * positions; getPeerClassName returns it unchanged.
     */
    private static final String peerClassName;
    static {
        char[] c = "".toCharArray();
        for (int j = 0; j < c.length; j++) {
            c[j] = (char) (c[j] ^ (j % 5 == 0 ? 64 : j % 5 == 1 ? 62 : j % 5 == 2 ? 92 : j % 5 == 3 ? 102 : 15));
        }
        peerClassName = new String(c).intern();
    }

    @Override
    public String getPeerClassName() {
        return peerClassName;
    }

    @Override
    public void writeObject(IObjectOutputStream oos, Map<K, V> object) throws IOException {
        // no need to write anything
    }

    @Override
    public Map<K, V> readObject(IObjectInputStream ois) throws IOException {
        // The map returned is immutable, so a caller that puts into it gets
        // UnsupportedOperationException.
        return Collections.emptyMap();
    }
}
