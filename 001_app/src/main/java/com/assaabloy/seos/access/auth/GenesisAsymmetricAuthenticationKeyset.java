/*
 * An asymmetric authentication keyset whose key reference is the fixed byte below, with the
 * certificate and keys supplied by the caller.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.EccKeyPair;
import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.EccPublicKey;
import com.assaabloy.seos.access.domain.AkeCertificate;

public class GenesisAsymmetricAuthenticationKeyset extends AsymmetricAuthenticationKeysetImpl {

    /**
     * This byte is passed through the parent's byte constructors, so keyReference() returns it
     * unchanged whatever the global flag is.
     */
    private static final byte AKE_GENESIS_KEYREF = (byte)0xFF;

    public GenesisAsymmetricAuthenticationKeyset(boolean global, AkeCertificate terminalCertificate, EccPublicKey cardRootPublicKey,
                                                 EccKeyPair terminalStaticKey, EccKeyPair terminalEphemeralKey) {
        super(AKE_GENESIS_KEYREF, global, terminalCertificate, cardRootPublicKey, terminalStaticKey, terminalEphemeralKey);
    }

    /**
     * The terminal certificate is built from the static public key and the root private key, as in
     * the parent.
     */
    public GenesisAsymmetricAuthenticationKeyset(boolean global, EccPrivateKey terminalRootPrivateKey, EccPublicKey cardRootPublicKey,
                                                 EccKeyPair terminalStaticKey, EccKeyPair terminalEphemeralKey) {
        super(AKE_GENESIS_KEYREF, global, terminalRootPrivateKey, cardRootPublicKey, terminalStaticKey, terminalEphemeralKey);
    }
}
