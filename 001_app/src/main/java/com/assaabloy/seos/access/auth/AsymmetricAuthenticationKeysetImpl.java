/*
 * Holds the fixed material for an asymmetric authentication: a one-byte key reference, its global
 * flag, the terminal certificate, the card root public key and the terminal's static and ephemeral
 * key pairs. The public constructors take a KeyNumber and derive the reference byte from it using
 * the global flag, while the package-private ones take the byte as given. In each pair, one
 * constructor accepts a ready certificate and the other builds it from the static public key and a
 * terminal root private key. The values are stored once and returned unchanged by the accessors.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.EccKeyPair;
import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.EccPublicKey;
import com.assaabloy.seos.access.domain.AkeCertificate;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.internal.util.DataValidator;

public class AsymmetricAuthenticationKeysetImpl implements AsymmetricAuthenticationKeyset {

    /**
     * This holds the resolved reference byte, not a key number, and keyReference() returns it
     * without further conversion.
     */
    private final byte keyNumber;
    private final boolean global;
    private final AkeCertificate terminalCertificate;
    private final EccPublicKey cardRootPublicKey;
    private final EccKeyPair terminalStaticKey;
    private final EccKeyPair terminalEphemeralKey;

    public AsymmetricAuthenticationKeysetImpl(KeyNumber keyNumber, boolean global, AkeCertificate terminalCertificate, EccPublicKey cardRootPublicKey,
                                              EccKeyPair terminalStaticKey, EccKeyPair terminalEphemeralKey) {
        DataValidator.notNull(keyNumber, "keyNumber");
        DataValidator.notNull(terminalCertificate, "terminalCertificate");
        DataValidator.notNull(cardRootPublicKey, "cardRootPublicKey");
        DataValidator.notNull(terminalStaticKey, "terminalStaticKey");
        DataValidator.notNull(terminalEphemeralKey, "terminalEphemeralKey");
        // The global flag is used twice: once to compute the reference byte and once stored for
        // isGlobalKeyReference().
        this.keyNumber = keyNumber.keyReference(global);
        this.global = global;
        this.terminalCertificate = terminalCertificate;
        this.cardRootPublicKey = cardRootPublicKey;
        this.terminalStaticKey = terminalStaticKey;
        this.terminalEphemeralKey = terminalEphemeralKey;
    }

    public AsymmetricAuthenticationKeysetImpl(KeyNumber keyNumber, boolean global, EccPrivateKey terminalRootPrivateKey, EccPublicKey cardRootPublicKey,
                                              EccKeyPair terminalStaticKey, EccKeyPair terminalEphemeralKey) {
        DataValidator.notNull(keyNumber, "keyNumber");
        DataValidator.notNull(terminalRootPrivateKey, "terminalRootPrivateKey");
        DataValidator.notNull(cardRootPublicKey, "cardRootPublicKey");
        DataValidator.notNull(terminalStaticKey, "terminalStaticKey");
        DataValidator.notNull(terminalEphemeralKey, "terminalEphemeralKey");
        this.keyNumber = keyNumber.keyReference(global);
        this.global = global;
        // The certificate is created here from the static key pair's public key and the root
        // private key. The root private key itself is not kept in any field.
        this.terminalCertificate = AkeCertificate.create(terminalStaticKey.getPublicKey(), terminalRootPrivateKey);
        this.cardRootPublicKey = cardRootPublicKey;
        this.terminalStaticKey = terminalStaticKey;
        this.terminalEphemeralKey = terminalEphemeralKey;
    }

    /**
     * This package-private variant is for callers that already hold a raw reference byte. Because
     * the byte is a primitive, it needs no null check, and the global flag is only stored and does
     * not change the byte.
     */
    AsymmetricAuthenticationKeysetImpl(byte keyNumber, boolean global, AkeCertificate terminalCertificate, EccPublicKey cardRootPublicKey,
                                              EccKeyPair terminalStaticKey, EccKeyPair terminalEphemeralKey) {
        DataValidator.notNull(terminalCertificate, "terminalCertificate");
        DataValidator.notNull(cardRootPublicKey, "cardRootPublicKey");
        DataValidator.notNull(terminalStaticKey, "terminalStaticKey");
        DataValidator.notNull(terminalEphemeralKey, "terminalEphemeralKey");
        this.keyNumber = keyNumber;
        this.global = global;
        this.terminalCertificate = terminalCertificate;
        this.cardRootPublicKey = cardRootPublicKey;
        this.terminalStaticKey = terminalStaticKey;
        this.terminalEphemeralKey = terminalEphemeralKey;
    }

    AsymmetricAuthenticationKeysetImpl(byte keyNumber, boolean global, EccPrivateKey terminalRootPrivateKey, EccPublicKey cardRootPublicKey,
                                              EccKeyPair terminalStaticKey, EccKeyPair terminalEphemeralKey) {
        DataValidator.notNull(terminalRootPrivateKey, "terminalRootPrivateKey");
        DataValidator.notNull(cardRootPublicKey, "cardRootPublicKey");
        DataValidator.notNull(terminalStaticKey, "terminalStaticKey");
        DataValidator.notNull(terminalEphemeralKey, "terminalEphemeralKey");
        this.keyNumber = keyNumber;
        this.global = global;
        this.terminalCertificate = AkeCertificate.create(terminalStaticKey.getPublicKey(), terminalRootPrivateKey);
        this.cardRootPublicKey = cardRootPublicKey;
        this.terminalStaticKey = terminalStaticKey;
        this.terminalEphemeralKey = terminalEphemeralKey;
    }

    @Override
    public byte keyReference() {
        return keyNumber;
    }

    @Override
    public boolean isGlobalKeyReference() {
        return global;
    }

    @Override
    public AkeCertificate terminalCertificate() {
        return terminalCertificate;
    }

    @Override
    public EccPublicKey cardRootPublicKey() {
        return cardRootPublicKey;
    }

    @Override
    public EccKeyPair terminalStaticKey() {
        return terminalStaticKey;
    }

    /**
     * The same instance given to the constructor is returned, and no copy is made.
     */
    @Override
    public EccKeyPair terminalEphemeralKey() {
        return terminalEphemeralKey;
    }
}
