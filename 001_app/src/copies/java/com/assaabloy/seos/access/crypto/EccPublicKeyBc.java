/*
 * Wraps a secp256r1 public point for SHA-256 ECDSA verification and for exporting its coordinates.
 * The point comes either from an encoding decoded by Bouncy Castle or from generated parameters;
 * getX and getY give affine coordinates, and uncompressedPoint joins them behind a 04 prefix.
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.DSADigestSigner;
import org.bouncycastle.crypto.signers.ECDSASigner;

import app.crypto.CryptoUtils;

public class EccPublicKeyBc implements EccPublicKey {
	private final ECPublicKeyParameters publicKey;

	public EccPublicKeyBc(byte[] encodePoint) {
		publicKey = composeEccPublicKey(encodePoint);
	}

	EccPublicKeyBc(ECPublicKeyParameters publicKey) {
		this.publicKey = publicKey;
	}

	/**
	 * Uses the same curve setup as EccPrivateKeyBc; a badly encoded point makes decodePoint throw,
	 * so construction fails.
	 */
	private static ECPublicKeyParameters composeEccPublicKey(byte[] encodePoint) {
		X9ECParameters curve = SECNamedCurves.getByName("secp256r1");
		ECDomainParameters ecdomain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN());
		return new ECPublicKeyParameters(ecdomain.getCurve().decodePoint(encodePoint),
				new ECDomainParameters(ecdomain.getCurve(), ecdomain.getG(), ecdomain.getN()));
	}

	/**
	 * The verifier takes the DER form, so the r/s pair is re-encoded first; a false result becomes
	 * InvalidSignatureException, so returning normally means the signature verified.
	 */
	@Override
	public void verify(byte[] data, EcdsaSignature signature) throws InvalidSignatureException {
		DSADigestSigner signer = new DSADigestSigner(new ECDSASigner(), new SHA256Digest());
		signer.init(false, publicKey);
		signer.update(data, 0, data.length);
		if (!signer.verifySignature(signature.encodeAsn1())) {
			throw new InvalidSignatureException("Failed to verify ECDSA signature");
		}
	}

	@Override
	public byte[] getX() {
		return CryptoUtils.toFixedBytes(publicKey.getQ().getAffineXCoord().toBigInteger());
	}

	@Override
	public byte[] getY() {
		return CryptoUtils.toFixedBytes(publicKey.getQ().getAffineYCoord().toBigInteger());
	}

    /**
     * Layout is 04 || X || Y, the SEC1 uncompressed encoding, which the byte[] constructor can
     * decode again.
     */
    @Override
    public byte[] uncompressedPoint() {
        return new FluentOutputStream()
                .write(HexUtils.toBytes("04"))
                .write(getX())
                .write(getY())
                .toByteArray();
    }
}
