/*
 * Runs the key-exchange step of general authenticate and returns a secure session. The constructor
 * checks its inputs, keeps a copy of the ICC random, takes the authentication keys for the
 * selection and draws the IFD key and IFD random once. createCommand encrypts the IFD random, ICC
 * random and IFD key into a cryptogram, which it sends under the keyset's key reference.
 * parseResponse decrypts and checks the reply, then joins the randoms and keys from both sides
 * into the session.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.SymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

import app.crypto.BerTlvTag;
import app.crypto.CryptogramUtil;
import app.crypto.SecureSession;
import app.crypto.SessionFactory2;
import app.crypto.SessionRandoms;

/**
 * Authenticates using mutual authentication and creates a secure session.
 */
class MutualAuthentication implements Command<SecureSession> {
    private static final int RANDOM_LENGTH = 8;

    /**
     * Kept for parseResponse, which takes the session algorithms from it; createCommand ignores
     * its own selection argument.
     */
    private final SelectionResult selectionResult;
    private final byte keyReference;
    private final SymmetricKeyPair authenticationKeys;
    private final byte[] keyIfd;
    private final byte[] randomIfd;
    private final byte[] randomIcc;

    /**
     * Creates a mutual authentication command.
     */
    MutualAuthentication(SymmetricAuthenticationKeyset authenticationKeyset, byte[] randomICC, SelectionResult selectionResult, boolean useExtendedLength) {
        // Bad input fails here with SeosException rather than partway through the exchange.
        if (authenticationKeyset == null) {
            throw new SeosException("Mutual authentication requires an authentication key");
        }

        if (randomICC == null || randomICC.length == 0) {
            throw new SeosException("Random ICC must be initialized");
        }

        if (selectionResult == null) {
            throw new SeosException("Mutual authentication requires a selectionResult");
        }

        // A copy, so later changes to the caller's array do not reach the cryptogram or the
        // response check.
        this.randomIcc = Arrays.copyOf(randomICC, randomICC.length);
        this.selectionResult = selectionResult;
        this.keyReference = authenticationKeyset.keyReference();
        this.authenticationKeys = authenticationKeyset.authenticationKeys(selectionResult);
        // Drawn once so that createCommand and parseResponse use the same nonces.
        this.keyIfd = CryptogramUtil.generateNonce(useExtendedLength);
        this.randomIfd = CryptogramUtil.generateShortNonce(useExtendedLength);
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        BerTlvTag ifdData = CryptogramUtil.buildCryptogram(authenticationKeys, randomIfd, randomIcc, keyIfd);
        return SeosApduFactory.mutualAuthenticationCommand(keyReference, ifdData.toBytes());
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    @Override
    public SecureSession parseResponse(byte[] data) {
        byte[] iccDataDecrypted = CryptogramUtil.decryptAndVerify(data, authenticationKeys, randomIcc, randomIfd);
        // Bytes from offset 16 onward are the ICC key, so a 32-byte plaintext gives a 16-byte key.
        // A plaintext shorter than 16 bytes makes copyOfRange throw.
        byte[] keyIcc = Arrays.copyOfRange(iccDataDecrypted, 16, iccDataDecrypted.length);

        SessionRandoms sessionRandoms = new SessionRandoms(randomIfd, randomIcc, keyIfd, keyIcc);

        return SessionFactory2.createSession(selectionResult.encryptionAlgorithm(), selectionResult.hashAlgorithm(),
                sessionRandoms);
    }

    @Override
    public String toString() {
        return "Mutual Authentication {" +
                "authenticationKeyset=" + HexUtils.toHex(keyReference) +
                '}';
    }

    byte[] getRandomIfd() {
        return Arrays.copyOf(randomIfd, randomIfd.length);
    }

    byte[] getKeyIfd() {
        return Arrays.copyOf(keyIfd, keyIfd.length);
    }
}
