/*
 * Wraps a secp256r1 private scalar that is used to sign with ECDSA over SHA-256 and to derive
 * AES-128 keys from an ECDH agreement. Both constructors produce the same Bouncy Castle parameter
 * object, which every method reads and none changes. deriveKeys gets the shared secret from
 * calculateZ and hashes it into one intermediate AES key. It then runs a NIST SP 800-108
 * derivation from that key once for each requested constant.
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.crypto.CryptoUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.DSADigestSigner;
import org.bouncycastle.crypto.signers.ECDSASigner;

public class EccPrivateKeyBc implements EccPrivateKey {

  /**
   * With the constant, the separator and the length bytes, this forms a 15-byte label for each
   * derived key (11 + 1 + 1 + 2).
   */
  private static final byte[] LABEL = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  /**
   * Two big-endian bytes giving 128, the bit length of the AES-128 keys derived here.
   */
  private static final byte[] KEY_LENGTH_IN_BITS = new byte[] { 0, (byte) 0x80 };
  private static final byte SEPARATOR = 0x00;
  private static final byte[] DIGEST_CONSTANT = HexUtils.toBytes("00000001");

  private final ECPrivateKeyParameters privateKey;

  EccPrivateKeyBc(ECPrivateKeyParameters privateKey) {
    this.privateKey = privateKey;
  }

  public EccPrivateKeyBc(byte[] privateKey) {
    this.privateKey = composeEccPrivateKey(privateKey);
  }

  @Override
  public EcdsaSignature sign(byte[] dataToBeSigned) {
    DSADigestSigner ecdsa = new DSADigestSigner(new ECDSASigner(), new SHA256Digest());
    // A fresh SecureRandom supplies the random nonce for each signature, so signing the same data
    // twice gives different signatures.
    ecdsa.init(true, new ParametersWithRandom(privateKey, new SecureRandom()));
    ecdsa.update(dataToBeSigned, 0, dataToBeSigned.length);
    // The signer emits a DER SEQUENCE of r and s, and decodeAsn1 splits it into the two integers.
    return EcdsaSignature.decodeAsn1(ecdsa.generateSignature());
  }

  @Override
  public byte[] getBytes() {
    return CryptoUtils.toNormalizedByteArray(privateKey.getD());
  }

  @Override
  public Map<Byte, SymmetricKey> deriveKeys(byte[] publicKey, byte[] contextData, byte... derivationConstants) {
    byte[] z = calculateZ(publicKey);

    SHA256Digest digest = new SHA256Digest();
    digest.update(z, 0, z.length);
    // The 4-byte value is hashed after Z, and the first 16 of the 32 digest bytes become the
    // intermediate key.
    digest.update(DIGEST_CONSTANT, 0, DIGEST_CONSTANT.length);
    byte[] output = new byte[digest.getDigestSize()];
    digest.doFinal(output, 0);

    SymmetricKeyBc zPrim = new SymmetricKeyBc(EncryptionAlgorithm.AES_128,
        Arrays.copyOf(output, EncryptionAlgorithm.AES_128.keySize()));
    
    Map<Byte, SymmetricKey> result = new HashMap<>();
    // Each constant yields one key stored under that constant; for example, constants 0x04 and
    // 0x06 give a two-entry map. An empty list still runs the ECDH step and returns an empty map.
    // A repeated constant overwrites an identical key.
    for (byte derivationConstant : derivationConstants) {
      byte[] k1Label = new FluentOutputStream()
          .write(LABEL)
          .write(derivationConstant)
          .write(SEPARATOR)
          .write(KEY_LENGTH_IN_BITS)
          .toByteArray();

      // The counter start of 1 and contextData are the same for every constant, so only the
      // constant byte in the label makes the keys differ.
      SymmetricKey derived = zPrim.deriveNIST_800_108(k1Label, 1, contextData);
      result.put(derivationConstant, derived);
    }
    
    return result;
  }

  private byte[] calculateZ(byte[] publicKey) {
    // The peer point is decoded on the same curve as this private key, and decodePoint throws if
    // the bytes are not a valid point encoding.
    X9ECParameters curveParameters = SECNamedCurves.getByName("secp256r1");
    ECDomainParameters ecDomainParameters =
        new ECDomainParameters(curveParameters.getCurve(), curveParameters.getG(),
            curveParameters.getN());

    ECPublicKeyParameters publicKeyParameters =
        new ECPublicKeyParameters(ecDomainParameters.getCurve().decodePoint(publicKey),
            new ECDomainParameters(ecDomainParameters.getCurve(), ecDomainParameters.getG(),
                ecDomainParameters.getN()));
    ECDHBasicAgreement diffieHellmanAgreement = new ECDHBasicAgreement();
    diffieHellmanAgreement.init(privateKey);
    return CryptoUtils.toNormalizedByteArray(diffieHellmanAgreement.calculateAgreement(publicKeyParameters));
  }

  private static ECPrivateKeyParameters composeEccPrivateKey(byte[] d) {
    X9ECParameters x9ECParameters = SECNamedCurves.getByName("secp256r1");
    ECDomainParameters ecDomainParameters =
        new ECDomainParameters(x9ECParameters.getCurve(), x9ECParameters.getG(),
            x9ECParameters.getN());

    // Signum 1 reads d as an unsigned big-endian integer, so a leading byte of 0x80 or more still
    // gives a positive scalar.
    return new ECPrivateKeyParameters(new BigInteger(1, d),
        new ECDomainParameters(ecDomainParameters.getCurve(), ecDomainParameters.getG(),
            ecDomainParameters.getN()));
  }
}
