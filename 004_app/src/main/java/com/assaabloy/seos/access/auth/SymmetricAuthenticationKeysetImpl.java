package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * Symmetric implementation of authentication keyset interface.
 */
public final class SymmetricAuthenticationKeysetImpl implements SymmetricAuthenticationKeyset {

  private final byte keyRef;
  private final SymmetricKey encKey;
  private final SymmetricKey macKey;
  private final boolean global;

  /**
   * Constructs an authentication keyset.
   * @param keyNumber key number
   * @param global flag to indicate whether key is global or local
   * @param encKey encryption key data which is bound for authentication
   * @param macKey MAC key data which is bound for authentication
   */
  public SymmetricAuthenticationKeysetImpl(final KeyNumber keyNumber, final boolean global, SymmetricKey encKey, SymmetricKey macKey) {
    this.global = global;
    // The global flag is applied when the reference is derived, so the stored reference and
    // isGlobalKeyReference always agree.
    this.keyRef = keyNumber.keyReference(global);
    // The key objects are kept as given, not copied, so destroying them elsewhere also affects
    // this keyset.
    this.encKey = encKey;
    this.macKey = macKey;
  }

  @Override
  public byte keyReference() {
    return keyRef;
  }

  @Override
  public SymmetricKeyPair authenticationKeys(SelectionResult selectionResult) {
    // The selection result is ignored; the same pair is returned for every selection.
    return new SymmetricKeyPair(encKey, macKey);
  }

  @Override
  public boolean isGlobalKeyReference() {
    return global;
  }

}
