/*
 * Checks a detached signature over a text message against one public key. The key material and the
 * algorithm names come from a string table that is decoded once, when the class loads. Every
 * failure other than a mismatch, such as a bad key, an unknown algorithm or malformed signature
 * bytes, is rethrown as an IOException.
 */
package com.solvozo.license.shared;

import java.io.IOException;
import java.io.Serializable;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier implements Serializable {

    private static final long                     serialVersionUID = 1L;
    /**
     * Index 0 is the KeyFactory algorithm, 1 the Signature algorithm, 2 the Base64 text of an
     * X.509 public key, and 3 a prefix for error messages.
     */
    private static final String[]                   classFields    = { decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()) };

    /**
     * A signature that is well formed but wrong returns false. Only setup or parsing failures
     * reach the catch block.
     */
    public static boolean verifySignature(String message, byte[] sigToVerify) throws IOException {
        try {
            byte[] keyBytes = Base64Codec.decode(classFields[2].getBytes());
            X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
            KeyFactory kf = KeyFactory.getInstance(classFields[0]);
            Signature sig = Signature.getInstance(classFields[1]);
            PublicKey publicKey = kf.generatePublic(spec);
            sig.initVerify(publicKey);
            // getBytes() uses the platform default charset, so the signer must have hashed the
            // same encoding or non-ASCII messages will not verify.
            sig.update(message.getBytes());
            return sig.verify(sigToVerify);
        } catch (Exception e) {
            // Only the cause's message is kept, with the table prefix in front; the original stack
            // trace is dropped.
            throw new IOException(classFields[3] + e.getMessage());
        }
    }

    // Reverses the XOR obfuscation applied to the stored strings.
    static private String decodeString(final char[] in)
    {
        // Each char is rewritten in place in the caller's array. The key cycles every five
        // positions, so index 7 takes the case 2 key.
        final char[] chars = in;
        final int len = chars.length;
        for (int i = 0; i < len; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= '/';
                    break;
                case 1:
                    c ^= '<';
                    break;
                case 2:
                    c ^= '(';
                    break;
                case 3:
                    c ^= '*';
                    break;
                default:
                    c ^= 'P';
                    break;
            }
            chars[i] = c;
        }
        final String str = new String(chars);
        // Interning makes equal decoded strings share one instance.
        return str.intern();
    }
}
