package com.assaabloy.seos.access.crypto;

import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

/**
 * Derives session encryption, MAC and optional KEK keys from a master key using NIST SP 800-108
 * with one iteration.
 */
public final class SeosMasterKeyDeriver {

  private static final byte[] LABEL = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  private static final byte[] KEY_LENGTH_IN_BITS = new byte[] { 0, (byte) 0x80 };
  /**
   * Each constant selects a distinct derived key and must match the peer's value, or the derived
   * keys will differ.
   */
  private static final byte ENC_KEY_CONSTANT = 0x04;
  private static final byte MAC_KEY_CONSTANT = 0x06;
  private static final byte KEK_ENC_KEY_CONSTANT = 0x05;
  private static final byte KEK_MAC_KEY_CONSTANT = 0x07;
  private static final byte SEPARATOR = 0x00;

  private final KeyNumber keyNumber;
  private final byte[] oid;
  private final byte[] diversifier;
  private final EncryptionAlgorithm encryptionAlgorithm;
  private final HashAlgorithm hashAlgorithm;

  /**
   * Create a new instance which can be used to derive symmetric keys.
   *
   * @param keyNumber the key number to use in derivation
   * @param oid the OID of the ADF the keys are used for
   * @param diversifier the diversifier of the SEOS credential
   * @param encryptionAlgorithm encryption algorithm
   * @param hashAlgorithm hash algorithm
   */
  public SeosMasterKeyDeriver(KeyNumber keyNumber, Oid oid, Diversifier diversifier,
      EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm) {

    DataValidator.notNull(keyNumber, "keyNumber");
    DataValidator.notNull(oid, "oid");
    DataValidator.notNull(diversifier, "diversifier");
    DataValidator.notNull(encryptionAlgorithm, "encryptionAlgorithm");
    DataValidator.notNull(hashAlgorithm, "hashAlgorithm");

    this.keyNumber = keyNumber;
    // The OID and diversifier bytes are captured once at construction and reused for every
    // derivation.
    this.oid = oid.seosData();
    this.diversifier = diversifier.seosData();
    this.encryptionAlgorithm = encryptionAlgorithm;
    this.hashAlgorithm = hashAlgorithm;
  }

  /**
   * Create a new instance which can be used to derive keys.
   * 
   * @param keyNumber key number
   * @param selectionResult the selection result
   */
  public SeosMasterKeyDeriver(KeyNumber keyNumber, SelectionResult selectionResult) {
    DataValidator.notNull(keyNumber, "keyNumber");
    DataValidator.notNull(selectionResult, "selectionResult");

    this.keyNumber = keyNumber;
    this.oid = selectionResult.selectedAdf().seosData();
    this.diversifier = selectionResult.diversifier().seosData();
    this.encryptionAlgorithm = selectionResult.encryptionAlgorithm();
    this.hashAlgorithm = selectionResult.hashAlgorithm();
  }

  /**
   * Derives a set of symmetric keys using the provided {@code masterKey}.
   * The {@code deriveKek} parameter controls whether the key
   * encryption keys should be generated as well.
   * 
   * @param masterKey master key to be used in the derivation.
   * @param deriveKek if <code>true</code>, the key encryption keys should be generated as well. 
   * @return a result instance with authentication and command encryption keys
   */
  public KeyDerivationResult deriveFromMasterKey(byte[] masterKey, boolean deriveKek) {
    DataValidator.notNull(masterKey, "masterKey");
    return deriveFromMasterKey(new SymmetricKeyBc(encryptionAlgorithm, masterKey), deriveKek);
  }

  /**
   * Derives a set of symmetric keys using the provided {@code masterKey}.
   * The {@code deriveKek} parameter controls whether the key
   * encryption keys should be generated as well.
   * 
   * @param masterKey master key to be used in the derivation.
   * @param deriveKek if <code>true</code>, the key encryption keys should be generated as well. 
   * @return a result instance with authentication and command encryption keys
   */
  public KeyDerivationResult deriveFromMasterKey(SymmetricKey masterKey, boolean deriveKek) {
    DataValidator.notNull(masterKey, "masterKey");

    SymmetricKey encryptionKey = computeDerivedKey(masterKey, ENC_KEY_CONSTANT);
    SymmetricKey macKey = computeDerivedKey(masterKey, MAC_KEY_CONSTANT);

    // The KEK keys stay null unless requested; SessionEstablishmentResult treats a null KEK
    // encryption key as meaning there are no KEK keys.
    SymmetricKey kekEncryptionKey = null;
    SymmetricKey kekMacKey = null;

    if (deriveKek) {
      kekEncryptionKey = computeDerivedKey(masterKey, KEK_ENC_KEY_CONSTANT);
      kekMacKey = computeDerivedKey(masterKey, KEK_MAC_KEY_CONSTANT);
    }

    return new KeyDerivationResult(encryptionKey, macKey, kekEncryptionKey, kekMacKey);
  }

  // Label: 11 zero bytes, derivation constant, separator, key length in bits
  private SymmetricKey computeDerivedKey(SymmetricKey symmetricKey, byte derivationConstant) {
    // The label is 15 bytes, for example 11 zeros, 04, 00, 00 80 for the encryption key.
    byte[] label = new FluentOutputStream()
        .write(LABEL)
        .write(derivationConstant)
        .write(SEPARATOR)
        .write(KEY_LENGTH_IN_BITS)
        .toByteArray();

    // The field order in this context is part of the derivation, and changing it changes every
    // derived key.
    byte[] context = new FluentOutputStream()
        .write(encryptionAlgorithm.algorithmId())
        .write(hashAlgorithm.algorithmId())
        .write(keyNumber.keyReference(false))
        .write(oid)
        .write(diversifier)
        .toByteArray();

    // One iteration produces one key of the algorithm's size.
    return symmetricKey.deriveNIST_800_108(label, 1, context);
  }
}
