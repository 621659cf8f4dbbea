/*
 * Stores the five CRT components of an RSA private key in KeyBuffers and rebuilds Bouncy Castle
 * RSAPrivateCrtKeyParameters from them. loadKeyParameters splits library parameters into
 * fixed-width unsigned byte arrays. isComplete reports whether all five buffers hold data.
 * toCipherParameters converts the buffers back to big integers and derives the modulus as p times
 * q. The exponents are not stored, so the rebuilt parameters carry null for both.
 */
package com.a.b.cardapplet;

import java.math.BigInteger;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.util.BigIntegers;

import app.cipher.CheckException;
import app.cipher.RsaKey;

public final class RsaCrtKey extends RsaKeyHolder implements RsaKey
{

	/**
	 * Buffers for CRT parameters.
	 */
	private KeyBuffer p;
	private KeyBuffer q;
	private KeyBuffer dp;
	private KeyBuffer dq;
	private KeyBuffer qInv;

	/**
	 * CTOR.
	 * @param keybits Key bits.
	 */
	public RsaCrtKey(short keybits)
	{
		super(true, keybits);
		flag = 6;

		// Instantiate key buffers.
		p = new KeyBuffer();
		q = new KeyBuffer();
		dp = new KeyBuffer();
		dq = new KeyBuffer();
		qInv = new KeyBuffer();

	}

	@Override
	public final void loadKeyParameters(CipherParameters keyParameters)
	{
		byte[] data;
		// Each value is written as an unsigned big-endian array of half the modulus length in bytes.
		// A value wider than that makes BigIntegers throw.
		int len = ((((RSAPrivateCrtKeyParameters) keyParameters).getModulus().bitLength() + 1) / 2 + 7) / 8;
		p.setData(data = BigIntegers.asUnsignedByteArray(len, ((RSAPrivateCrtKeyParameters) keyParameters).getP()), (short) 0, (short) data.length);
		q.setData(data = BigIntegers.asUnsignedByteArray(len, ((RSAPrivateCrtKeyParameters) keyParameters).getQ()), (short) 0, (short) data.length);
		dp.setData(data = BigIntegers.asUnsignedByteArray(len, ((RSAPrivateCrtKeyParameters) keyParameters).getDP()), (short) 0, (short) data.length);
		dq.setData(data = BigIntegers.asUnsignedByteArray(len, ((RSAPrivateCrtKeyParameters) keyParameters).getDQ()), (short) 0, (short) data.length);
		qInv.setData(data = BigIntegers.asUnsignedByteArray(len, ((RSAPrivateCrtKeyParameters) keyParameters).getQInv()), (short) 0, (short) data.length);
	}

	@Override
	public final boolean isComplete()
	{
		// All five buffers must be set; toCipherParameters reports code 2 until this holds.
		return (p.initialized && q.initialized && dp.initialized && dq.initialized && qInv.initialized);
	}

	@Override
	public final CipherParameters toCipherParameters()
	{

		if (!isComplete())
		{
			CheckException.fail((short) 2);
		}

		BigInteger biP;
		BigInteger biQ;
		BigInteger biM;
		BigInteger biDP;
		BigInteger biDQ;
		BigInteger biQI;

		if (!p.initialized)
		{
			CheckException.fail((short) 2);
		}
		// fromUnsignedByteArray reads the bytes as a positive value, so the zero padding added on
		// load does not change the number.
		biP = BigIntegers.fromUnsignedByteArray(p.data);

		if (!q.initialized)
		{
			CheckException.fail((short) 2);
		}
		// The modulus is never stored, so it is recomputed from the p and q bytes; two 128-byte
		// factors give a product of up to 256 bytes.
		biM = biP.multiply(BigIntegers.fromUnsignedByteArray(q.data));

		if (!p.initialized)
		{
			CheckException.fail((short) 2);
		}
		biP = BigIntegers.fromUnsignedByteArray(p.data);

		if (!q.initialized)
		{
			CheckException.fail((short) 2);
		}
		biQ = BigIntegers.fromUnsignedByteArray(q.data);

		if (!dp.initialized)
		{
			CheckException.fail((short) 2);
		}
		biDP = BigIntegers.fromUnsignedByteArray(dp.data);

		if (!dq.initialized)
		{
			CheckException.fail((short) 2);
		}
		biDQ = BigIntegers.fromUnsignedByteArray(dq.data);

		if (!qInv.initialized)
		{
			CheckException.fail((short) 2);
		}
		biQI = BigIntegers.fromUnsignedByteArray(qInv.data);

		// The first three arguments are modulus, public exponent and private exponent; only the
		// modulus is known here, so the other two are passed as null.
		return new RSAPrivateCrtKeyParameters(biM, null, null, biP, biQ, biDP, biDQ, biQI);

	}

}
