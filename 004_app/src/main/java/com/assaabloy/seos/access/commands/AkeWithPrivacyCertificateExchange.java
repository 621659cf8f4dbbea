/*
 * Builds the general authenticate step of an elliptic-curve key exchange in which the terminal
 * certificate travels encrypted, then turns the card's reply into session crypto. createCommand
 * derives keys from the terminal ephemeral private key and the card ephemeral public key, encrypts
 * the encoded terminal certificate with the entry under key 0, and nests the result in two
 * tag-length layers. parseResponse hands the parsed reply, with the same card key, to the base
 * class. The card key given to the constructor is the state both methods share, so one instance
 * must build the command and parse its reply.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.crypto.AuthenticationTemplate;
import com.assaabloy.seos.access.internal.crypto.SessionCrypto;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;
import java.util.Map;

class AkeWithPrivacyCertificateExchange extends AkeCommandBase<SessionCrypto> {

    /**
     * Read by createCommand for key derivation and by parseResponse for checking the reply, so it
     * must stay the same between the two calls.
     */
    private byte[] cardEphemeralPublicKey;

    /**
	 * @param akeGenesisKeyset - ake genesis key set
	 * @param useDynamicKek - whether a dynamic KEK is used
     * @param cardEphemeral - the SEOS card ephemeral public key
     */
    AkeWithPrivacyCertificateExchange(AsymmetricAuthenticationKeyset akeGenesisKeyset, boolean useDynamicKek,
            byte[] cardEphemeral) {
        super(akeGenesisKeyset, useDynamicKek);
        // Rejects a null keyset and an empty card key. A key of at least one byte keeps the
        // copyOfRange from index 1 in bounds, and a key shorter than 9 bytes is zero-padded to 8
        // bytes by that copy.
        DataValidator.notNull(akeGenesisKeyset, "akeGenesisKeyset");
        DataValidator.notEmpty(cardEphemeral, "cardEphemeral");
        this.cardEphemeralPublicKey = cardEphemeral;
    }

    @Override
    public boolean supportsSecureMessaging() {
        // False, because the session this command yields does not exist yet when it is sent.
        return false;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        final ApduCommand akeCmd = SeosApduFactory.generalAuthenticateEcc(
                authenticationKeyset().keyReference()
        );

        // Encoded terminal certificate
        byte[] encodedCertT = authenticationKeyset().terminalCertificate().encoded();

        // IT
        byte[] it = Arrays.copyOf(authenticationKeyset().terminalEphemeralKey().getX(), 8);

        // IEC

        byte[] iec = Arrays.copyOfRange(cardEphemeralPublicKey, 1, 9);

        // K0 = Elliptic_Curve_DH(dIFD, QEC)
        Map<Byte, SymmetricKey> k0 = authenticationKeyset().terminalEphemeralKey().getPrivateKey()
                .deriveKeys(cardEphemeralPublicKey,
                        new FluentOutputStream()
                                .write(ALGORITHM_CONSTANT)
                                .write(it)
                                .write(iec)
                                .toByteArray(), (byte) 0);

        SymmetricKey encryptionKey = k0.get((byte) 0);

        // Encrypted certificate, coded with tag and length

        byte[] privIfd = encryptCertificate(encryptionKey, encodedCertT);
        // The inner layer is tag 0x80, the encrypted certificate's length, then its bytes. It is
        // built first because its size is the length written into the outer authentication
        // template.
        FluentOutputStream certificate = new FluentOutputStream()
                .write((byte) 0x80)
                .writeLength(privIfd.length)
                .write(privIfd);

        FluentOutputStream commandData = new FluentOutputStream()
                .write(AuthenticationTemplate.AUTHENTICATION_TEMPLATE_TAG.toBytes())
                .writeLength(certificate.size())
                .write(certificate.toByteArray());
        akeCmd.setData(commandData.toByteArray());
        return akeCmd;
    }

    @Override
    public SessionCrypto parseResponse(byte[] data) {
        AuthenticationTemplate stepTwoResponse = AuthenticationTemplate.parse(data);
        // Only the sessionCrypto part of what the base class returns is kept as this command's
        // result.
        return parseResponseWithPrivacy(cardEphemeralPublicKey, stepTwoResponse).sessionCrypto();
    }

}
