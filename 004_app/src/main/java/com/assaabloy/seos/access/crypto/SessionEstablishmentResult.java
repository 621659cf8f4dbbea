/*
 * Carries the outcome of setting up a secure session: the cipher, the derived keys and the send
 * sequence counter. It passes itself to CryptoFactory to build the session's crypto. The counter
 * array is copied both when stored and when returned, so callers cannot change the held value.
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.internal.crypto.CryptoFactory;
import com.assaabloy.seos.access.internal.crypto.SessionCrypto;

public class SessionEstablishmentResult {

  private final EncryptionAlgorithm encryptionAlgorithm;
  private final KeyDerivationResult derivationResult;
  private final byte[] sendSequenceCounter;

  public SessionEstablishmentResult(
      EncryptionAlgorithm encryptionAlgorithm,
      KeyDerivationResult derivationResult,
      byte[] sendSequenceCounter) {
    this.encryptionAlgorithm = encryptionAlgorithm;
    this.derivationResult = derivationResult;
    this.sendSequenceCounter = ArrayUtils.copy(sendSequenceCounter);
  }

  public KeyDerivationResult derivationResult() {
    return derivationResult;
  }

  public byte[] sendSequenceCounter() {
    return ArrayUtils.copy(sendSequenceCounter);
  }

  public EncryptionAlgorithm encryptionAlgorithm() {
    return encryptionAlgorithm;
  }

  /**
   * Whether KEK keys are present is judged by the KEK encryption key alone; the KEK MAC key is not
   * checked.
   */
  public boolean containsKekKeys() {
    return derivationResult.kekEncryptionKey() != null;
  }

  public SymmetricKeyPair kekKeyPair() {
    if (!containsKekKeys()) {
      // Returns null, not an empty pair, when the derivation result holds no KEK keys.
      return null;
    }

    return new SymmetricKeyPair(derivationResult.kekEncryptionKey(), derivationResult.kekMacKey());
  }

  public SessionCrypto sessionCrypto() {
    return CryptoFactory.fromEstablishment(this);
  }

  /**
   * Step of the hidden-string code of the com.selbevia.origo layer (ScreenOffReceiver) that was
   * placed on this class; its strings are hidden, so it resolves nothing and returns no values.
   */
  public static Object[] b$2d4ca080(int seed, Object instance) {
    return new Object[0];
  }
}
