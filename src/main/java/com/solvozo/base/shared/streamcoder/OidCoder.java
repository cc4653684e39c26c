/*
 * Codes an Oid by its integer id alone and reads it back through Oid.getOid with that id, so the
 * reading side gets whatever Oid.getOid returns for that id.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.Oid;

import java.io.IOException;

public class OidCoder implements IStreamCoder<Oid> {

	private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return Oid.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream oos, Oid object) throws IOException {
        oos.writeInt(object.getId());
    }

    @Override
    public Oid readObject(IObjectInputStream ois) throws IOException {
        return Oid.getOid(ois.readInt());
    }
}
