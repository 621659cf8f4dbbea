package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.EccKeyPair;
import com.assaabloy.seos.access.crypto.EccPublicKey;
import com.assaabloy.seos.access.domain.AkeCertificate;

/** A keyset for the authenticated key exchange (AKE) with ECC keys. */
public interface AsymmetricAuthenticationKeyset extends AuthenticationKeyset {

    AkeCertificate terminalCertificate();

    EccPublicKey cardRootPublicKey();

    EccKeyPair terminalStaticKey();

    EccKeyPair terminalEphemeralKey();
}
