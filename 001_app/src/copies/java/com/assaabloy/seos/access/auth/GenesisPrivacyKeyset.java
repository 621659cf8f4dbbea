package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

import java.util.Arrays;

/**
 * Implementation of {@link PrivacyKeyset} interface for the scenario when a locking system has genesis status,
 * meaning that there are no keys present and a terminal wants to unlock the system.
 * Note that these types of keys do <strong>NOT</strong> provide confidentiality in communication since
 * the keys are fixed.
 */
public final class GenesisPrivacyKeyset implements PrivacyKeyset {

    @Override
    public SymmetricKeyPair privacyKeys(EncryptionAlgorithm keyAlgorithm) {
        // Each call returns a new pair of stub keys, so no state is shared between sessions.
        return new SymmetricKeyPair(new GenesisSymmetricKey(), new GenesisSymmetricKey());
    }

    @Override
    public byte keyReference() {
        // Always 0, no matter which key algorithm is requested.
        return 0;
    }

    static class GenesisSymmetricKey extends SymmetricKeyBc {

        /**
         * Every decrypt returns a copy of this fixed byte sequence, so callers cannot change the
         * shared array.
         */
        private static final byte[] EMPTY_OID_AND_DIVERSIFIER = new byte[] { 0x06, 0x00, (byte) 0xCF, 0x00 };

        GenesisSymmetricKey() {
            // The all-zero key only sets up the superclass; the overrides below never use it.
            super(EncryptionAlgorithm.AES_128, new byte[EncryptionAlgorithm.AES_128.blockSize()]);
        }

        @Override
        public byte[] decrypt(byte[] encrypted, byte[] iv, boolean useIvInCbcMessageEncryption) {
            return Arrays.copyOf(EMPTY_OID_AND_DIVERSIFIER, EMPTY_OID_AND_DIVERSIFIER.length);
        }

        @Override
        public byte[] encrypt(byte[] rawMessage, byte[] iv, boolean useIvInCbcMessageEncryption) {
            return new byte[0];
        }

        @Override
        public byte[] cmac(byte[] tag) {
            // Callers get null instead of a MAC and must handle it.
            return null;
        }
    }
}
