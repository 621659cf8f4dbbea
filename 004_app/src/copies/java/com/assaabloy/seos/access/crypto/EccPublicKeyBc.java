/*
 * Holds a secp256r1 public point, either decoded from bytes or wrapped as given. It checks
 * ECDSA-over-SHA-256 signatures and exports the point's affine coordinates. verify reports a
 * mismatch by throwing InvalidSignatureException and returns nothing when the signature is valid.
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.crypto.CryptoUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.DSADigestSigner;
import org.bouncycastle.crypto.signers.ECDSASigner;

public class EccPublicKeyBc implements EccPublicKey {

  private final ECPublicKeyParameters publicKey;

  public EccPublicKeyBc(byte[] publicKey) {
    this.publicKey = composeEccPublicKey(publicKey);
  }

  EccPublicKeyBc(ECPublicKeyParameters publicKey) {
    this.publicKey = publicKey;
  }

  @Override
  public void verify(byte[] dataToBeSigned, EcdsaSignature signature) throws InvalidSignatureException {
    DSADigestSigner ecdsa = new DSADigestSigner(new ECDSASigner(), new SHA256Digest());
    ecdsa.init(false, publicKey);
    ecdsa.update(dataToBeSigned, 0, dataToBeSigned.length);
    // The Bouncy Castle signer checks only DER input, so r and s are first re-encoded into an
    // ASN.1 SEQUENCE.
    if (!ecdsa.verifySignature(signature.encodeAsn1())) {
      throw new InvalidSignatureException("Failed to verify ECDSA signature");
    }
  }

  @Override
  public byte[] getX() {
    return CryptoUtils.toNormalizedByteArray(publicKey.getQ().getAffineXCoord().toBigInteger());
  }

  @Override
  public byte[] getY() {
    return CryptoUtils.toNormalizedByteArray(publicKey.getQ().getAffineYCoord().toBigInteger());
  }

  @Override
  public byte[] uncompressedPoint() {
    // A 0x04 prefix followed by X and then Y is the SEC 1 uncompressed point encoding. Its total
    // length depends on how many bytes CryptoUtils produces for each coordinate.
    return new FluentOutputStream().write(HexUtils.toBytes("04")).write(getX()).write(getY())
        .toByteArray();
  }

  private static ECPublicKeyParameters composeEccPublicKey(byte[] Q) {
    X9ECParameters x9ECParameters = SECNamedCurves.getByName("secp256r1");
    ECDomainParameters ecDomainParameters =
        new ECDomainParameters(x9ECParameters.getCurve(), x9ECParameters.getG(),
            x9ECParameters.getN());

    // decodePoint throws if Q is not a valid point encoding for this curve, so a bad key fails
    // here at construction and not later in verify.
    return new ECPublicKeyParameters(ecDomainParameters.getCurve().decodePoint(Q),
        new ECDomainParameters(ecDomainParameters.getCurve(), ecDomainParameters.getG(),
            ecDomainParameters.getN()));
  }
}
