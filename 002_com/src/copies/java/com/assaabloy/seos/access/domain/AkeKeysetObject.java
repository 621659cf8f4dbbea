/*
 * Models an AKE authentication keyset in one of two forms and encodes or decodes it as Seos data.
 * The certificate form holds a private key, an AKE certificate and an IFD root public key. The
 * X509 form holds two tags naming where the X509 certificate and the root public key are kept, and
 * may also hold a private key. seosData writes the flag bytes followed by an A0 structure of three
 * tag-length-value fields, and the nested Parser reads the same layout back, choosing the form
 * from the tag of the second field.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.EccPrivateKeyBc;
import com.assaabloy.seos.access.crypto.EccPublicKey;
import com.assaabloy.seos.access.crypto.EccPublicKeyBc;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.Arrays;

/**
 * Authentication keyset object for AKE, holding either a certificate based
 * key structure or an X509 tag based one.
 */
public class AkeKeysetObject extends KeysetObject<AuthenticationKeysetFlags> {

    /**
     * Written as the private key bytes when the X509 form has no key, giving an 80 field of length
     * zero; the parser reads such a field as "no private key".
     */
    private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    /**
     * Tags used inside the A0 structure by the certificate form.
     */
    public static final byte[] PUBLIC_KEY_TAG = HexUtils.toBytes("82");
    public static final byte[] CERTIFICATE_TAG = HexUtils.toBytes("A1");

    /**
     * Tags used by the X509 form, whose fields hold tag numbers rather than key material.
     */
    public static final byte[] X509_PUBLIC_KEY_TAG = HexUtils.toBytes("92");
    public static final byte[] X509_CERTIFICATE_TAG = HexUtils.toBytes("91");

    public static final byte[] PRIVATE_KEY_TAG = HexUtils.toBytes("80");

    public static final byte[] AKE_STRUCTURE_TAG = HexUtils.toBytes("A0");

    private EccPrivateKey privateKey;
    /**
     * Set only by the certificate-form constructor; seosData uses its presence to pick that
     * layout.
     */
    private AkeCertificate certificate;
    private EccPublicKey ifdRootKey;
    
    /**
     * Set only by the two X509 constructors; isX509 checks this field.
     */
    private  SeosTag x509CertificateTag;
    private  SeosTag rootPublicKeyTag;

