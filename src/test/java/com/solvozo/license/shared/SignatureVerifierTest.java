/*
 * Checks that verifySignature rejects a zero-filled 64-byte signature and an empty one.
 */
package com.solvozo.license.shared;

import static org.junit.Assert.assertFalse;

import java.io.IOException;

import org.junit.Test;

public class SignatureVerifierTest {

    /**
     * An IOException counts as a refusal, so a signature that cannot be read fails just like a
     * wrong one.
     */
    private static boolean verifies(final String message, final byte[] signature) {
        try {
            return SignatureVerifier.verifySignature(message, signature);
        } catch (IOException refused) {
            return false;
        }
    }

    @Test
    public void refusesWrongAndUnverifiableSignatures() {
        assertFalse(verifies("licence", new byte[64]));
        assertFalse(verifies("licence", new byte[0]));
    }
}
