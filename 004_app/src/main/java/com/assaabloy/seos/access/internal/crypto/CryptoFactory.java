/*
 * Creates SessionCrypto instances in two ways, and each returns a SessionCryptoImpl. One way
 * starts from the chosen algorithms and the session randoms from authentication. The other starts
 * from a finished session establishment and passes on its derived keys and its send sequence
 * counter.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.internal.auth.AuthenticationData;

public final class CryptoFactory {

    public static SessionCrypto createSession(EncryptionAlgorithm encryptionAlgorithm,
                                              HashAlgorithm hashAlgorithm, AuthenticationData sessionRandoms) {
        return SessionCryptoImpl.createSessionEncryptionService(
                encryptionAlgorithm,
                hashAlgorithm,
                sessionRandoms);
    }

    /**
     * The encryption key, MAC key, the two KEK keys and the send sequence counter are all read
     * from the establishment result and passed in constructor order.
     */
    public static SessionCrypto fromEstablishment(SessionEstablishmentResult sessionEstablishmentResult) {
        return new SessionCryptoImpl(
                sessionEstablishmentResult.encryptionAlgorithm(),
                sessionEstablishmentResult.derivationResult().encryptionKey(),
                sessionEstablishmentResult.derivationResult().macKey(),
                sessionEstablishmentResult.derivationResult().kekEncryptionKey(),
                sessionEstablishmentResult.derivationResult().kekMacKey(),
                sessionEstablishmentResult.sendSequenceCounter()
        );
    }

    /**
     * The constructor is private so the factory is used only through its static methods.
     */
    private CryptoFactory() {}
}
