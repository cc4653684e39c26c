/*
 * Reading asks createMap for an empty map of the configured class, then reads the entry count and
 * that many key and value objects, putting each pair into the map. Writing mirrors this with the
 * size and the entry set. An IllegalArgumentException raised while reading is turned into an
 * IOException with the same message.
 */
package com.solvozo.base.shared.streamcoder;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Map;

/**
 * Codes a map as its size followed by each key and its value, in the map's iteration order.
 */
public class MapCoder<T extends Map> implements IStreamCoder<T> {

	private static final long serialVersionUID = 1L;

    private final Class<T> mapClass;

    public MapCoder( Class<T> mapClass ) {
        AssertUtilities.assertNotNull( mapClass, "mapClass");
        this.mapClass = mapClass;
    }

    @Override
    public String getPeerClassName() {
        return mapClass.getName();
    }

    @Override
    public T readObject(IObjectInputStream ois) throws IOException {
        try {
            final T mapInstance = createMap();
            final int entryCount = ois.readInt();
            for (int i = 0; i < entryCount; i++) {
                // The key is read before its value, matching the write order; if the stream holds
                // a key twice, the later value replaces the earlier one.
                final Object key = ois.readObject();
                mapInstance.put(key, ois.readObject());
            }
            return mapInstance;
        } catch (final IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Subclasses may override this to supply the map instance; the default has ClassUtilities
     * create an instance of mapClass.
     */
    protected T createMap() {
        return ClassUtilities.createInstance( mapClass );
    }

    @Override
    public void writeObject(IObjectOutputStream oos, T m) throws IOException {
        // The count is taken before the entries are iterated, so the map must not change while it
        // is written, or the count and the entries written disagree.
        oos.writeInt(m.size());
        for (final Object o : m.entrySet()) {
            final Map.Entry entry = (Map.Entry) o;
            oos.writeObject(entry.getKey());
            oos.writeObject(entry.getValue());
        }
    }
}
