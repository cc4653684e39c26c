/*
 * Sends a ClientInfo snapshot to the peer as a fixed sequence of values, from font families,
 * locales and screen metrics through look-and-feel data, system properties, UI defaults and
 * missing permissions. Reading is not supported and throws. The peer class name and the exception
 * message are decoded from the strings array.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.client.ClientInfo;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.HashSet;

public class ClientInfoCoder implements IStreamCoder<ClientInfo> {
    private static final long serialVersionUID = 1L;
    /**
     * Index 0 holds the peer class name and index 1 the read-failure message. decode is a static
     * method, so calling it from this initializer works regardless of declaration order.
     */
    private static final String[] strings = new String[] { decode(""), decode("") };

    // Reverses the XOR encoding of the stored strings
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Each character is XORed with one of five keys chosen by i % 5; XORing again with the
        // same keys reverses it.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public String getPeerClassName() {
        return strings[0];
    }

    @Override
    public void writeObject(IObjectOutputStream outStream, ClientInfo object) throws IOException {
        // This sequence is the wire format: the peer has to read the same values in the same
        // order. Inserting or reordering a write shifts every value after it.
        outStream.writeObject(object.getAvailableFontFamilyNames());
        outStream.writeObject(object.getLocale());
        outStream.writeObject(object.getInputContextLocale());
        outStream.writeObject(object.getTimeZone());
        outStream.writeObject(object.getScreenSize());
        // Screen resolution, shortcut mask, look-and-feel decorations and environment type go out
        // as primitives, so the reader must use the matching int or boolean reads.
        outStream.writeInt(object.getScreenResolution());
        outStream.writeInt(object.getMenuShortcutKeyMask());
        outStream.writeObject(object.getHostAddress());
        outStream.writeObject(object.getHostName());
        outStream.writeObject(object.getLookAndFeelName());
        outStream.writeBoolean(object.getLookAndFeelSupportsWindowDecorations());
        outStream.writeInt(object.getClientEnvironmentType());
        outStream.writeObject(object.getSystemProperties());
        outStream.writeObject(object.getEnvironmentVariables());
        outStream.writeObject(object.getSystemColors());
        outStream.writeObject(object.getColorUIDefaults());
        outStream.writeObject(object.getFontUIDefaults());
        outStream.writeObject(object.getInsetsUIDefaults());
        outStream.writeObject(object.getIntegerUIDefaults());
        outStream.writeObject(object.getCharacterUIDefaults());
        outStream.writeObject(object.getBooleanUIDefaults());
        outStream.writeObject(object.getStringUIDefaults());
        outStream.writeObject(object.getBorderUIDefaults());
        outStream.writeObject(object.getOpaqueUIDefaults());
        // Copying into a new HashSet means the stream always carries a HashSet, whatever
        // collection type the getter returns, and duplicates collapse. A null collection makes the
        // HashSet constructor throw NullPointerException.
        outStream.writeObject(new HashSet<>(object.getMissingPermissions()));
        outStream.writeObject(object.getUserAgent());
    }

    @Override
    public ClientInfo readObject(IObjectInputStream inStream) throws IOException {
        // Only the sending direction exists; any attempt to decode a ClientInfo fails here.
        throw new UnsupportedOperationException(strings[1]);
    }

}
