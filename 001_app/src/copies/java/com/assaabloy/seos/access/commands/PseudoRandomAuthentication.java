/*
 * Performs mutual authentication in which the ICC key and ICC random are derived locally from the
 * authentication keys and a counter. The constructor derives them and draws the IFD nonces.
 * initIfdRandomsFromApduCommand can replace those nonces with the IFD values recovered from a
 * built command. createCommand sends the cryptogram under the keyset reference, and parseResponse
 * builds the session from all four values.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.SymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.util.ArrayUtils;

import java.util.Arrays;

import app.crypto.BerTlvTag;
import app.crypto.CryptogramUtil;
import app.crypto.SecureSession;
import app.crypto.SessionFactory2;
import app.crypto.SessionKeyDeriver;
import app.crypto.SessionRandoms;

public class PseudoRandomAuthentication implements Command<SecureSession> {
    private final SelectionResult selectionResult;
    private final short counter;
    private final SymmetricKeyPair authenticationKeys;
    final private SymmetricAuthenticationKeyset symmetricAuthenticationKeyset;

    private byte[] keyIcc;
    private byte[] keyIfd;
    private byte[] randomIfd;
    private byte[] randomIcc;

    PseudoRandomAuthentication(SymmetricAuthenticationKeyset symmetricAuthenticationKeyset, int uidCounter, SelectionResult selectionResult, boolean useExtendedLength) {
        this.symmetricAuthenticationKeyset = symmetricAuthenticationKeyset;
        // Narrowing to short keeps only the low 16 bits, so 65537 becomes 1.
        counter = (short) uidCounter;
        this.selectionResult = selectionResult;
        authenticationKeys = symmetricAuthenticationKeyset.authenticationKeys(selectionResult);
        keyIfd = CryptogramUtil.generateNonce(useExtendedLength);
        randomIfd = CryptogramUtil.generateShortNonce(useExtendedLength);
        SessionKeyDeriver.DerivedKeys deriedKeys = SessionKeyDeriver.deriveSessionKeys(authenticationKeys, counter);
        keyIcc = deriedKeys.getKeyIcc();
        randomIcc = deriedKeys.getRandomIcc();
    }

    public void initIfdRandomsFromApduCommand(ApduCommand apduCommand) {
        final BerTlvTag berTlvTag = BerTlvTag.parse(apduCommand.getData());
        final byte[] berTlvTagValue = berTlvTag.getValue(BerTlvTag.TAG_IFD_DATA);

        // Drops the last 8 bytes of the IFD data value before decryption, so a 40-byte value
        // leaves 32 bytes of ciphertext. A value shorter than 8 bytes makes copyOf throw.
        final byte[] encryptedIfdData = Arrays.copyOf(berTlvTagValue, berTlvTagValue.length - 8);

        // The IV is a fresh, all-zero array one cipher block long.
        final byte[] iv = new byte[authenticationKeys.encryptionAlgorithm().blockSize()];

        final byte[] ifdData = authenticationKeys.encryptionKey().decrypt(encryptedIfdData, iv, false);
        // The IFD random comes from plaintext bytes 0 to 7 and the IFD key from bytes 16 to 31;
        // bytes 8 to 15 are skipped. A plaintext of 16 to 31 bytes leaves zero padding in the key,
        // and a shorter one throws.
        randomIfd = Arrays.copyOfRange(ifdData, 0, 8);
        keyIfd = Arrays.copyOfRange(ifdData, 16, 32);
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        BerTlvTag ifdData = CryptogramUtil.buildCryptogram(authenticationKeys, randomIfd, randomIcc, keyIfd);
        return SeosApduFactory.mutualAuthenticationCommand(symmetricAuthenticationKeyset.keyReference(), ifdData.toBytes());
    }

    @Override
    public SecureSession parseResponse(byte[] data) {
        if (data != null) {
            // The return value is not used. With null data the call is skipped, and the session is
            // built from the stored values alone.
            CryptogramUtil.decryptWithCounter(data, authenticationKeys, counter, randomIfd);
        }

        SessionRandoms sessionRandoms = new SessionRandoms(randomIfd, randomIcc, keyIfd, keyIcc);
        return SessionFactory2.createSession(selectionResult.encryptionAlgorithm(), selectionResult.hashAlgorithm(), sessionRandoms);
    }

    byte[] getKeyIcc() {
        return ArrayUtils.copy(keyIcc);
    }

    byte[] getRandomIcc() {
        return ArrayUtils.copy(randomIcc);
    }
}
