package com.solvozo.container.servlet.shared;

import java.net.URL;

public class UrlUtilities {
      
    private static final String sessionIdParam = decode("");
    
    private static final char[] delimiters = new char[] {';', '/'};
                                                                   
    private UrlUtilities() {

    }

    /**
     * Gets the range (startIndex, endIndex) of the session ID parameter within <code>url</code>.
     *
     * @param url URL containing a session ID parameter, must be normalized
     * @return array containing <code>{startIndex, endIndex}</code> of the session ID parameter; an empty range
     *         at the end of the path if no session ID parameter was found.
     */
    public static int[] getSessionIdParamRange(URL url) {
        String path = url.getPath();
        int length = path.length();
        int sessionIdIndex = path.indexOf(sessionIdParam);
        if (sessionIdIndex == -1) {
            sessionIdIndex = length;
        }
        int sessionIdEnd = length;

        for (int idx = 0; idx < delimiters.length; idx = idx + 1) {
            int delimIndex = path.indexOf(delimiters[idx], sessionIdIndex);
            if ((delimIndex > sessionIdIndex) && (delimIndex < sessionIdEnd)) {
                sessionIdEnd = delimIndex;
            }
        }

        String urlString = url.toExternalForm();
        // the path follows "protocol:" and "//authority"; searching from there skips the "/" of "http:/"
        String authority = url.getAuthority();
        int pathIndex = urlString.indexOf(path, url.getProtocol().length() + 1 + (authority == null || authority.isEmpty() ? 0 : authority.length() + 2));
        return new int []{pathIndex + sessionIdIndex, pathIndex + sessionIdEnd};
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int idx = 0; idx < chars.length; idx = idx + 1) {
            int key;
            switch (idx % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[idx] = (char) (chars[idx] ^ key);
        }
        return new String(chars).intern();
    }
}
