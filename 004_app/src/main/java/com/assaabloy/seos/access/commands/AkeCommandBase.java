/*
 * Runs the terminal side of an AKE exchange once the card has sent its ephemeral public key and
 * encrypted certificate. K1 and K2 come from the terminal static key and the card ephemeral key.
 * K1 decrypts the card certificate, which is parsed with the card root public key. A CMAC under K2
 * then feeds a second derivation from the terminal ephemeral key and the certificate's public
 * point, which gives the session keys and SSC. Subclasses build the commands and call one of the
 * two parseResponse entry points, and both wrap any failure in SeosException.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.InvalidSignatureException;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.domain.AkeCertificate;
import com.assaabloy.seos.access.internal.crypto.AuthenticationTemplate;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosConstants;
import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;
import java.util.Map;

/**
 * Base for AKE commands: certificate handling and session key derivation.
 */
abstract class AkeCommandBase<T> implements Command<T> {

    /**
     * Identities are the first eight bytes of a key's X coordinate, while the card's identity iec
     * is bytes 1 to 8 of its key data, which skips the first byte.
     */
    static final int IDENTITY_LENGTH = 8;
    /**
     * Opens every derivation context and the SSC input.
     */
    static final byte [] ALGORITHM_CONSTANT = HexUtils.toBytes("0909");
    static final byte K0_LABEL = 0x00;
    /**
     * Labels passed to deriveKeys, and each returned map is keyed by these same labels.
     */
    private static final byte K1_LABEL = 0x01;
    private static final byte K2_LABEL = 0x02;
    private static final byte ENC_LABEL = 0x04;
    private static final byte MAC_LABEL = 0x06;
    private static final byte KEK_ENC_LABEL = 0x05;
    private static final byte KEK_MAC_LABEL = 0x07;

    static final byte CERTIFICATE_TAG =     (byte) 0xA0;
    static final byte ENCRYPTED_CERT_TAG = (byte) 0x80;
    /**
     * The public key TLV is tag 0x81 with length 65: one encoding byte, then X and Y, which must
     * fill the remaining 64 bytes.
     */
    private static final byte PUBLIC_KEY_TAG = (byte) 0x81;
    private static final byte PUBLIC_KEY_ENCODING = (byte) 0x04;
    private static final int PUBLIC_KEY_ENCODED_LENGTH = 65;

    /**
     * When false, the KEK labels are never derived, so sk.get returns null for them in the result.
     */
    private final boolean useDynamicKek;
    private final AsymmetricAuthenticationKeyset asymmetricAuthenticationKeyset;

