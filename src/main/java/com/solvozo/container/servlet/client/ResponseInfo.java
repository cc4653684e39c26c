/*
 * Parses the status line of a URLConnection response into a protocol version, a numeric code and a
 * message. For HTTP connections whose code is not 200, it also appends text read from the error
 * stream. fromConnection is the only way to build an instance, and the fields do not change
 * afterwards. When the status line is missing or lacks the expected prefix, the code stays
 * UNKNOWN_RESPONSE_CODE and the message is a fixed text plus the raw line.
 */
package com.solvozo.container.servlet.client;

import com.valnevo.common.IOUtilities;
import com.valnevo.common.StringUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.StringTokenizer;

public class ResponseInfo {

    private final String protocolVersion;

    private final int responseCode;

    private final String message;

    /**
     * The code used when the status line gives none, or when the line is missing or does not
     * match.
     */
    public static final int UNKNOWN_RESPONSE_CODE = -1;


    private ResponseInfo(String protocolVersion, int responseCode, String message) {
        this.protocolVersion = protocolVersion;
        this.responseCode = responseCode;
        this.message = message;
    }


    public String getMessage() {
        return message;
    }


    public String getProtocolVersion() {
        return protocolVersion;
    }


    public int getResponseCode() {
        return responseCode;
    }

    public static ResponseInfo fromConnection(URLConnection connection) {
        String protocolVersion = null;
        int responseCode = UNKNOWN_RESPONSE_CODE;
        String message = null;

        // For HTTP connections, getHeaderField(0) returns the status line, or null when there is
        // none.
        String statusLine = connection.getHeaderField(0);
        // The line is upper-cased only for the prefix check; the tokens come from the original
        // line.
        if (statusLine != null && statusLine.toUpperCase().startsWith(texts[3])) {
            // Example: "HTTP/1.1 404 Not Found" splits into version HTTP/1.1, code 404 and the
            // message tokens Not and Found, joined again with single spaces.
            StringTokenizer tokenizer = new StringTokenizer(statusLine, " ");
            if (tokenizer.hasMoreTokens()) {
                protocolVersion = tokenizer.nextToken();
            }
            boolean hasResponseCode = tokenizer.hasMoreTokens();
            if (hasResponseCode) {
                // A second token that is not a number throws NumberFormatException out of this
                // method.
                responseCode = Integer.parseInt(tokenizer.nextToken());
            }

            StringBuilder messageBuilder = new StringBuilder();

            while (tokenizer.hasMoreTokens()) {
                if (messageBuilder.length() > 0) {
                    messageBuilder.append(" ");
                }
                messageBuilder.append(tokenizer.nextToken());
            }

            // Any code other than 200 leads to reading the error body on HTTP connections,
            // including UNKNOWN_RESPONSE_CODE when the line had only one token.
            if ((responseCode != HttpURLConnection.HTTP_OK) && (connection instanceof HttpURLConnection)) {
                HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
                messageBuilder.append(readErrorBody(httpURLConnection));

            }
            // An empty builder gives a null message rather than an empty one.
            message = messageBuilder.length() == 0 ? null : messageBuilder.toString();
        }
        else {
            protocolVersion = texts[5];
            responseCode = UNKNOWN_RESPONSE_CODE;
            // A null status line shows as the text null after the fixed prefix.
            message = texts[4] + statusLine;
        }

        return new ResponseInfo(protocolVersion, responseCode, message);
    }

    /**
     * The result starts with a fixed text, followed by the body lines joined without separators,
     * or by a fixed fallback when the body is absent or empty. After a read failure, the partly
     * read body is dropped and a failure text follows the leading text instead.
     */
    private static String readErrorBody(HttpURLConnection httpURLConnection) {
        StringBuilder messageBuilder = new StringBuilder();

        BufferedReader br = null;
        try {
           messageBuilder.append(texts[1]);
           StringBuilder errorString = new StringBuilder();
            if (httpURLConnection.getErrorStream() != null) {
                br = new BufferedReader(new InputStreamReader(httpURLConnection.getErrorStream()));
                String line;
                // readLine strips line terminators, so the lines of the body run together.
                while ((line = br.readLine()) != null) {
                    errorString.append(line);
                }
            }
            if (StringUtilities.isEmpty(errorString.toString())) {
                errorString.append(texts[0]);
            }
            messageBuilder.append(errorString);

        } catch (IOException e) {
            messageBuilder.append(texts[2]);
        }
        finally {
            // Runs whether or not reading failed, closing the reader and with it the error stream.
            IOUtilities.closeQuietly(br);
        }

        return messageBuilder.toString();
    }

    @Override
    public String toString() {
        // A missing version or message shows as null.
        return protocolVersion + " " + responseCode + " " + message;
    }

    /**
     * Five key characters, applied in turn by character position in the static block below.
     */
    private static final char KEYS[] = new char[] { '\u003E', '\\', '%', '9', 'M' };
    private static final String[] texts;
    // Decodes the XOR-masked string constants.
    static {
        final String obfuscated[] = new String[] { "", "", "", "", "", "" };
        texts = new String[obfuscated.length];
        for (int i = 0; i < obfuscated.length; ++i)
        {
            String s = obfuscated[i];
            s = s.intern();
            final char ac[] = s.toCharArray();
            for (int j = 0; j < ac.length; ++j)
                ac[j] = (char)(ac[j] ^ KEYS[j % 5]);
            s = new String(ac);
            texts[i] = s;
        }
    }

}
