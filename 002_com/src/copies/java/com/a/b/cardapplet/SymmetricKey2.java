package com.a.b.cardapplet;

import java.security.SecureRandom;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.params.KeyParameter;

import app.cipher.CheckException;
import app.cipher.KeyBearer;
import app.cipher.KeyHolder;
import app.reflect.RandomBytes;

/**
 * Generic symmetric key supporting DES, TDES and AES.
 */
public final class SymmetricKey2 extends ReflectiveDecoder implements KeyHolder, KeyBearer
{

	/**
	 * Key bits (8 bit aligned)
	 */
	private KeyBuffer keyData;

	/**
	 * CTOR.
	 * 
	 * @param type:
	 *            The key type. (DES, TDES or AES)
	 * @param kbits:
	 *            Key size in bits.
	 */
	public SymmetricKey2(byte type, short kbits)
	{

		// code holds the key length in bits and flag holds the key type. Types 0x01 to 0x03 are
		// DES family and 0x0D to 0x0F are AES.
		code = kbits;
		flag = type;

		switch (flag)
		{

		case 0x01:
		case 0x0D:
		{
			keyData = new KeyBuffer((byte) 1);
			break;
		}
		case 0x02:
		case 0x0E:
		{
			keyData = new KeyBuffer((byte) 2);
			break;
		}
		case 0x03:
		case 0x0F:
		{
			keyData = new KeyBuffer((byte) 0);
			break;
		}
		default:
		{
			// Any other type leaves keyData null, so the first later access throws
			// NullPointerException.
			break;
		}

		}

	}

	@Override
	public final void setKeyBytes(byte[] keymatter, short off) throws CheckException,
			NullPointerException, ArrayIndexOutOfBoundsException
	{
		// Reads code / 8 bytes from keymatter. For example, 128 bits gives 16 bytes.
		keyData.setData(keymatter, off, (short) (code / 8));
	}

	@Override
	public final byte readKeyByte(byte[] outdata, short off) {
		return (byte) keyData.getData(outdata, off);
	}

	@Override
	public final void loadKeyParameters(CipherParameters keyParameters)
	{
		// Set key matter.
		byte[] key = ((KeyParameter) keyParameters).getKey();
		keyData.setData(key, (short) 0, (short) key.length);
	}

	@Override
	public final CipherParameters toCipherParameters() throws CheckException
	{

		if (!keyData.initialized)
		{
			CheckException.fail((short) 2);
		}

		if (!keyData.initialized)
		{
			CheckException.fail((short) 2);
		}

		byte[] tmp;
		// The random fill is overwritten at once by the key bytes. The result is a fresh array, so
		// the caller's KeyParameter does not share keyData's storage.
		tmp = RandomBytes.generate((short) keyData.data.length, (byte) 1);

		// Copy the key bytes into the new array.
		keyData.getData(tmp, (short) 0);
		return new KeyParameter(tmp);

	}

	/**
	 * Given the element properties try to recreate a symmetric engine.
	 * 
	 * @return Cipher engine as BlockCipher.
	 */
	public final BlockCipher createEngine() throws CheckException
	{

		// Precondition that capsules should satisfy.
		if (!keyData.initialized)
		{
			CheckException.fail((short) 2);
		}

		BlockCipher engine = null;

		switch (flag)
		{
		case 0x01:
		case 0x02:
		case 0x03:
		{
			// A DES-family key of 64 bits yields DES, and one of 128 or 192 bits yields triple
			// DES. Any other length returns null.
			if (code == 64)
			{
				engine = new DESEngine();
			}
			if ((code == 128) || (code == 192))
			{
				engine = new DESedeEngine();
			}
			break;
		}
		case 0x0D:
		case 0x0E:
		case 0x0F:
		{
			engine = new AESEngine();
			break;
		}
		default:
		{
			break;
		}
		}

		return engine;
	}

	@Override
	public final boolean isComplete()
	{
		return keyData.initialized;
	}

	@Override
	public final KeyGenerationParameters createKeyGenerationParameters(SecureRandom random)
	{
		// Always returns null, so no key generation parameters are offered.
		return null;
	}

}
