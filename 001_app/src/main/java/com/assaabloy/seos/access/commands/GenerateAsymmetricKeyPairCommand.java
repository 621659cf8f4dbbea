/*
 * Asks the card to generate an asymmetric key pair under a key number and returns the value the
 * card sends back in its response template. The request data is a single template tagged 0x4D. It
 * nests a 0x90 entry for the X.509 certificate tag, a 0x91 entry for the root public key tag and,
 * only when a CSR tag was given, a 0x92 entry. The command may run under secure messaging.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.internal.auth.ResponseTemplate;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

class GenerateAsymmetricKeyPairCommand implements Command<byte[]> {
    private static final byte DATA_TEMPLATE_TAG = (byte) 0x4D;

    private static final byte CERTIFICATE_TAG = (byte) 0x90;
    private static final byte ROOT_PUBLIC_KEY_TAG = (byte) 0x91;
    private static final byte CSR_TAG = (byte) 0x92;

    private final KeyNumber keyNumber;
    private final SeosTag x509CertificateTag;
    private final SeosTag rootPublicKeyTag;
    /**
     * Not final because only the four-argument constructor sets it. It stays null when the command
     * is built with three arguments, which drops the 0x92 entry and shows null in toString.
     */
    private SeosTag csrTag;

    GenerateAsymmetricKeyPairCommand(KeyNumber keyNumber, SeosTag x509CertificateTag, SeosTag rootPublicKeyTag) {
        // Each argument is checked with DataValidator.notNull before any field is set.
        DataValidator.notNull(keyNumber, "keyNumber");
        DataValidator.notNull(x509CertificateTag, "x509CertificateTag");
        DataValidator.notNull(rootPublicKeyTag, "rootPublicKeyTag");

        this.keyNumber = keyNumber;
        this.x509CertificateTag = x509CertificateTag;
        this.rootPublicKeyTag = rootPublicKeyTag;
    }

    GenerateAsymmetricKeyPairCommand(KeyNumber keyNumber, SeosTag x509CertificateTag, SeosTag rootPublicKeyTag, SeosTag csrTag) {
        this(keyNumber, x509CertificateTag, rootPublicKeyTag);

        // Checked after the delegated constructor, so the other three arguments are validated
        // first.
        DataValidator.notNull(csrTag, "csrTag");
        this.csrTag = csrTag;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        ApduCommand apduCommand = SeosApduFactory.generaAsymmetricKeyPairCommand(keyNumber.keyReference(false));

        byte[] x509 = x509CertificateTag.toBytes();
        byte[] rootPublicKey = rootPublicKeyTag.toBytes();

        // Each inner entry is tag, length, value, kept as a stream so its full encoded size,
        // length bytes included, can be summed below.
        FluentOutputStream tlvRootCert = new FluentOutputStream().write(CERTIFICATE_TAG).writeLength(x509.length).write(x509);
        FluentOutputStream tlvRootPublicKey  = new FluentOutputStream().write(ROOT_PUBLIC_KEY_TAG).writeLength(rootPublicKey.length).write(rootPublicKey);

        // Stays an empty array when there is no CSR, so it adds zero to the outer length and
        // writes no bytes.
        byte[] csr = new byte[0];
        if (csrTag != null) {
            csr = new FluentOutputStream()
                .write(CSR_TAG)
                .writeLength(csrTag.toBytes().length)
                .write(csrTag.toBytes()).toByteArray();
        }

        apduCommand.setData(new FluentOutputStream()
            .write(DATA_TEMPLATE_TAG)
            .writeLength(tlvRootCert.size() + tlvRootPublicKey.size() + csr.length)
            .write(tlvRootCert.toByteArray())
            .write(tlvRootPublicKey.toByteArray())
            .write(csr)
            .toByteArray());

        return apduCommand;
    }

    @Override
    public byte[] parseResponse(byte[] responseData) {
        ResponseTemplate container;
        // The value under ResponseTemplate.dataTag is returned; a response without that tag throws
        // a SeosException.
        if ((container = ResponseTemplate.parse(responseData)).hasTag(ResponseTemplate.dataTag)) {
            return container.getTagValue(ResponseTemplate.dataTag);
        } else {
            throw new SeosException("Invalid response, expected public point tag in the response template");
        }
    }

    @Override
    public boolean supportsSecureMessaging() {
        return true;
    }

    @Override
    public String toString() {
        return String.format("Generate Asymmetric Key Pair {keyNumber = %1$s, x509CertificateTag = %2$s, rootPublicKeyTag = %3$s, csrTag = %4$s", keyNumber, x509CertificateTag.toHexString(), rootPublicKeyTag.toHexString(), csrTag != null ? csrTag.toHexString() : null);
    }
}
