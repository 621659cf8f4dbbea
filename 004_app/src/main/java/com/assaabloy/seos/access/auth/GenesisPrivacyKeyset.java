/*
 * Supplies a privacy keyset whose two keys are stubs: each is an AES-128 key that ignores its
 * input, so callers get fixed decryption output, empty encryption output and a null MAC instead of
 * real cryptography. The key reference is fixed at zero.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

import java.util.Arrays;

public final class GenesisPrivacyKeyset implements PrivacyKeyset {

    /**
     *
     * @param encryptionAlgorithm ignored in this implementation
     * @return a pair of stub Genesis keys
     */
    @Override
    public SymmetricKeyPair privacyKeys(EncryptionAlgorithm encryptionAlgorithm) {
        // The two keys are separate instances but behave the same, because none of the overridden
        // methods reads key material.
        return new SymmetricKeyPair(new GenesisSymmetricKey(), new GenesisSymmetricKey());
    }

    @Override
    public byte keyReference() {
        return (byte) 0x00;
    }

    // Stub key: decrypting yields an empty OID and diversifier, encrypting and MACing produce no real output
    static class GenesisSymmetricKey extends SymmetricKeyBc {

        private static final byte[] EMPTY_OID_AND_DIVERSIFIER = { 0x06, 0x00, (byte) 0xCF, 0x00 };

        GenesisSymmetricKey() {
            // The key array is sized to the AES-128 block size so that the parent constructor gets
            // a key of the length that algorithm expects.
            super(EncryptionAlgorithm.AES_128, new byte[EncryptionAlgorithm.AES_128.blockSize()]);
        }

        @Override
        public byte[] decrypt(byte[] data, byte[] initializationVector, boolean includePadding) {
            // A fresh copy is returned so a caller that edits the result cannot change the shared
            // static array seen by later calls.
            return Arrays.copyOf(EMPTY_OID_AND_DIVERSIFIER, EMPTY_OID_AND_DIVERSIFIER.length);
        }

        @Override
        public byte[] encrypt(byte[] data, byte[] initializationVector, boolean includePadding) {
            return new byte[0];
        }

        @Override
        public byte[] cmac(byte[] data) {
            // Callers that use this MAC must handle a null result.
            return null;
        }

    }
}
