/*
 * Codes BigDecimal values as one String object holding their decimal text, parsed back on read.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.math.BigDecimal;

public class BigDecimalCoder implements IStreamCoder<BigDecimal> {

	private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return BigDecimal.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream oos, BigDecimal object) throws IOException {
        // toString keeps the scale, e.g. unscaled 12 with scale -2 prints 1.2E+3, and the String
        // constructor parses that back to the same value and scale.
        oos.writeObject(object.toString());
    }

    @Override
    public BigDecimal readObject(IObjectInputStream ois) throws IOException {
        return new BigDecimal((String) ois.readObject());
    }
}
