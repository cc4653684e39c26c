/*
 * Codes a Collection of the class given at construction as an int element count followed by each
 * element as a generic object; readObject builds an empty instance through createCollection and
 * adds exactly that many elements in stream order.
 */
package com.solvozo.base.shared.streamcoder;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Collection;

public class CollectionCoder<T extends Collection> implements IStreamCoder<T> {

	private static final long serialVersionUID = 1L;

    private final Class<T> collectionClass;

    public CollectionCoder( Class<T> collectionClass ) {
        AssertUtilities.assertNotNull( collectionClass, nullMessage);
        this.collectionClass = collectionClass;
    }

    @Override
    public String getPeerClassName() {
        return collectionClass.getName();
    }

    @Override
    public T readObject(IObjectInputStream ois) throws IOException {
        try {
            final T collectionInstance = createCollection();
            // The count is read first so the loop knows where this collection ends; zero or a
            // negative count gives an empty collection.
            final int elementCount = ois.readInt();
            for (int i = 0; i < elementCount; i++) {
                collectionInstance.add(ois.readObject());
            }
            return collectionInstance;
        } catch (final IllegalArgumentException e) {
            // An IllegalArgumentException thrown while creating or filling the collection is
            // rethrown as IOException, carrying only its message.
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Subclasses can override this to build the instance another way; the default asks
     * ClassUtilities.createInstance for the stored class.
     */
    protected T createCollection() {
        return ClassUtilities.createInstance( collectionClass );
    }

    @Override
    public void writeObject(IObjectOutputStream oos, T c) throws IOException {
        oos.writeInt(c.size());
        for (final Object o : c) {
            oos.writeObject(o);
        }
    }

    private static final String nullMessage;
    static {
        char[] c = "".toCharArray();
        for (int j = 0; j < c.length; j++) {
            c[j] = (char) (c[j] ^ (j % 5 == 0 ? 56 : j % 5 == 1 ? 81 : j % 5 == 2 ? 19 : j % 5 == 3 ? 15 : 15));
        }
        nullMessage = new String(c).intern();
    }
}
