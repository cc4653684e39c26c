/*
 * Sends an ICallable by identity rather than by state: only an Oid built from its id is written.
 * On reading, that id is looked up in the registry of the current UI session, so readObject needs
 * UISession.currentSession() to give a session.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.client.UISession;
import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.Oid;

import java.io.IOException;

public class CallableCoder implements IStreamCoder<ICallable> {

    private static final long serialVersionUID = 1L;
    private static final String peerClassName;

    static {
        // Reverses the XOR encoding of the stored string
        char[] chars = "".toCharArray();
        // The peer name is restored with a five-key XOR cycle over character positions.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 12;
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
    public void writeObject(IObjectOutputStream outStream, ICallable object) throws IOException {
        // None of the callable's own state is written, so the receiving side must resolve the id
        // itself.
        outStream.writeObject(Oid.getOid(object.getId()));
    }

    @Override
    public ICallable readObject(IObjectInputStream inStream) throws IOException {
        Oid oid = (Oid) inStream.readObject();
        // The result is whatever the current session's registry holds under that id. The stream
        // must contain an Oid, or the cast throws ClassCastException.
        return UISession.currentSession().getRegistry().find(oid.getId());
    }

}
