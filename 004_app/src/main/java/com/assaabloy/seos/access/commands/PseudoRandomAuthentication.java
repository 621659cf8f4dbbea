/*
 * Runs a mutual authentication in which the card-side key and random are derived from the
 * authentication keys and a counter rather than received. The constructor generates the host-side
 * (IFD) key material and random and derives the card-side (ICC) pair. createCommand packs these
 * values into a mutual authentication APDU. parseResponse checks the card's answer and turns all
 * four values into a SessionCrypto. initIfdRandomsFromApduCommand replaces the host-side values,
 * so it affects only calls made after it.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.SymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.auth.AuthenticationData;
import com.assaabloy.seos.access.internal.crypto.AuthenticationTemplate;
import com.assaabloy.seos.access.internal.crypto.AuthenticationUtil;
import com.assaabloy.seos.access.internal.crypto.CryptoFactory;
import com.assaabloy.seos.access.internal.crypto.PseudoRandomCalculator;
import com.assaabloy.seos.access.internal.crypto.SessionCrypto;

import java.util.Arrays;

public class PseudoRandomAuthentication implements Command<SessionCrypto> {

    private final SymmetricAuthenticationKeyset symmetricAuthenticationKeyset;
    private final short counter;
    private final SelectionResult selectionResult;
    private final SymmetricKeyPair authenticationKeys;
    /**
     * The host-side values are not final because initIfdRandomsFromApduCommand may overwrite them;
     * the card-side values are set once in the constructor.
     */
    private byte[] keyIfd;
    private byte[] keyIcc;
    private byte[] randomIfd;
    private byte[] randomIcc;

    PseudoRandomAuthentication(
            SymmetricAuthenticationKeyset symmetricAuthenticationKeyset, int counter,
            SelectionResult selectionResult, boolean useTestVectors) {
        // The counter is stored as a short, so any value outside -32768 to 32767, such as 40000,
        // is rejected rather than truncated by the cast.
        if (counter > Short.MAX_VALUE || counter < Short.MIN_VALUE) {
            throw new IllegalArgumentException("Counter must be a short value");
        }

        this.symmetricAuthenticationKeyset = symmetricAuthenticationKeyset;
        this.counter = (short) counter;
        this.selectionResult = selectionResult;

        // The authentication keys depend on the algorithms in the selection result, so the
        // selection has to happen first.
        authenticationKeys = symmetricAuthenticationKeyset.authenticationKeys(selectionResult);

        keyIfd = AuthenticationUtil.generateRandomKeyMaterial(useTestVectors);
        randomIfd = AuthenticationUtil.generateRandom(useTestVectors);

        PseudoRandomCalculator.DerivedKeys cardRandom =
                PseudoRandomCalculator.deriveSessionKeys(authenticationKeys, this.counter);
        this.keyIcc = cardRandom.getSessionKey();
        this.randomIcc = cardRandom.getHeader();
    }

    /**
     * Replaces the IFD random and key with the values decrypted from the given command's data.
     *
     * @param apduCommand the mutual authentication command to read the values from
     */
    public void initIfdRandomsFromApduCommand(ApduCommand apduCommand) {
        AuthenticationTemplate authenticationTemplate = AuthenticationTemplate.parse(apduCommand.getData());
        byte[] content = authenticationTemplate.getContent(AuthenticationTemplate.RESPONSE_TAG);
        // The last 8 bytes of the response content are the MAC; they are dropped, and the rest is
        // decrypted with a zeroed IV one cipher block long.
        byte[] dataNoMac = Arrays.copyOf(content, content.length - 8);
        byte[] decrypt = authenticationKeys.encryptionKey().decrypt(dataNoMac,
                new byte[authenticationKeys.encryptionAlgorithm().blockSize()], false);
        // In the decrypted data, bytes 0 to 7 are the IFD random and bytes 16 to 31 are the IFD
        // key; bytes 8 to 15 are not used here.
        randomIfd = Arrays.copyOfRange(decrypt, 0, 8);
        keyIfd = Arrays.copyOfRange(decrypt, 16, 32);
    }

    @Override
    public boolean supportsSecureMessaging() {
        // This command produces the session itself, so it is sent without secure messaging.
        return false;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        AuthenticationTemplate data = AuthenticationUtil.constructMutualAuthData(authenticationKeys, randomIfd,
                randomIcc, keyIfd);

        return SeosApduFactory.mutualAuthenticationCommand(symmetricAuthenticationKeyset.keyReference(),
                data.toByteArray());
    }

    @Override
    public SessionCrypto parseResponse(byte[] data) {
        if (data != null) {
            // The card's answer is checked against the same keys, counter and IFD random that went
            // into the command.
            AuthenticationUtil.validateAuthResponse(data, authenticationKeys, counter, randomIfd);
        }

        AuthenticationData authResult = new AuthenticationData(randomIfd, randomIcc, keyIfd, keyIcc);

        // The algorithms come from the selection result given to the constructor, not from the one
        // passed to createCommand.
        return CryptoFactory.createSession(selectionResult.encryptionAlgorithm(),
                             selectionResult.hashAlgorithm(), authResult);
    }

    byte[] getKeyIcc() {
        return ArrayUtils.copy(keyIcc);
    }

    byte[] getRandomIcc() {
        return ArrayUtils.copy(randomIcc);
    }
}
