/*
 * Codes empty sets with no payload of their own: nothing is written, and reading returns
 * Collections.emptySet().
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

public class EmptySetCoder<T> implements IStreamCoder<Set<T>> {

	private static final long serialVersionUID = 1L;
    
    /**
     * Built once at class load by XOR-ing each char of a literal with a key cycling every five
     * positions; getPeerClassName returns it unchanged.
     */
    private static final String peerClassName;
    static {
        char[] c = "".toCharArray();
        for (int j = 0; j < c.length; j++) {
            c[j] = (char) (c[j] ^ (j % 5 == 0 ? 12 : j % 5 == 1 ? 16 : j % 5 == 2 ? 70 : j % 5 == 3 ? 113 : 46));
        }
        peerClassName = new String(c).intern();
    }

    @Override
    public String getPeerClassName() {
        return peerClassName;
    }

    @Override
    public void writeObject(IObjectOutputStream oos, Set<T> object) throws IOException {
        // no need to write anything
    }

    @Override
    public Set<T> readObject(IObjectInputStream ois) throws IOException {
        // The set returned is immutable, so a caller that adds to it gets
        // UnsupportedOperationException.
        return Collections.emptySet();
    }
}
