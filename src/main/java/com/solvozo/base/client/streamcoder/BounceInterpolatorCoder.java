/*
 * Rebuilds a BounceInterpolator from a single BouncingType read off the stream. Writing and asking
 * for the peer class name both throw UnsupportedOperationException with a message that is decoded
 * once when the class loads.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

import org.jdesktop.animation.timing.interpolation.BounceInterpolator;
import org.jdesktop.animation.timing.interpolation.BouncingType;

/**
 * Coder for {@link BounceInterpolator} that only supports reading.
 * <p>
 * Writing and asking for the peer class name are not supported.
 * </p>
 */
public class BounceInterpolatorCoder implements IStreamCoder<BounceInterpolator> {
    private static final long serialVersionUID = 1L;
    private static final String unsupportedMessage;

    static {
        // Reverses the XOR encoding of the stored string
        char[] chars = "".toCharArray();
        // A five-key XOR cycle over character positions; position i uses the key at i % 5.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        unsupportedMessage = new String(chars).intern();
    }

    @Override
    public String getPeerClassName() {
        // Any caller that needs a peer name for this coder gets an exception instead.
        throw new UnsupportedOperationException(unsupportedMessage);
    }

    @Override
    public BounceInterpolator readObject(IObjectInputStream inStream) throws IOException {
        // If the stream holds some other type, the cast throws ClassCastException. A null value
        // passes the cast unchanged.
        BouncingType type = (BouncingType) inStream.readObject();
        return new BounceInterpolator(type);
    }

    @Override
    public void writeObject(IObjectOutputStream outStream, BounceInterpolator object) throws IOException {
        // Only the receiving direction exists, so an attempt to send an interpolator fails here.
        throw new UnsupportedOperationException(unsupportedMessage);
    }

}
