/*
 * Encodes a ComponentOrientation as two booleans and, on reading, returns one of the three shared
 * orientation constants. writeObject and readObject must agree on the order: the left-to-right
 * flag comes first and the right-to-left flag second. The peer class name is computed once in the
 * static initializer. Reading consults the static compatMode flag of
 * DefaultClientCoderRegistryProvider, so that flag should be set before any decoding starts.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.ComponentOrientation;
import java.io.IOException;

/**
 * Coder for {@link ComponentOrientation}.
 */
public class ComponentOrientationCoder implements IStreamCoder<ComponentOrientation> {
    private static final long serialVersionUID = 1L;
    /**
     * Set once by the static initializer below and returned unchanged by getPeerClassName.
     */
    private static final String PEER_CLASS_NAME;

    // Decodes the peer class name.
    static {
        // Each character is XORed with one of five keys, picked by its index modulo five. For
        // example, index 7 falls in case 2 and uses key 117.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern() makes equal names share one String instance.
        PEER_CLASS_NAME = new String(chars).intern();
    }

    @Override
    public String getPeerClassName() {
        return PEER_CLASS_NAME;
    }

    @Override
    public void writeObject(IObjectOutputStream out, ComponentOrientation value) throws IOException {
        // Identity comparison works because the orientations are shared constants. UNKNOWN, or a
        // null value, writes false for both flags.
        out.writeBoolean(value == ComponentOrientation.LEFT_TO_RIGHT);
        out.writeBoolean(value == ComponentOrientation.RIGHT_TO_LEFT);
    }

    @Override
    public ComponentOrientation readObject(IObjectInputStream in) throws IOException {
        boolean leftToRightOrientation = in.readBoolean();
        boolean rightToLeftOrientation = in.readBoolean();
        boolean orientation = leftToRightOrientation;
        // Outside compat mode, a true first flag yields LEFT_TO_RIGHT. Otherwise the second flag
        // picks RIGHT_TO_LEFT, and false, false gives UNKNOWN.
        if (!DefaultClientCoderRegistryProvider.compatMode) {
            if (orientation) {
                return ComponentOrientation.LEFT_TO_RIGHT;
            }
            orientation = rightToLeftOrientation;
        }
        if (orientation) {
            return ComponentOrientation.RIGHT_TO_LEFT;
        }
        return ComponentOrientation.UNKNOWN;
    }
}
