/*
 * Runs the privacy step of the asymmetric key exchange: the terminal certificate is encrypted
 * under a key only the card can also derive, then the card's reply is turned into a secure
 * session. createCommand derives K0 from the terminal ephemeral private key and the stored card
 * ephemeral point, encrypts the certificate and wraps it in TLV. parseResponse hands the same
 * stored point to the base class, so both methods must see the point given at construction.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;
import java.util.Map;

import app.crypto.BerTlvTag;
import app.crypto.SecureSession;

class AkeWithPrivacyCertificateExchange extends AkeCommandBase<SecureSession> {

    private byte[] cardEphemeralPublicKey;

    AkeWithPrivacyCertificateExchange(AsymmetricAuthenticationKeyset asymmetricAuthenticationKeyset, boolean useDynamicKek,
                                      byte[] cardEphemeral) {
        super(asymmetricAuthenticationKeyset, useDynamicKek);
        DataValidator.notNull(asymmetricAuthenticationKeyset, "akeGenesisKeyset");
        // The card point must be non-empty because ex below reads from index 1, and copyOfRange
        // throws on an empty array.
        DataValidator.notEmpty(cardEphemeral, "cardEphemeral");

        this.cardEphemeralPublicKey = cardEphemeral;
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        final ApduCommand apduCommand = SeosApduFactory.generalAuthenticateEcc(authenticationKeyset().keyReference());
        final byte[] certificate = authenticationKeyset().terminalCertificate().encoded();
        final byte[] tx = Arrays.copyOf(authenticationKeyset().terminalEphemeralKey().getX(), IDENTITY_LENGTH);
        // ex is bytes 1 to 8 of the card point, the same slice parseResponse takes, so both
        // derivations use matching identities.
        final byte[] ex = Arrays.copyOfRange(cardEphemeralPublicKey, 1, 9);

        byte[] derivationLabels = new byte[]{K0_LABEL};

        // Derivation data here is ALGORITHM_CONSTANT || tx || ex, without ax, and only the K0
        // label is requested.
        Map<Byte, SymmetricKey> symmetricK0 = authenticationKeyset().terminalEphemeralKey()
                .getPrivateKey()
                .deriveKeys(cardEphemeralPublicKey, new FluentOutputStream()
                        .write(ALGORITHM_CONSTANT)
                        .write(tx)
                        .write(ex)
                        .toByteArray(), derivationLabels);

        SymmetricKey symmetricK1 = symmetricK0.get(K0_LABEL);

        // The K0 key is used to encrypt the certificate through the base method with its zero IV.
        byte[] encryptedCertificate = encryptCertificate(symmetricK1, certificate);
        FluentOutputStream certificateTlv = new FluentOutputStream()
                .write(ENCRYPTED_CERT_TAG)
                .writeLength(encryptedCertificate.length)
                .write(encryptedCertificate);
        // Nesting is the encrypted certificate TLV under tag 0x80 inside the authentication
        // template, whose length is the inner TLV's size.
        byte[] authenticationTemplate = new FluentOutputStream()
                .write(BerTlvTag.AUTH_TEMPLATE_TAG.toBytes())
                .writeLength(certificateTlv.size())
                .write(certificateTlv.toByteArray())
                .toByteArray();

        apduCommand.setData(authenticationTemplate);
        return apduCommand;
    }

    @Override
    public SecureSession parseResponse(byte[] result) {
        final BerTlvTag tagContainer = BerTlvTag.parse(result);
        // The stored card point serves as ePICCx because this reply carries only the encrypted
        // certificate.
        return parseResponseWithPrivacy(cardEphemeralPublicKey, tagContainer).sessionCrypto();
    }
}
