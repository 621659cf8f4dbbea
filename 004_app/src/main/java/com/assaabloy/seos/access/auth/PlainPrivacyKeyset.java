package com.assaabloy.seos.access.auth;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;

/**
 * Privacy keyset built from key numbers and encryption and MAC keys.
 */
public final class PlainPrivacyKeyset implements PrivacyKeyset {

  private final byte keyRef;
  private final byte[] encryptionKey;
  private final byte[] macKey;

  /**
   * Constructs a privacy keyset.
   * @param keyNumber key number
   * @param encryptionKey encryption key data which is bound for privacy
   * @param macKey MAC key data which is bound for privacy
   */
  public PlainPrivacyKeyset(final KeyNumber keyNumber, final byte [] encryptionKey, final byte[] macKey) {
    // The key reference is always computed as non-global for a privacy keyset, regardless of how
    // the key number is used elsewhere.
    this.keyRef = keyNumber.keyReference(false);
    // Both key arrays are copied so later changes to the caller's arrays do not alter this keyset.
    this.encryptionKey = ArrayUtils.copy(encryptionKey);
    this.macKey = ArrayUtils.copy(macKey);
  }

  @Override
  public SymmetricKeyPair privacyKeys(EncryptionAlgorithm algorithm) {
    // New key objects are built on every call, so the algorithm chosen by the caller decides how
    // the same raw bytes are used.
    return new SymmetricKeyPair(
            new SymmetricKeyBc(algorithm, encryptionKey),
            new SymmetricKeyBc(algorithm, macKey));
  }

  @Override
  public byte keyReference() {
    return keyRef;
  }

}
