/*
 * Turns a finished session setup into a SecureChannel by passing its algorithm, the four derived
 * keys (session encryption and MAC, key-encryption encryption and MAC) and the send sequence
 * counter to SecureChannelImpl, in its constructor's parameter order.
 */
package com.assaabloy.seos.access.internal.auth;

import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;

public final class SecureSessionFactory {

    public static SecureChannel create(final SessionEstablishmentResult res) {
        return new SecureChannelImpl(
                res.encryptionAlgorithm(),
                res.derivationResult().encryptionKey(),
                res.derivationResult().macKey(),
                res.derivationResult().kekEncryptionKey(),
                res.derivationResult().kekMacKey(),
                res.sendSequenceCounter());
    }
}
