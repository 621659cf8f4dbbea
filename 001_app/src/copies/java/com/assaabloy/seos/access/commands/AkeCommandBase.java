/*
 * Core of the asymmetric key exchange commands: subclasses build the request, and parseResponse
 * turns the card's ephemeral point and encrypted certificate into AES-128 session keys. K1 and K2
 * come from the terminal static key; K1 decrypts and checks the card certificate and K2 yields Y.
 * The session keys then come from the terminal ephemeral key and the certificate's public point.
 * The keyset is held for the object's life and read by every step, and the dynamic KEK flag adds
 * two key-encryption keys.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.InvalidSignatureException;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.domain.AkeCertificate;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosConstants;
import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;
import java.util.Map;

import app.crypto.BerTlvTag;

abstract class AkeCommandBase<T> implements Command<T> {
    /**
     * Number of leading X-coordinate bytes used as the tx, ax and ex identities in the derivation
     * data.
     */
    static final int IDENTITY_LENGTH = 8;
    static final byte[] ALGORITHM_CONSTANT = HexUtils.toBytes("0909");
    static final byte K0_LABEL = 0;
    private static final byte K1_LABEL = 1;
    private static final byte K2_LABEL = 2;
    private static final byte ENC_LABEL = 4;
    private static final byte MAC_LABEL = 6;
    private static final byte KEK_ENC_LABEL = 5;
    private static final byte KEK_MAC_LABEL = 7;

    static final byte CERTIFICATE_TAG = (byte) 0xA0;
    static final byte ENCRYPTED_CERT_TAG = (byte) 0x80;
    private static final byte PUBLIC_KEY_TAG = (byte) 0x81;
    private static final byte PUBLIC_KEY_ENCODING = 0x04;
    /**
     * 65 is one encoding byte plus two 32-byte coordinates, so getX and getY must each give 32
     * bytes for this length to match the content ephemeralPublicKey writes.
     */
    private static final int PUBLIC_KEY_ENCODED_LENGTH = 65;

    private final boolean useDynamicKek;
    private final AsymmetricAuthenticationKeyset asymmetricAuthenticationKeyset;


    AkeCommandBase(AsymmetricAuthenticationKeyset akeGenesisKeyset, boolean usingDynamicKek) {
        DataValidator.notNull(akeGenesisKeyset, "akeGenesisKeyset");
        this.asymmetricAuthenticationKeyset = akeGenesisKeyset;
        this.useDynamicKek = usingDynamicKek;
    }

    private AkeCertificate decryptCertificate(SymmetricKey symmetricK1, byte[] certificate) throws InvalidSignatureException {
        byte[] iv = new byte[16];
        // Uses a fresh 16-byte zero IV, matching encryptCertificate; parse then checks the
        // plaintext against the card root public key and may throw InvalidSignatureException.
        byte[] decryptedCertificate = symmetricK1.decrypt(certificate, iv, true);
        return AkeCertificate.parse(decryptedCertificate, asymmetricAuthenticationKeyset.cardRootPublicKey());
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    /**
     * The card's ephemeral point comes from the caller here, not from the response; any failure, a
     * bad signature included, is rethrown as SeosException.
     */
    SessionEstablishmentResult parseResponseWithPrivacy(byte[] ePICCx, BerTlvTag tagContainer) {
        byte[] certificate = tagContainer.getTagValue(BerTlvTag.ENCRYPTED_CERTIFICATE_TAG);

        try {
            return parseResponse(ePICCx, certificate);
        } catch (Exception e) {
            throw new SeosException(e);
        }
    }

    /**
     * Without privacy the card's ephemeral point sits in the challenge tag of the same response as
     * the certificate.
     */
    SessionEstablishmentResult parseResponseNoPrivacy(BerTlvTag tagContainer) {
        byte[] ePICCx = tagContainer.getTagValue(BerTlvTag.CHALLENGE_TAG);
        byte[] certificate = tagContainer.getTagValue(BerTlvTag.ENCRYPTED_CERTIFICATE_TAG);

        try {
            return parseResponse(ePICCx, certificate);
        } catch (Exception e) {
            throw new SeosException(e);
        }
    }


    SessionEstablishmentResult parseResponse(byte[] ePICCx, byte[] certificate) throws InvalidSignatureException {
        // ex skips the first byte of ePICCx and keeps bytes 1 to 8; copyOfRange zero-pads ex if
        // ePICCx is shorter than nine bytes and throws if it is empty.
        byte[] tx = Arrays.copyOf(asymmetricAuthenticationKeyset.terminalEphemeralKey().getX(), IDENTITY_LENGTH);
        byte[] ax = Arrays.copyOf(asymmetricAuthenticationKeyset.terminalStaticKey().getX(), IDENTITY_LENGTH);
        byte[] ex = Arrays.copyOfRange(ePICCx, 1, 9);

        // Derivation data is ALGORITHM_CONSTANT || ax || ex; both keys are then looked up by their
        // label bytes.
        Map<Byte, SymmetricKey> symmetricK1K2 = asymmetricAuthenticationKeyset.terminalStaticKey()
                .deriveKeys(ePICCx, new FluentOutputStream().write(ALGORITHM_CONSTANT).write(ax).write(ex).toByteArray(), K1_LABEL, K2_LABEL);
        SymmetricKey symmetricK1 = symmetricK1K2.get(K1_LABEL);
        SymmetricKey symmetricK2 = symmetricK1K2.get(K2_LABEL);
        // Y is K2's CMAC over one zero byte and ties this first derivation into the session key
        // derivation below.
        byte[] Y = symmetricK2.cmac(new byte[1]);
        AkeCertificate akeCertificate = decryptCertificate(symmetricK1, certificate);
        // K1 and K2 must stay alive until Y is computed and the certificate decrypted; moving this
        // loop earlier would break both steps.
        for(SymmetricKey symmetricKey : symmetricK1K2.values()) {
            symmetricKey.destroy();
        }

        byte[] derivationLabels = this.useDynamicKek ?
                new byte[] {ENC_LABEL, MAC_LABEL, KEK_ENC_LABEL, KEK_MAC_LABEL} :
                new byte[] {ENC_LABEL, MAC_LABEL};

        // Derivation data ALGORITHM_CONSTANT || ax || ex || tx || Y makes the session keys depend
        // on both exchanges.
        Map<Byte, SymmetricKey> asymmetricKeys = asymmetricAuthenticationKeyset.terminalEphemeralKey().deriveKeys(
                akeCertificate.publicPoint(), new FluentOutputStream().write(ALGORITHM_CONSTANT).write(ax).write(ex).write(tx).write(Y).toByteArray(), derivationLabels);

        byte[] msg = new FluentOutputStream()
                .write(ALGORITHM_CONSTANT)
                .write(ax)
                .write(ex)
                .write(tx)
                .write(SeosConstants.getSeosRootOid())
                .toByteArray();
        // addValue is the new MAC key's CMAC over the identities with the Seos root OID in place
        // of Y.
        byte[] addValue = asymmetricKeys.get(MAC_LABEL).cmac(msg);

        KeyDerivationResult keyDerivationResult;

        // KEK keys are null when dynamic KEK is not used
        keyDerivationResult = new KeyDerivationResult(
                asymmetricKeys.get(ENC_LABEL),
                asymmetricKeys.get(MAC_LABEL),
                asymmetricKeys.get(KEK_ENC_LABEL),
                asymmetricKeys.get(KEK_MAC_LABEL)
        );

        return new SessionEstablishmentResult(
                EncryptionAlgorithm.AES_128,
                keyDerivationResult,
                addValue
        );
    }

    AsymmetricAuthenticationKeyset authenticationKeyset() {
        return asymmetricAuthenticationKeyset;
    }

    /**
     * Counterpart of decryptCertificate, with the same fresh 16-byte zero IV.
     */
    byte[] encryptCertificate(SymmetricKey symmetricK1, byte[] certificate) {
        byte[] iv = new byte[16];
        return symmetricK1.encrypt(certificate, iv, true);
    }

    /**
     * Returns the open stream so callers can read size() for their template length before taking
     * the bytes.
     */
    FluentOutputStream ephemeralPublicKey() {
        return new FluentOutputStream()
                .write(PUBLIC_KEY_TAG)
                .writeLength(PUBLIC_KEY_ENCODED_LENGTH)
                .write(PUBLIC_KEY_ENCODING)
                .write(asymmetricAuthenticationKeyset.terminalEphemeralKey().getX())
                .write(asymmetricAuthenticationKeyset.terminalEphemeralKey().getY());
    }

}
