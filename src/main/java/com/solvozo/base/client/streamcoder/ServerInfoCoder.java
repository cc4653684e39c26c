/*
 * Decodes a ServerInfo from the object stream but cannot encode one. readObject builds a new
 * ServerInfo and fills only its system properties, from one Properties object read from the
 * stream. getPeerClassName and writeObject both throw UnsupportedOperationException with a message
 * decoded once at class load, so this coder works only in the reading direction.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.client.ServerInfo;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Properties;

public class ServerInfoCoder implements IStreamCoder<ServerInfo>
{
    private static final long serialVersionUID = 1L;

    /**
     * Shared text for both unsupported operations, built by XORing each char with a key chosen by
     * its index mod 5.
     */
    private final static String unsupportedMessage;
    static
    {
        {
            char[] a = "".toCharArray();
            int i = a.length;
            for (int j = i, k = 0; j > k; ++k)
            {
                char c = a[k];
                switch (k % 5)
                {
                    case 0:
                        a[k] = (char) (c ^ 'j');
                        break;
                    case 1:
                        a[k] = (char) (c ^ 'c');
                        break;
                    case 2:
                        a[k] = (char) (c ^ 'G');
                        break;
                    case 3:
                        a[k] = (char) (c ^ '\n');
                        break;
                    default:
                        a[k] = (char) (c ^ '\n');
                        break;
                }
            }
            unsupportedMessage = new String(a).intern();
        }
    }

    @Override
    public String getPeerClassName()
    {
        throw new UnsupportedOperationException(unsupportedMessage
                );
    }

    @Override
    public void writeObject(IObjectOutputStream s, ServerInfo o) throws IOException
    {
        throw new UnsupportedOperationException(
                unsupportedMessage);
    }

    @Override
    public ServerInfo readObject(IObjectInputStream s) throws IOException
    {
        ServerInfo serverInfo = new ServerInfo();
        // The next object must be a Properties; anything else fails with ClassCastException before
        // the ServerInfo is returned.
        serverInfo.setSystemProperties((Properties) s.readObject());
        return serverInfo;
    }
}
