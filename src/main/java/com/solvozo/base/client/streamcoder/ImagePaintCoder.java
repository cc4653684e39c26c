/*
 * Encodes an ImagePaint as image bytes, alignment, offset, repetition and three scale settings. It
 * rebuilds the paint with one of two constructors, depending on which scale form was stored. A
 * paint has either per-axis one-dimensional scale types or a single two-dimensional scale type. An
 * ordinal of -1 marks an absent type, and readObject uses the last ordinal to choose the form.
 * Writing consults the static compatMode flag of DefaultClientCoderRegistryProvider.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.client.ImagePaint;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.ImagePaintAlignment;
import com.solvozo.base.shared.ImagePaintOneDimScale;
import com.solvozo.base.shared.ImagePaintRepetition;
import com.solvozo.base.shared.ImagePaintTwoDimScale;

import java.awt.Point;
import java.io.IOException;

/**
 * Coder for {@link ImagePaint}.
 */
public class ImagePaintCoder implements IStreamCoder<ImagePaint> {

    private static final long serialVersionUID = 1L;
    /**
     * Set once by the static initializer and returned unchanged by getPeerClassName.
     */
    private static final String PEER_CLASS_NAME;

    // Decodes the peer class name.
    static {
        // Each character is XORed with one of five keys, chosen by its index modulo five. For
        // example, index 6 uses key 4.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 61;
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
    public void writeObject(IObjectOutputStream out, ImagePaint paint) throws IOException {
        // The flag is read once per call, so all three scale-type writes see the same value.
        boolean compatMode = DefaultClientCoderRegistryProvider.compatMode;

        out.writeObject(paint.getImageData());
        // Enums are sent as ordinals, so the reader depends on the constant order of
        // ImagePaintAlignment and ImagePaintRepetition staying unchanged.
        out.writeInt(paint.getAlignment().ordinal());
        out.writeObject(paint.getOffset());
        out.writeInt(paint.getRepetition().ordinal());
        // Outside compat mode, a null scale type is written as -1 and a present one as its
        // ordinal. The double scale value that follows is written in every case.
        out.writeInt(paint.getXScaleType() == null && !compatMode ? -1 : paint.getXScaleType().ordinal());
        out.writeDouble(paint.getXScale());
        out.writeInt(paint.getYScaleType() == null && !compatMode ? -1 : paint.getYScaleType().ordinal());
        out.writeDouble(paint.getYScale());
        // Example: x type ordinal 2, y type ordinal 0 and no two-dimensional type are written as
        // 2, xScale, 0, yScale, -1. readObject turns that sequence back into the one-dimensional
        // form.
        out.writeInt(paint.getScaleType() == null && !compatMode ? -1 : paint.getScaleType().ordinal());
    }

    @Override
    public ImagePaint readObject(IObjectInputStream in) throws IOException {
        byte[] imageData = (byte[]) in.readObject();
        ImagePaintAlignment alignment = ImagePaintAlignment.values()[in.readInt()];
        Point offset = (Point) in.readObject();
        ImagePaintRepetition repetition = ImagePaintRepetition.values()[in.readInt()];
        // All nine fields are read before a constructor is chosen, so both forms consume the same
        // amount of the stream.
        int xScaleTypeOrdinal = in.readInt();
        double xScale = in.readDouble();
        int yScaleTypeOrdinal = in.readInt();
        double yScale = in.readDouble();
        int scaleTypeOrdinal = in.readInt();

        // A negative last ordinal selects per-axis ImagePaintOneDimScale values. Otherwise the
        // ImagePaintTwoDimScale constructor is used, and the two per-axis ordinals already read
        // are ignored.
        if (scaleTypeOrdinal < 0) {
            return new ImagePaint(imageData, alignment, offset, repetition, ImagePaintOneDimScale
                    .values()[xScaleTypeOrdinal], xScale, ImagePaintOneDimScale.values()[yScaleTypeOrdinal], yScale);
        } else {
            return new ImagePaint(imageData, alignment, offset, repetition, ImagePaintTwoDimScale
                    .values()[scaleTypeOrdinal], xScale, yScale);

        }
    }

}
