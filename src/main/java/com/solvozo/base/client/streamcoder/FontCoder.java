/*
 * Writes a Font as name, style bits, float size and transform, then reads those back into a
 * TextAttribute map from which a new Font is built. readObject delegates the reading to the
 * protected readFontAttributes, so a subclass can add or change attributes before the Font is
 * created. Decoding depends on the static compatMode flag of DefaultClientCoderRegistryProvider.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FontCoder implements IStreamCoder<Font> {
    private static final long serialVersionUID = 1L;
    /**
     * Set once by the static initializer and returned unchanged by getPeerClassName.
     */
    private static final String PEER_CLASS_NAME;

    // Decodes the peer class name.
    static {
        // Each character is XORed with one of five keys, chosen by its index modulo five. For
        // example, index 4 uses key 92.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        PEER_CLASS_NAME = new String(chars).intern();
    }

    @Override
    public String getPeerClassName() {
        return PEER_CLASS_NAME;
    }

    @Override
    public void writeObject(IObjectOutputStream out, Font font) throws IOException {
        out.writeObject((font.getName()));
        out.writeInt((font.getStyle()));
        // getSize2D keeps fractional sizes, such as 10.5, which getSize would truncate to 10.
        out.writeFloat((font.getSize2D()));
        // The transform is written as a nested object, so it is coded by whatever coder the
        // registry holds for AffineTransform.
        out.writeObject((font.getTransform()));
    }

    @Override
    public Font readObject(IObjectInputStream in) throws IOException {
        Map<TextAttribute, Object> map = new HashMap<>();
        readFontAttributes(in, map);
        return new Font(map);
    }

    /**
     * Reads the four fields in write order and adds them to attr. The caller supplies the map,
     * which must be mutable.
     */
    protected void readFontAttributes(IObjectInputStream in, Map<TextAttribute, Object> attr) throws IOException {
        boolean compatMode = DefaultClientCoderRegistryProvider.compatMode;

        String name = (String) in.readObject();
        int style = in.readInt();
        float size = in.readFloat();
        AffineTransform transform = (AffineTransform) in.readObject();

        attr.put(TextAttribute.FAMILY, name);
        attr.put(TextAttribute.SIZE, new Float(size));
        // Outside compat mode, bit 1 (Font.BOLD) adds a bold weight and bit 2 (Font.ITALIC) adds
        // an oblique posture. Style 3 sets both, and style 0 sets neither, leaving the Font
        // defaults.
        int styleBit = style & 1;
        if (!compatMode) {
            if (styleBit != 0) {
                attr.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
            }
            styleBit = style & 2;
        }
        if (styleBit != 0) {
            attr.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        }
        // A null transform is left out of the map, so the Font keeps its default identity
        // transform.
        if (!compatMode && transform != null) {
            attr.put(TextAttribute.TRANSFORM, transform);
        }
    }
}
