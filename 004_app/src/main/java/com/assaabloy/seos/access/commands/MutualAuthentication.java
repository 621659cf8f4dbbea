/*
 * Performs the symmetric mutual authentication step and, on success, builds session crypto from
 * the exchanged randoms and key material. The constructor fixes every input up front: it copies
 * the card random, derives the authentication key pair for the given selection, and generates the
 * terminal random and key material. createCommand sends these values, and parseResponse checks the
 * reply against the same randoms and keys, so the reply must be parsed by the instance that built
 * the command.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.SymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.auth.AuthenticationData;
import com.assaabloy.seos.access.internal.crypto.AuthenticationTemplate;
import com.assaabloy.seos.access.internal.crypto.AuthenticationUtil;
import com.assaabloy.seos.access.internal.crypto.CryptoFactory;
import com.assaabloy.seos.access.internal.crypto.SessionCrypto;
import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

class MutualAuthentication implements Command<SessionCrypto> {

    private static final int RANDOM_LENGTH = 8;

    private final SelectionResult selectionResult;

    private final byte[] randomIcc;
    private final SymmetricKeyPair authenticationKeys;
    private final byte keyReference;

    private final byte[] randomIfd;
    private final byte[] keyIfd;

    MutualAuthentication(SymmetricAuthenticationKeyset symmetricAuthenticationKeyset,
                         byte[] randomIcc, SelectionResult selectionResult, boolean useTestVectors) {

        if (symmetricAuthenticationKeyset == null) {
            throw new SeosException("Mutual authentication requires an authentication key");
        }
        if (randomIcc == null || randomIcc.length == 0) {
            throw new SeosException("Random ICC must be initialized");
        }
        if (selectionResult == null) {
            throw new SeosException("Mutual authentication requires a selectionResult");
        }
        // Copied so that later changes to the caller's array cannot alter what is sent or checked.
        this.randomIcc = Arrays.copyOf(randomIcc, randomIcc.length);
        this.selectionResult = selectionResult;

        keyReference = symmetricAuthenticationKeyset.keyReference();
        authenticationKeys = symmetricAuthenticationKeyset.authenticationKeys(selectionResult);

        // Generated once here, so repeated createCommand calls on one instance send the same
        // terminal values.
        keyIfd = AuthenticationUtil.generateRandomKeyMaterial(useTestVectors);
        randomIfd = AuthenticationUtil.generateRandom(useTestVectors);
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        // The selectionResult parameter is not read; only keys derived from the constructor's
        // selection are used.
        AuthenticationTemplate data = AuthenticationUtil.constructMutualAuthData(
                authenticationKeys, randomIfd, randomIcc, keyIfd);
        return SeosApduFactory.mutualAuthenticationCommand(keyReference, data.toByteArray());
    }

    @Override
    public SessionCrypto parseResponse(byte[] data) {
        byte[] decryptedData = AuthenticationUtil.validateAuthResponse(data, authenticationKeys, randomIcc, randomIfd);

        // Everything from offset 16 onward is taken as the card key material. A 32-byte decrypted
        // block gives 16 bytes, and a block shorter than 16 bytes makes copyOfRange throw.
        byte[] keyIcc = Arrays.copyOfRange(decryptedData, 16, decryptedData.length);

        AuthenticationData authResult = new AuthenticationData(randomIfd, randomIcc, keyIfd, keyIcc);
        // Uses the algorithms of the selection given to the constructor, not of any later one.
        return CryptoFactory.createSession(selectionResult.encryptionAlgorithm(),
                selectionResult.hashAlgorithm(),
                authResult);
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    @Override
    public String toString() {
        return "Mutual Authentication {" +
                "authenticationKeyset=" + HexUtils.toHex(keyReference) +
                '}';
    }

    /**
     * Both getters return copies, so callers cannot change the stored terminal values.
     */
    byte[] getRandomIfd() {
        return Arrays.copyOf(randomIfd, randomIfd.length);
    }

    byte[] getKeyIfd() {
        return Arrays.copyOf(keyIfd, keyIfd.length);
    }

}
