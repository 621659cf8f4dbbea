package com.assaabloy.seos.access.crypto;

import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosConstants;

import java.util.Arrays;

import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.Strings;

/**
 * Derives encryption and MAC keys from a PIN with PBKDF2 over 4096 iterations, salted by the root
 * OID, algorithm ids, key reference and ADF OID.
 */
public final class SeosPinKeyDeriver {

  private static final byte SEPARATOR = 0x00;
  private static final int ITERATION_COUNT = 4096;

  private final KeyNumber keyNumber;
  private final byte[] oid;
  private final EncryptionAlgorithm encryptionAlgorithm;
  private final HashAlgorithm hashAlgorithm;

  /**
   * Create a new instance which can be used to derive keys.
   * 
   * @param keyNumber key number
   * @param oid the OID of the ADF the keys are used for
   * @param encryptionAlgorithm encryption algorithm
   * @param hashAlgorithm hash algorithm
   */
  public SeosPinKeyDeriver(KeyNumber keyNumber, Oid oid, EncryptionAlgorithm encryptionAlgorithm,
      HashAlgorithm hashAlgorithm) {

    DataValidator.notNull(keyNumber, "keyNumber");
    DataValidator.notNull(oid, "oid");
    DataValidator.notNull(encryptionAlgorithm, "encryptionAlgorithm");
    DataValidator.notNull(hashAlgorithm, "hashAlgorithm");

    this.keyNumber = keyNumber;
    this.oid = oid.seosData();
    this.encryptionAlgorithm = encryptionAlgorithm;
    this.hashAlgorithm = hashAlgorithm;
  }

  /**
   * Create a new instance which can be used to derive keys.
   * 
   * @param keyNumber key number
   * @param selectionResult the selection result
   */
  public SeosPinKeyDeriver(KeyNumber keyNumber, SelectionResult selectionResult) {
    DataValidator.notNull(keyNumber, "keyNumber");
    DataValidator.notNull(selectionResult, "selectionResult");

    this.keyNumber = keyNumber;
    this.oid = selectionResult.selectedAdf().seosData();
    this.encryptionAlgorithm = selectionResult.encryptionAlgorithm();
    this.hashAlgorithm = selectionResult.hashAlgorithm();
  }

  /**
   * Derives a set of symmetric keys using the provided {@code pin}.
   * 
   * @param pin the PIN from which the keys will be derived
   * @return a result instance with authentication and command encryption keys
   */
  public KeyDerivationResult deriveFromPin(char[] pin) {
    // The chars are encoded as UTF-8 before derivation, so the same PIN given as bytes must
    // already be UTF-8 to match.
    return deriveFromPin(Strings.toUTF8ByteArray(pin));
  }

  /**
   * Derives a set of symmetric keys using the provided {@code pin}.
   * 
   * @param pin the PIN from which the keys will be derived
   * @return a result instance with authentication and command encryption keys
   */
  public KeyDerivationResult deriveFromPin(byte[] pin) {
    DataValidator.notNull(pin, "pin");

    // The salt binds the keys to this ADF and algorithm choice, so a different OID or key number
    // yields different keys.
    byte[] salt = new FluentOutputStream()
        .write(SeosConstants.getSeosRootOid())
        .write(SEPARATOR)
        .write(encryptionAlgorithm.algorithmId())
        .write(hashAlgorithm.algorithmId())
        .write(keyNumber.keyReference(false))
        .write(oid)
        .toByteArray();

    // Generate the derived key material
    PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator();
    generator.init(pin, salt, ITERATION_COUNT);
    int keyLength = encryptionAlgorithm.keySize();
    // The request is for two keys' worth of bits, for example 16*2*8 = 256 bits for AES_128.
    KeyParameter keyParameter = (KeyParameter) generator.generateDerivedMacParameters(keyLength * 2 * 8);

    byte[] data = keyParameter.getKey();
    // The first half becomes the encryption key and the second half the MAC key.
    byte[] encBytes = Arrays.copyOf(data, keyLength);
    byte[] macBytes = Arrays.copyOfRange(data, keyLength, keyLength * 2);

    // Create symmetric keys of encryption and MAC key
    return new KeyDerivationResult(
        new SymmetricKeyBc(encryptionAlgorithm, encBytes),
        new SymmetricKeyBc(encryptionAlgorithm, macBytes));
  }
}
