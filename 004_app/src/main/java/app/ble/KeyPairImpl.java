package app.ble;

import java.security.SecureRandom;

import com.melvenia.crypto.DsaKeys;
import com.melvenia.crypto.ECKeyBase;
import com.melvenia.crypto.KeyMaterial;
import com.melvenia.crypto.RSAKey;
import javacard.security.CryptoException;
import javacard.security.KeyBuilder;
import javacard.security.PrivateKey;
import javacard.security.PublicKey;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.AsymmetricCipherKeyPairGenerator;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.generators.DSAKeyPairGenerator;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;

/**
 * Holds a key pair and produces it through a Bouncy Castle generator chosen by keyType: 1 and 2
 * for RSA, 3 for DSA, 4 and 5 for EC.
 */
public final class KeyPairImpl {
  public PublicKey publicKey;
  public PrivateKey privateKey;
  public byte keyType;
  public short keyLength;
  public AsymmetricCipherKeyPairGenerator generator;
  public KeyGenerationParameters params;

  public SecureRandom random = new SecureRandom();

  public KeyPairImpl(byte algType, short modulusLength) throws CryptoException {
    this.keyType = algType;
    this.keyLength = modulusLength;

    fillMissingKeys();
  }

  public KeyPairImpl(PublicKey guardedPublicKey, PrivateKey guardedPrivateKey)
      throws CryptoException {

    // At least one key must be given, and any key given must be a KeyMaterial.
    if (guardedPublicKey == null && guardedPrivateKey == null) {
      CryptoException.throwIt((short) 1);
    } else {
      if (guardedPublicKey != null
          && !(guardedPublicKey instanceof KeyMaterial)) {
        CryptoException.throwIt((short) 1);
      }
    }

    publicKey = guardedPublicKey;
    if (publicKey != null)
      mapKeyType(publicKey.getType());

    if (guardedPrivateKey != null && !(guardedPrivateKey instanceof KeyMaterial)) {
      CryptoException.throwIt((short) 1);
    }

    privateKey = guardedPrivateKey;
    // When both keys are given, the private key's mode decides keyType.
    if (privateKey != null)
      mapKeyType(privateKey.getType());
  }

  /**
   * Modes outside 4 to 12 leave keyType unchanged.
   */
  private void mapKeyType(byte mode) {
    switch (mode) {
    case 4:
    case 5:
      keyType = 1;
      break;
    case 6:
      keyType = 2;
      break;
    case 7:
    case 8:
      keyType = 3;
      break;
    case 9:
    case 10:
      keyType = 4;
      break;
    case 11:
    case 12:
      keyType = 5;
      break;
    default:
      break;
    }
  }

  private void createGenerator() {

    // Parameters come from the public key first, and defaults are used only when it returns null.
    if (this.publicKey != null)
      params = ((KeyMaterial) this.publicKey).generateKeyParameters(random);
    switch (keyType) {
    case 1:
    case 2:
      if (params == null)
        params = new RSAKey(true, keyLength).generateKeyParameters(random);
      generator = new RSAKeyPairGenerator();
      break;
    case 3:
      // DSA lengths must be multiples of 64 between 512 and 1024, so 768 passes and 800 fails.
      if (keyLength < 512
          || keyLength > 1024
          || keyLength % 64 != 0) {
        CryptoException.throwIt((short) 1);
      }
      if (params == null)
        params = DsaKeys.createDsaParameters(keyLength, random);
      generator = new DSAKeyPairGenerator();
      break;
    case 4:
    case 5:
      if (params == null)
        params = new ECKeyGenerationParameters(ECKeyBase.getCurveParameters((byte) (keyType == 5 ? 11 : 9), keyLength), random);
      generator = new ECKeyPairGenerator();
      break;
    default:
      CryptoException.throwIt((short) 3);
      break;
    }
    // Once the type switch has passed, generator is always set by the time this runs.
    generator.init(params);
  }

  private void fillMissingKeys() {
    int publicType = 0;
    int privateType = 0;
    switch (keyType) {
    case 1:
      publicType = 4;
      privateType = 5;
      break;
    case 2:
      publicType = 4;
      privateType = 6;
      break;
    case 3:
      publicType = 7;
      privateType = 8;
      break;
    case 4:
      publicType = 9;
      privateType = 10;
      break;
    case 5:
      publicType = 11;
      privateType = 12;
      break;
    default:
      CryptoException.throwIt((short) 3);
      break;
    }

    // A zero length is taken from the existing public key, but only when one is present.
    if (this.publicKey != null && keyLength == 0)
      keyLength = this.publicKey.getSize();

    if (this.publicKey == null) {
      this.publicKey = (PublicKey) KeyBuilder.buildKey(
        (byte) publicType, keyLength, false);
    }

    if (privateKey == null) {
      privateKey = (PrivateKey) KeyBuilder.buildKey(
        (byte) privateType, keyLength, false);
    }

  }

  public final void genKeyPair() throws CryptoException {

    // The generator must exist before fillMissingKeys, since generateKeyPair relies on both keys
    // being present.
    createGenerator();
    fillMissingKeys();

    AsymmetricCipherKeyPair kp = generator.generateKeyPair();
    ((KeyMaterial) publicKey).loadKey(kp.getPublic());
    ((KeyMaterial) privateKey).loadKey(kp.getPrivate());
  }

  public PublicKey getPublic() {
    return publicKey;
  }

  public PrivateKey getPrivate() {
    return privateKey;
  }
}
