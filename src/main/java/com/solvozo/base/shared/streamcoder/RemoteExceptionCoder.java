package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.RemoteException;

import java.io.IOException;

/**
 * Codes a {@link RemoteException} by the description and stack trace of its cause, whose class may not exist on the
 * other side. The exception read carries a cause with that description as its message and that stack trace.
 */
public class RemoteExceptionCoder implements IStreamCoder<RemoteException> {

	private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return RemoteException.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream oos, RemoteException object) throws IOException {
        Throwable cause = object.getCause();
        oos.writeObject(cause != null ? cause.toString() : null);
        StackTraceElement[] trace = cause != null ? cause.getStackTrace() : new StackTraceElement[0];
        oos.writeInt(trace.length);
        for (StackTraceElement element : trace) {
            oos.writeUTF(element.getClassName());
            oos.writeUTF(element.getMethodName());
            oos.writeObject(element.getFileName());
            oos.writeInt(element.getLineNumber());
        }
    }

    @Override
    public RemoteException readObject(IObjectInputStream ois) throws IOException {
        String description = (String) ois.readObject();
        StackTraceElement[] trace = new StackTraceElement[ois.readInt()];
        for (int i = 0; i < trace.length; i++) {
            trace[i] = new StackTraceElement(ois.readUTF(), ois.readUTF(), (String) ois.readObject(), ois.readInt());
        }
        if (description == null) {
            return new RemoteException(null);
        }
        Throwable cause = new Throwable(description);
        cause.setStackTrace(trace);
        return new RemoteException(cause);
    }
}
