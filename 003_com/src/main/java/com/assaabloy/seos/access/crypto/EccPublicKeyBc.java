/*
 * Holds a secp256r1 public point as BouncyCastle parameters and uses it to verify ECDSA signatures
 * over SHA-256. The point is built from encoded bytes or given directly. The getters expose it as
 * 32-byte coordinates or as an uncompressed encoding.
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.DSADigestSigner;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.util.BigIntegers;

public class EccPublicKeyBc implements EccPublicKey {

    private final ECPublicKeyParameters publicKey;

    public EccPublicKeyBc(byte[] q) {
        this.publicKey = composeEccPublicKey(q);
    }

    EccPublicKeyBc(ECPublicKeyParameters publicKey) {
        this.publicKey = publicKey;
    }

    @Override
    public void verify(byte[] signedData, EcdsaSignature rAndS) throws InvalidSignatureException {
        DSADigestSigner signer = new DSADigestSigner(new ECDSASigner(), new SHA256Digest());
        signer.init(false, publicKey);
        signer.update(signedData, 0, signedData.length);
        // The signature is re-encoded as DER because the BouncyCastle signer verifies DER input.
        boolean verifies = signer.verifySignature(rAndS.encodeAsn1());

        // A false result is turned into an exception, so callers treat a normal return as a valid
        // signature.
        if (!verifies) {
            throw new InvalidSignatureException("Failed to verify ECDSA signature");
        }
    }

    @Override
    public byte[] getX() {
        // Coordinates are left-padded to 32 bytes so that small values keep a fixed width.
        return BigIntegers.asUnsignedByteArray(32, publicKey.getQ().getAffineXCoord().toBigInteger());
    }

    @Override
    public byte[] getY() {
        return BigIntegers.asUnsignedByteArray(32, publicKey.getQ().getAffineYCoord().toBigInteger());
    }

    @Override
    public byte[] getQ() {
        // getEncoded(false) gives 0x04 followed by X and Y, 65 bytes for this curve;
        // uncompressedPoint builds the same layout by hand.
        return publicKey.getQ().getEncoded(false);
    }

    @Override
    public byte[] uncompressedPoint() {
        return new FluentOutputStream()
                .write(HexUtils.toBytes("04"))
                .write(getX())
                .write(getY())
                .toByteArray();
    }

    private static ECPublicKeyParameters composeEccPublicKey(byte[] q) {
        X9ECParameters params = SECNamedCurves.getByName("secp256r1");

        ECDomainParameters eccParameters = new ECDomainParameters(params.getCurve(), params.getG(), params.getN());

        ECDomainParameters domainParams = new ECDomainParameters(
                eccParameters.getCurve(),
                eccParameters.getG(),
                eccParameters.getN());


        // decodePoint accepts compressed or uncompressed encodings and rejects bytes that aren't a
        // point on the curve.
        return new ECPublicKeyParameters(domainParams.getCurve().decodePoint(q), domainParams);
    }
}
