package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SeosMasterKeyDeriver;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * {@link SymmetricAuthenticationKeyset} implementation for a master authentication key.
 * The master authentication key can either be local or global. A global master authentication
 * key is bound to a given OID and diversifier; otherwise they are taken from the selection result.
 */
public final class MasterAuthenticationKeyset implements SymmetricAuthenticationKeyset {

  /**
   * The raw key number is kept here and encoded only when keyReference() is called, unlike the
   * asymmetric keyset, which encodes once.
   */
  private final KeyNumber keyRef;
  private final boolean global;
  private final SymmetricKey key;
  /**
   * These fields are not final: a local master gets them from the first selection result and then
   * keeps them.
   */
  private Oid oid;
  private Diversifier diversifier;

  private MasterAuthenticationKeyset(KeyNumber keyReference, boolean global, SymmetricKey key,
                                     Oid oid, Diversifier diversifier) {
    this.keyRef = keyReference;
    this.global = global;
    this.key = key;
    this.oid = oid;
    this.diversifier = diversifier;
  }

  /**
   * Factory method to create global master authentication keys.
   */
  public static MasterAuthenticationKeyset globalMaster(KeyNumber keyReference, SymmetricKey key,
                                                        Oid oid, Diversifier diversifier) {
    return new MasterAuthenticationKeyset(keyReference, true, key, oid, diversifier);
  }

  /**
   * Factory method to create local master authentication keys.
   */
  public static MasterAuthenticationKeyset localMaster(KeyNumber keyReference, SymmetricKey key) {
    return new MasterAuthenticationKeyset(keyReference, false, key, null, null);
  }

  @Override
  public byte keyReference() {
    return keyRef.keyReference(global);
  }

  @Override
  public boolean isGlobalKeyReference() {
    return global;
  }

  @Override
  public SymmetricKeyPair authenticationKeys(SelectionResult selectionResult) {
    // Once filled, the OID and diversifier stay fixed, so later calls with a different selection
    // result still derive keys from the first card's values.
    if (this.oid == null) {
      this.oid = selectionResult.selectedAdf();
    }
    if (this.diversifier == null) {
      this.diversifier = selectionResult.diversifier();
    }
    // The encryption and hash algorithms always come from the current selection result, even when
    // the OID and diversifier were given at creation.
    KeyDerivationResult result = new SeosMasterKeyDeriver(this.keyRef, oid, diversifier,
            selectionResult.encryptionAlgorithm(), selectionResult.hashAlgorithm())
            .deriveFromMasterKey(this.key, false);
    return new SymmetricKeyPair(result.encryptionKey(), result.macKey());
  }
}
