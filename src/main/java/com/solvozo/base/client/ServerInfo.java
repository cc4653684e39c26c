package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.CollectionUtilities;

import java.io.Serializable;
import java.util.Properties;

/**
 * Holds properties of the server, such as its system properties.
 */
public class ServerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Properties properties = new Properties();
    private static final String[] assertMessages;

    // strings are stored XOR-encoded with a five-character key
    static {
        String[] decoded = new String[2];
        String[] encoded = { "", "" };
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                char e = chars[pos];
                switch (pos % 5) {
                    default:
                        e ^= 0x5D;
                        break;
                    case 0:
                        e ^= 0x48;
                        break;
                    case 1:
                        e ^= 0x0E;
                        break;
                    case 2:
                        e ^= 0x21;
                        break;
                    case 3:
                        e ^= 0x68;
                }
                chars[pos] = e;
            }
            decoded[index] = new String(chars).intern();
        }
        assertMessages = decoded;
    }

    /**
     * Get the value of the given system property.
     *
     * @param key the property name, cannot be null
     * @return the property value or null if the property could not be found
     */
    public String getProperty(String key) {
        AssertUtilities.assertNotNull(key, assertMessages[0]);
        return properties.getProperty(key);
    }

    public void setSystemProperties(Properties properties) {
        AssertUtilities.assertNotNull(properties, assertMessages[1]);
        this.properties = CollectionUtilities.shallowCopy(properties);
    }
}