    AkeCommandBase(AsymmetricAuthenticationKeyset asymmetricAuthenticationKeyset, boolean useDynamicKek) {
        // The keyset is checked for null before it is stored.
        DataValidator.notNull(asymmetricAuthenticationKeyset, "akeGenesisKeyset");
        this.asymmetricAuthenticationKeyset = asymmetricAuthenticationKeyset;
        this.useDynamicKek = useDynamicKek;
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    /**
     * With privacy, the card ephemeral key arrived in an earlier step, so only the encrypted
     * certificate is read from this template.
     */
    SessionEstablishmentResult parseResponseWithPrivacy(byte[] cardEphemeralPublicKey, AuthenticationTemplate stepTwoResponse) {
        byte[] content = stepTwoResponse.getContent(AuthenticationTemplate.ENCRYPTED_CERTIFICATE);
        try {
            return parseResponse(cardEphemeralPublicKey, content);
        } catch (Exception e) {
            throw new SeosException(e);
        }
    }

    /**
     * Without privacy, the card ephemeral key (under CHALLENGE_TAG) and the encrypted certificate
     * are read from the same template.
     */
    SessionEstablishmentResult parseResponseNoPrivacy(AuthenticationTemplate authenticationTemplate) {
        byte[] ephemeralPublicKeyCardData = authenticationTemplate.getContent(AuthenticationTemplate.CHALLENGE_TAG);
        byte[] encryptedCertificate = authenticationTemplate.getContent(AuthenticationTemplate.ENCRYPTED_CERTIFICATE);
        try {
            return parseResponse(ephemeralPublicKeyCardData, encryptedCertificate);
        } catch (Exception e) {
            throw new SeosException(e);
        }
    }

    SessionEstablishmentResult parseResponse(byte[] ephemeralPublicKeyCardData, byte[] encryptedCertificate) throws InvalidSignatureException {
        byte[] iet = Arrays.copyOf(asymmetricAuthenticationKeyset.terminalEphemeralKey().getX(), IDENTITY_LENGTH);
        byte[] it =  Arrays.copyOf(asymmetricAuthenticationKeyset.terminalStaticKey().getX(), IDENTITY_LENGTH);
        byte[] iec = Arrays.copyOfRange(ephemeralPublicKeyCardData, 1, 9);
        // First derivation: terminal static key with the card ephemeral key, using context
        // ALGORITHM_CONSTANT, it and iec.
        Map<Byte, SymmetricKey> k1k2 = asymmetricAuthenticationKeyset.terminalStaticKey().deriveKeys(ephemeralPublicKeyCardData,
                new FluentOutputStream().write(ALGORITHM_CONSTANT).write(it).write(iec).toByteArray(),
                K1_LABEL, K2_LABEL);
        // The CMAC of one byte under K2 carries K2 into the session derivation as k2prim.
        byte [] k2prim = k1k2.get(K2_LABEL).cmac(new byte [1]);
        // The certificate must be decrypted before the loop below destroys K1.
        AkeCertificate certificate = decryptCertificate(k1k2.get(K1_LABEL), encryptedCertificate);

        // K1 and K2 are not needed once k2prim and the certificate exist.
        for (SymmetricKey symmetricKey : k1k2.values()) {
            symmetricKey.destroy();
        }

        // Dynamic KEK adds two labels, giving four session keys instead of two.
        byte [] labels = useDynamicKek
                ? new byte [] {ENC_LABEL, MAC_LABEL, KEK_ENC_LABEL, KEK_MAC_LABEL}
                : new byte [] {ENC_LABEL, MAC_LABEL};
        // The second context extends the first with iet and k2prim.
        Map<Byte, SymmetricKey> sk = asymmetricAuthenticationKeyset.terminalEphemeralKey()
                .deriveKeys(certificate.publicPoint(),
                        new FluentOutputStream().write(ALGORITHM_CONSTANT).write(it).write(iec).write(iet).write(k2prim).toByteArray(),
                        labels);

        // The SSC is a CMAC under the session MAC key over the constant, the three identities and
        // the root OID.
        byte [] ssc = sk.get(MAC_LABEL).
                cmac(new FluentOutputStream().write(ALGORITHM_CONSTANT).write(it).write(iec).write(iet).write(SeosConstants.getSeosRootOid()).toByteArray());

        return new SessionEstablishmentResult(EncryptionAlgorithm.AES_128, new KeyDerivationResult(sk.get(ENC_LABEL), sk.get(MAC_LABEL), sk.get(KEK_ENC_LABEL), sk.get(KEK_MAC_LABEL)), ssc);
    }

    AsymmetricAuthenticationKeyset authenticationKeyset() {
        return asymmetricAuthenticationKeyset;
    }

    private AkeCertificate decryptCertificate(SymmetricKey encryptionKey, byte[] encryptedCert) throws InvalidSignatureException {
        // Uses the same fresh 16-byte IV and flag as encryptCertificate, so the two calls mirror
        // each other.
        byte[] outputBuffer = encryptionKey.decrypt(encryptedCert, new byte[16], true);
        return AkeCertificate.parse(outputBuffer, asymmetricAuthenticationKeyset.cardRootPublicKey());
    }

    byte [] encryptCertificate(SymmetricKey encryptionKey, byte[] certificate) {
        return encryptionKey.encrypt(certificate, new byte[16], true);
    }

    /**
     * Returns the open stream so callers can append further TLVs after the 0x81 public key.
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
