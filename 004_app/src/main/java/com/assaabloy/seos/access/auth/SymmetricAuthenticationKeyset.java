package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.SelectionResult;

/** A keyset for mutual authentication with symmetric keys. */
public interface SymmetricAuthenticationKeyset extends AuthenticationKeyset {

    SymmetricKeyPair authenticationKeys(SelectionResult selectionResult);
}
