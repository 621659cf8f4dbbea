/*
 * Models an AKE authentication keyset: encoded key flags followed by an A0 structure. That
 * structure holds a private key under tag 80 and then either a certificate (A1) with the IFD root
 * public key (82) or, in the X.509 form, tags naming a certificate (91) and a root public key
 * (92). Each constructor builds one form. seosData picks the encoding by whether certificate is
 * set, and Parser reverses it, choosing the form by the certificate object's tag.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.EccPrivateKeyBc;
import com.assaabloy.seos.access.crypto.EccPublicKey;
import com.assaabloy.seos.access.crypto.EccPublicKeyBc;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.Arrays;

public class AkeKeysetObject extends KeysetObject<AuthenticationKeysetFlags> {

    /**
     * Single-byte tags for the nested TLV objects; the X509_ variants mark the form that stores
     * tag references instead of key material.
     */
    public final static byte[] PUBLIC_KEY_TAG = HexUtils.toBytes("82");
    public final static byte[] CERTIFICATE_TAG = HexUtils.toBytes("A1");
    public final static byte[] X509_PUBLIC_KEY_TAG = HexUtils.toBytes("92");
    public final static byte[] X509_CERTIFICATE_TAG = HexUtils.toBytes("91");
    public final static byte[] PRIVATE_KEY_TAG = HexUtils.toBytes("80");
    public final static byte[] AKE_STRUCTURE_TAG = HexUtils.toBytes("A0");

    private final EccPrivateKey privateKey;

    /**
     * Set only by the first constructor, together with ifdRootKey; in the X.509 form both stay
     * null, and a non-null certificate is what seosData uses to choose the certificate encoding.
     */
    private AkeCertificate certificate;
    private EccPublicKey ifdRootKey;
    /**
     * Set only by the second constructor; in the certificate form both stay null, which is what
     * isX509 relies on.
     */
    private SeosTag x509CertificateTag;
    private SeosTag rootPublicKeyTag;

    public AkeKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags flags, EccPrivateKey privateKey, AkeCertificate certificate, EccPublicKey ifdRootKey) {
        super(keyNumber, flags);
        DataValidator.notNull(privateKey, "privateKeyFlags");
        DataValidator.notNull(certificate, "certificate");
        DataValidator.notNull(ifdRootKey, "ifdRootKey");

        this.privateKey = privateKey;
        this.certificate = certificate;
        this.ifdRootKey = ifdRootKey;
    }

    public AkeKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags flags, EccPrivateKey privateKey, SeosTag x509CertificateTag, SeosTag rootPublicKeyTag) {
        super(keyNumber, flags);
        DataValidator.notNull(privateKey, "privateKeyFlags");
        DataValidator.notNull(x509CertificateTag, "x509CertificateTag");
        DataValidator.notNull(rootPublicKeyTag, "rootPublicKeyTag");

        this.privateKey = privateKey;
        this.x509CertificateTag = x509CertificateTag;
        this.rootPublicKeyTag = rootPublicKeyTag;
    }

    static class Parser implements Parsable<AkeKeysetObject> {
        @Override
        public AkeKeysetObject parse(SeosTag keyTag, SeosTag secondByte, byte[] data) {
            KeyNumber keyNumber = KeyNumber.fromSeosTag(keyTag);
            AuthenticationKeysetFlags flags = AuthenticationKeysetFlags.fromKeysetData(data);

            try {
                // Flag bytes lead the data, so the nested objects are read from the bytes after
                // getFlagSize.
                SeosInputStream seosIn = new SeosInputStream(Arrays.copyOfRange(data, flags.getFlagSize(), data.length));
                SeosObject akeStructure = seosIn.readObject();
                // The structure's content holds three objects in fixed order: the private key,
                // then the certificate or certificate tag, then the public key or public key tag.
                SeosInputStream akeIn = new SeosInputStream(akeStructure.seosData());
                SeosObject privateKey = akeIn.readObject();
                SeosObject certificate = akeIn.readObject();
                SeosObject publicKey = akeIn.readObject();

                // Only an A1 tag selects the certificate form; any other tag is read as the X.509
                // form.
                if(Arrays.equals(certificate.seosTag().toBytes(), CERTIFICATE_TAG)) {
                    return new AkeKeysetObject(
                            keyNumber,
                            flags,
                            new EccPrivateKeyBc(privateKey.seosData()),
                            AkeCertificate.parse(certificate.seosData()),
                            new EccPublicKeyBc(publicKey.seosData()));
                } else {
                    // In this form the object contents are tag values, turned into integers
                    // through their hex text, so content 01 02 becomes SeosTag(0x0102); empty
                    // content or a value over 7FFFFFFF makes Integer.parseInt throw
                    // NumberFormatException.
                    return new AkeKeysetObject(
                            keyNumber,
                            flags,
                            new EccPrivateKeyBc(privateKey.seosData()),
                            new SeosTag(Integer.parseInt(HexUtils.toHex(certificate.seosData()),16)),
                            new SeosTag(Integer.parseInt(HexUtils.toHex(publicKey.seosData()),16)));
                }

            } catch (IOException e) {
                throw new SeosException("Failed to parse AKE keyset object");
            }
        }

        @Override
        public boolean canParse(SeosTag keyTag, SeosTag secondByte, byte[] data) {

            // Accepted only for a keyset key tag whose flags mark the key type as AKE
            // authentication.
            return KeyNumber.isKeysetTag(keyTag) &&
                    KeysetFlags.getKeyType(data) == KeysetFlags.KeyType.AUTHENTICATION_KEY_AKE
                    ;
        }
    }

    @Override
    public byte[] seosData() {
        byte[] asymmetricKey = privateKey.getBytes();
        byte[] akeStructure;
        // The certificate form writes 80, A1 and 82 objects; otherwise the X.509 form writes 80,
        // 91 and 92 with the stored tags' bytes.
        if(certificate != null) {
            byte[] certificateData = certificate.encoded();
            // The root key is emitted as its uncompressed point, the content the parser later
            // hands to EccPublicKeyBc.
            byte[] ifdRootKeyData = ifdRootKey.uncompressedPoint();
            byte[] akeStructureData = new FluentOutputStream()
                    .write(PRIVATE_KEY_TAG).writeLength(asymmetricKey.length).write(asymmetricKey)
                    .write(CERTIFICATE_TAG).writeLength(certificateData.length).write(certificateData)
                    .write(PUBLIC_KEY_TAG).writeLength(ifdRootKeyData.length).write(ifdRootKeyData)
                    .toByteArray();
            akeStructure = akeStructureData;
        } else {
            byte[] x509CertificateData = x509CertificateTag.toBytes();
            byte[] rootPublicKeyData = rootPublicKeyTag.toBytes();
            byte[] akeStructureData = new FluentOutputStream()
                    .write(PRIVATE_KEY_TAG).writeLength(asymmetricKey.length).write(asymmetricKey)
                    .write(X509_CERTIFICATE_TAG).writeLength(x509CertificateData.length).write(x509CertificateData)
                    .write(X509_PUBLIC_KEY_TAG).writeLength(rootPublicKeyData.length).write(rootPublicKeyData)
                    .toByteArray();
            akeStructure = akeStructureData;
        }

        // Output is the encoded flags followed by one A0 object wrapping the structure, matching
        // what Parser.parse strips and reads.
        return new FluentOutputStream()
                .write(getKeyFlags().encode())
                .write(new FluentOutputStream()
                        .write(AKE_STRUCTURE_TAG)
                        .writeLength(akeStructure.length)
                        .write(akeStructure)
                        .toByteArray())
                .toByteArray();
    }

    public EccPrivateKey privateKey() {
        return privateKey;
    }

    AkeCertificate certificate() {
        return certificate;
    }

    EccPublicKey ifdRootKey() {
        return ifdRootKey;
    }

    public SeosTag x509CertificateTag() {
        return x509CertificateTag;
    }

    public SeosTag rootPublicKeyTag() {
        return rootPublicKeyTag;
    }

    public boolean isX509(){
        return x509CertificateTag != null;
    }
}