    public AkeKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags keyFlags, EccPrivateKey privateKey,
            AkeCertificate certificate, EccPublicKey ifdRootKey) {
        super(keyNumber, keyFlags);
        DataValidator.notNull(privateKey, "privateKeyFlags");
        DataValidator.notNull(certificate, "certificate");
        DataValidator.notNull(ifdRootKey, "ifdRootKey");

        this.privateKey = privateKey;
        this.certificate = certificate;
        this.ifdRootKey = ifdRootKey;
    }
    
    /**
     * X509 form with a private key; certificate and ifdRootKey stay null.
     */
    public AkeKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags keyFlags, EccPrivateKey privateKey,
            SeosTag x509CertificateTag, SeosTag rootPublicKeyTag) {
        super(keyNumber, keyFlags);
        DataValidator.notNull(privateKey, "privateKeyFlags");
        DataValidator.notNull(x509CertificateTag, "x509CertificateTag");
        DataValidator.notNull(rootPublicKeyTag, "rootPublicKeyTag");

        this.privateKey = privateKey;
        this.x509CertificateTag = x509CertificateTag;
        this.rootPublicKeyTag = rootPublicKeyTag;
    }
    
    /**
     * X509 form without a private key; seosData then writes an empty private key field.
     */
    public AkeKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags keyFlags,
            SeosTag x509CertificateTag, SeosTag rootPublicKeyTag) {
        super(keyNumber, keyFlags);
        DataValidator.notNull(x509CertificateTag, "x509CertificateTag");
        DataValidator.notNull(rootPublicKeyTag, "rootPublicKeyTag");

        this.x509CertificateTag = x509CertificateTag;
        this.rootPublicKeyTag = rootPublicKeyTag;
    }
    
    @Override
    public byte[] seosData() {
        byte[] akeStructure;
        if (null != certificate) {
            byte[] privateKeyBytes = privateKey.getBytes();
            byte[] certificateBytes = certificate.encoded();
            byte[] ifdRootKeyBytes = ifdRootKey.uncompressedPoint();

            // Certificate form: the private key bytes, the encoded certificate and the root key as
            // an uncompressed point, each written as tag, length and value in a fixed order that
            // the parser depends on.
            akeStructure = new FluentOutputStream().write(PRIVATE_KEY_TAG)
                    .writeLength(privateKeyBytes.length).write(privateKeyBytes).write(CERTIFICATE_TAG)
                    .writeLength(certificateBytes.length).write(certificateBytes)
                    .write(PUBLIC_KEY_TAG).writeLength(ifdRootKeyBytes.length).write(ifdRootKeyBytes)
                    .toByteArray();
        } else {
            // X509 form: the second and third fields carry the bytes of the referenced tags.
            byte[] privateKeyBytes = (null != privateKey) ? privateKey.getBytes() : EMPTY_BYTE_ARRAY;
            byte[] x509CertificateTagBytes = x509CertificateTag.toBytes();
            byte[] rootPublicKeyTagBytes = rootPublicKeyTag.toBytes();

            akeStructure = new FluentOutputStream().write(PRIVATE_KEY_TAG)
                    .writeLength(privateKeyBytes.length).write(privateKeyBytes)
                    .write(X509_CERTIFICATE_TAG).writeLength(x509CertificateTagBytes.length).write(x509CertificateTagBytes)
                    .write(X509_PUBLIC_KEY_TAG).writeLength(rootPublicKeyTagBytes.length).write(rootPublicKeyTagBytes)
                    .toByteArray();
        }
        
        // The flag bytes come first and are not wrapped, and the parser skips exactly getFlagSize
        // bytes before it reads the A0 object.
        byte[] finalResponse = new FluentOutputStream().write(getKeyFlags().encode())
                .write(new FluentOutputStream().write(AKE_STRUCTURE_TAG)
                        .writeLength(akeStructure.length).write(akeStructure).toByteArray())
                .toByteArray();
        return finalResponse;
    }

    public EccPrivateKey privateKey() {
        return privateKey;
    }

    public AkeCertificate certificate() {
        return certificate;
    }

    public EccPublicKey ifdRootKey() {
        return ifdRootKey;
    }
    
    public SeosTag x509CertificateTag() {
        return x509CertificateTag;
    }
    
    public SeosTag rootPublicKeyTag() {
        return rootPublicKeyTag;
    }

    /**
     * True only for objects built by the X509 constructors.
     */
    public boolean isX509() {
        if (null != x509CertificateTag) {
            return true;
        }
        return false;
    }
    
    static class Parser implements Parsable<AkeKeysetObject> {

        @Override
        public AkeKeysetObject parse(SeosTag objectTag, SeosTag rawTag, byte[] value) {

            // The key number comes from objectTag; rawTag is not used here.
            KeyNumber keyNumber = KeyNumber.fromSeosTag(objectTag);
            AuthenticationKeysetFlags keyFlags = AuthenticationKeysetFlags.fromKeysetData(value);

            try {
                // The flags are parsed first because their size tells where the A0 object starts.
                SeosInputStream in = new SeosInputStream(
                        Arrays.copyOfRange(value, keyFlags.getFlagSize(), value.length));
                // 0xA0 structure tag:
                in = new SeosInputStream(in.readObject().seosData());
                // 0x80 private key tag:
                SeosObject privateKeySeosObject = in.readObject();
                // 0xA1 certificate tag or 0x91 X509 certificate tag
                SeosObject certificateSeosObject = in.readObject();
                // 0x82 IFD root public key tag or 0x92 X509 root public key tag
                SeosObject ifdRootKeySeosObject = in.readObject();

                byte[] certificateBytes = certificateSeosObject.seosData();
                byte[] ifdRootKeyBytes = ifdRootKeySeosObject.seosData();

                // Only the tag of the second field chooses the form; the first and third fields
                // are read by position without their tags being checked.
                if (Arrays.equals(certificateSeosObject.seosTag().toBytes(), CERTIFICATE_TAG)) {
                    return new AkeKeysetObject(keyNumber, keyFlags, new EccPrivateKeyBc(privateKeySeosObject.seosData()),
                            AkeCertificate.parse(certificateBytes), new EccPublicKeyBc(ifdRootKeyBytes));
                } else if (Arrays.equals(certificateSeosObject.seosTag().toBytes(), X509_CERTIFICATE_TAG)) {
                    // if the private key is empty the returned object is going to be only with Tags and not with Keys
                    if (Arrays.equals(privateKeySeosObject.seosData(), EMPTY_BYTE_ARRAY)) {
                        // Each stored tag is rebuilt by reading the hex text of its bytes as base
                        // 16, so bytes 01 23 give tag number 0x0123.
                        return new AkeKeysetObject(keyNumber, keyFlags,
                                new SeosTag(Integer.parseInt(HexUtils.toHex(certificateSeosObject.seosData()), 16)),
                                new SeosTag(Integer.parseInt(HexUtils.toHex(ifdRootKeySeosObject.seosData()), 16)));
                    } else {
                        return new AkeKeysetObject(keyNumber, keyFlags, new EccPrivateKeyBc(privateKeySeosObject.seosData()),
                                new SeosTag(Integer.parseInt(HexUtils.toHex(certificateSeosObject.seosData()), 16)),
                                new SeosTag(Integer.parseInt(HexUtils.toHex(ifdRootKeySeosObject.seosData()), 16)));
                    }
                } else {
                    // Any other second-field tag raises an IOException, so it ends in the same
                    // SeosException as a truncated or malformed structure.
                    throw new IOException();
                }
            } catch (IOException e) {
                throw new SeosException("Failed to parse AKE keyset object");
            }
        }

        @Override
        public boolean canParse(SeosTag objectTag, SeosTag rawTag, byte[] value) {
            // Accepts only keyset tags whose flag bytes give the AKE authentication key type.
            if (!KeyNumber.isKeysetTag(objectTag) 
                    || !(KeysetFlags.getKeyType(value) == KeysetFlags.KeyType.AUTHENTICATION_KEY_AKE)) {
                return false;
            }
            return true;
        }

    }
}
