package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.internal.auth.AuthenticationData;

/** Creates the secure messaging of a session. */
public final class CryptoFactory {

    private CryptoFactory() {
    }

    /** Resumes a session from keys and counter kept from an earlier authentication. */
    public static SessionCrypto sessionCrypto(SessionEstablishmentResult result) {
        return new SessionCryptoImpl(result.encryptionAlgorithm(),
                result.derivationResult().encryptionKey(),
                result.derivationResult().macKey(),
                result.derivationResult().kekEncryptionKey(),
                result.derivationResult().kekMacKey(),
                result.sendSequenceCounter());
    }

    /** Derives session keys and the send sequence counter from a mutual authentication. */
    public static SessionCrypto sessionCrypto(EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm,
                                              AuthenticationData authResult) {
        return SessionCryptoImpl.createSessionEncryptionService(encryptionAlgorithm, hashAlgorithm, authResult);
    }
}
