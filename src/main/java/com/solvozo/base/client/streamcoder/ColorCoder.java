/*
 * Packs a Color into one int, ARGB with the alpha byte stored as 255 minus alpha, and unpacks it
 * the same way. The peer class name is decoded once when the class loads.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Color;
import java.io.IOException;

/**
 * Coder for the {@link java.awt.Color} class
 */
public class ColorCoder implements IStreamCoder<Color> {

    private static final long serialVersionUID = 1L;
    private static final String peerClassName;

    static {
        // Reverses the XOR encoding of the stored string
        char[] chars = "".toCharArray();
        // A five-key XOR cycle indexed by i % 5 restores the peer name.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        peerClassName = new String(chars).intern();
    }

    @Override
    public String getPeerClassName() {
        return peerClassName;
    }

    @Override
    public void writeObject(IObjectOutputStream outStream, Color object) throws IOException {
        // Storing 255 minus alpha makes an opaque color's top byte zero: opaque red (255, 0, 0,
        // 255) packs to 0x00FF0000. Alpha 128 gives a top byte of 127, so that color packs to
        // 0x7F000000 plus the RGB bytes.
        int value = ((255 - object.getAlpha()) << 24) | (object.getRed() << 16) | (object.getGreen() << 8) | object.getBlue();
        outStream.writeInt(value);
    }

    @Override
    public Color readObject(IObjectInputStream inStream) throws IOException {
        int intVal = inStream.readInt();
        // Each mask keeps one byte. The mask on the alpha shift matters because >> is arithmetic:
        // alpha 0 packs a top byte of 255, the int is negative, and intVal >> 24 gives -1.
        int red = (intVal >> 16) & 0xFF;
        int green = (intVal >> 8) & 0xFF;
        int blue = intVal & 0xFF;
        // For 0x7F00FF00 this yields green 255, red and blue 0, and alpha 255 - 127 = 128. For the
        // sign-extended case above, masking -1 gives 255, so alpha is 0.
        int alpha = 255 - ((intVal >> 24) & 0xFF);
        return new Color(red, green, blue, alpha);
    }

}
