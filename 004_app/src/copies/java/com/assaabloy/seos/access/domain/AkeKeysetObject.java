/*
 * Holds an AKE keyset's private key, certificate and IFD root public key, and turns them into
 * keyset bytes and back. seosData writes the encoded flags, then an A0 object that nests three
 * tag-length-value items in a fixed order: private key, certificate, public key. Parser undoes
 * this by skipping the flag bytes and reading the three nested items by position. The write order
 * and the read order must therefore stay the same.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.EccPrivateKeyBc;
import com.assaabloy.seos.access.crypto.EccPublicKey;
import com.assaabloy.seos.access.crypto.EccPublicKeyBc;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.Arrays;

/**
 * An ADF Entity (keyset) containing private key, public key, and certificate for AKE.
 */
public class AkeKeysetObject extends KeysetObject<AuthenticationKeysetFlags> {

    public static final byte[] PUBLIC_KEY_TAG = HexUtils.toBytes("82");
    public static final byte[] CERTIFICATE_TAG = HexUtils.toBytes("A1");
    public static final byte[] PRIVATE_KEY_TAG = HexUtils.toBytes("80");
    public static final byte[] AKE_STRUCTURE_TAG = HexUtils.toBytes("A0");

    private final EccPrivateKey privateKey;
    private final AkeCertificate certificate;
    private final EccPublicKey ifdRootKey;

    public AkeKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags flags, EccPrivateKey privateKey, AkeCertificate certificate, EccPublicKey ifdRootKey) {
        super(keyNumber, flags);

        DataValidator.notNull(privateKey, "privateKeyFlags");
        DataValidator.notNull(certificate, "certificate");
        DataValidator.notNull(ifdRootKey, "ifdRootKey");

        this.privateKey = privateKey;
        this.certificate = certificate;
        this.ifdRootKey = ifdRootKey;
    }

    /**
     * Resulting layout: flags bytes, then A0 L { 80 L private key, A1 L certificate, 82 L public
     * key as an uncompressed point }, where each L is the length of the value that follows it.
     */
    @Override
    public byte[] seosData() {

        byte[] privateKeyBytes = privateKey.getBytes();
        byte[] certificateBytes = certificate.encoded();
        byte[] publicKeyBytes = ifdRootKey.uncompressedPoint();

        // The inner content is built first so that its total length is known before the A0 length
        // field is written.
        byte[] akeKeyContent = new FluentOutputStream()
                .write(PRIVATE_KEY_TAG).writeLength(privateKeyBytes.length).write(privateKeyBytes)
                .write(CERTIFICATE_TAG).writeLength(certificateBytes.length).write(certificateBytes)
                .write(PUBLIC_KEY_TAG).writeLength(publicKeyBytes.length).write(publicKeyBytes)
                .toByteArray();

        // The flags are written without a tag of their own, which is why the parser strips exactly
        // getFlagSize bytes before it reads any objects.
        return new FluentOutputStream()
                .write(getKeyFlags().encode())
                .write(
                        new FluentOutputStream()
                                .write(AKE_STRUCTURE_TAG)
                                .writeLength(akeKeyContent.length)
                                .write(akeKeyContent)
                                .toByteArray()
                )
                .toByteArray();
    }

    EccPrivateKey privateKey() {
        return privateKey;
    }

    AkeCertificate certificate() {
        return certificate;
    }

    EccPublicKey ifdRootKey() {
        return ifdRootKey;
    }

    /**
     * Rebuilds an AkeKeysetObject from keyset data. parse does not check the key type itself, so
     * it relies on canParse having accepted the data first.
     */
    static class Parser implements Parsable<AkeKeysetObject> {
        @Override
        public AkeKeysetObject parse(SeosTag seosTag, SeosTag responseTag, byte[] data) {
            final KeyNumber keyNumber = KeyNumber.fromSeosTag(seosTag);
            final AuthenticationKeysetFlags flags = AuthenticationKeysetFlags.fromKeysetData(data);

            try {
                // The envelope is the single A0 object after the flags, and its payload is opened
                // as a second stream that holds the three items.
                final SeosInputStream envelopeReader = new SeosInputStream(Arrays.copyOfRange(data, flags.getFlagSize(), data.length));
                final SeosInputStream contentReader = new SeosInputStream(envelopeReader.readObject().seosData());

                // Items are taken by position, not by tag, matching the order in which seosData
                // writes them.
                final SeosObject privateKey = contentReader.readObject();
                final SeosObject certificate = contentReader.readObject();
                final SeosObject publicKey = contentReader.readObject();

                return new AkeKeysetObject(
                        keyNumber,
                        flags,
                        new EccPrivateKeyBc(privateKey.seosData()),
                        AkeCertificate.parse(certificate.seosData()),
                        new EccPublicKeyBc(publicKey.seosData())
                );
            } catch (IOException e) {
                // An IOException from either stream comes out as a SeosException, which keeps
                // parse free of checked exceptions.
                throw new SeosException("Failed to parse AKE keyset object");
            }
        }

        /**
         * Accepts only keyset tags whose data reports the AUTHENTICATION_KEY_AKE key type, so
         * other keyset types are left for other parsers.
         */
        @Override
        public boolean canParse(SeosTag seosTag, SeosTag responseTag, byte[] data) {
            return KeyNumber.isKeysetTag(seosTag)
                    && KeysetFlags.getKeyType(data) == KeysetFlags.KeyType.AUTHENTICATION_KEY_AKE;
        }
    }
}
