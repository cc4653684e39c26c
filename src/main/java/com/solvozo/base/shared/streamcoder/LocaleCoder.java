/*
 * Codes a Locale as three UTF strings: language, country and variant, in that order. Reading
 * rebuilds the locale from the same three strings. Other parts of a locale, such as script or
 * extensions, are not written and are lost on reading.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Locale;

public class LocaleCoder implements IStreamCoder<Locale> {

	private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return Locale.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream oos, Locale object) throws IOException {
        oos.writeUTF(object.getLanguage());
        oos.writeUTF(object.getCountry());
        oos.writeUTF(object.getVariant());
    }

    @Override
    public Locale readObject(IObjectInputStream ois) throws IOException {
        // Java evaluates constructor arguments left to right, so the three reads match the write
        // order of language, country, variant.
        return new Locale(ois.readUTF(), ois.readUTF(), ois.readUTF());
    }
}
