/*
 * Wraps a Bouncy Castle buffered block cipher behind the EnvironmentProbe operations so that a
 * SymmetricKey2 can encrypt or decrypt byte ranges. Either apply (no IV) or transform (IV from the
 * caller's data) must run first. Each of them builds a fresh cipher through createCipher,
 * initialises it, and sets the initialized flag that encode and decode check. The mode byte
 * chooses chaining and padding in createCipher. Direction 2 selects encryption and any other value
 * selects decryption. encode only streams bytes through processBytes, while decode also calls
 * doFinal to flush the last block.
 */
package com.a.b.cardapplet;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.paddings.ZeroBytePadding;
import org.bouncycastle.crypto.params.ParametersWithIV;

import app.cipher.CheckException;
import app.cipher.Element;
import app.reflect.ArrayCopier;
import app.reflect.RandomBytes;
import app.probe.EnvironmentProbe;

public final class BlockCipherAdapter extends EnvironmentProbe
{

	/**
	 * Mode.
	 */
	private byte mode;

	/**
	 * Encoder.
	 */
	private BufferedBlockCipher cipher;

	/**
	 * Initialized.
	 */
	private boolean initialized;

	/**
	 * Ctor.
	 */
	public BlockCipherAdapter()
	{
		// The constructor is the only writer of mode, so every instance uses case 0x0D in
		// createCipher: CBC without padding.
		mode = 0x0D;
	}

	@Override
	public final void apply(Element key, byte direction) throws CheckException
	{
		// createCipher replaces any earlier cipher, so a repeated call starts a new stream and
		// does not continue the previous one.
		createCipher(key);
		// The flag passed to init is true only for direction 2, which Bouncy Castle treats as
		// encryption; unlike transform, no IV is supplied here.
		cipher.init(direction == 2, ((SymmetricKey2) key).toCipherParameters());
		initialized = true;
	}

	@Override
	public final void transform(Element key, byte direction, byte[] data, short offset) throws CheckException
	{
		// With mode fixed at 0x0D, the default branch is taken; modes 1 to 8 would be refused with
		// code 1 before any cipher is built.
		switch (mode)
		{
		case 0x01:
		case 0x02:
		case 0x03:
		case 0x04:
		{
			CheckException.fail((short) 1);
			break;
		}
		case 0x05:
		case 0x06:
		case 0x07:
		case 0x08:
		{
			CheckException.fail((short) 1);
			break;
		}
		default:
		{
			break;
		}
		}

		createCipher(key);

		// The 16-byte array is then overwritten with 16 bytes of data starting at offset, so the
		// IV comes from the caller and data must hold at least offset + 16 bytes.
		byte[] iv = RandomBytes.generate((short) 16, (byte) 1);
		ArrayCopier.copy(data, offset, iv, (short) 0, (short) (0b10000));

		cipher.init(direction == 2, new ParametersWithIV(
				((SymmetricKey2) key).toCipherParameters(), iv));

		initialized = true;
	}

	@Override
	public final short decode(byte[] iblock, short ioff, short ilen, byte[] oblock, short ooff) throws CheckException
	{

		// Both decode and encode refuse to run with code 4 until apply or transform has set
		// initialized.
		if (!initialized)
		{
			CheckException.fail((short) 4);
		}

		short out_ctr, fin_ctr;

		// processBytes emits only whole blocks; a trailing partial block stays buffered in the
		// cipher until doFinal, and counts are narrowed to short.
		out_ctr = (short) cipher.processBytes(iblock, ioff, ilen, oblock, ooff);

		try
		{

			// doFinal writes after the bytes already produced; with CBC and no padding, input that
			// is not a block multiple fails here, for example 20 bytes of AES input leaves 4 bytes
			// over.
			fin_ctr = (short) cipher.doFinal(oblock, ooff + out_ctr);
			return (short) (out_ctr + fin_ctr);

		}

		catch (Exception ex)
		{

			// Any exception from doFinal, such as a length or padding error, becomes code 5; -1 is
			// returned only if fail comes back.
			CheckException.fail((short) 5);
			return -1;

		}

	}

	@Override
	public final short encode(byte[] iblock, short ioff, short ilen, byte[] oblock, short ooff) throws CheckException
	{

		if (!initialized)
		{
			CheckException.fail((short) 4);
		}

		// Only processBytes runs, so a trailing partial block is kept inside the cipher, and the
		// count covers only the whole blocks written by this call.
		return ((short) cipher.processBytes(iblock, ioff, ilen, oblock, ooff));

	}

	/**
	 * Create a cipher.
	 * 
	 * @param key Element.
	 */
	private void createCipher(Element key)
	{

		// A null key, an incomplete key or a non-SymmetricKey2 key is reported before any engine
		// is made; createEngine also requires the key bytes to be set.
		if (key == null)
		{
			CheckException.fail((short) 2);
		}

		// Satisfy the element constraint.
		if (!key.isComplete())
		{
			CheckException.fail((short) 2);
		}

		// Sanity check.
		if (key instanceof SymmetricKey2 == false)
		{
			CheckException.fail((short) 1);
		}

		// Given the element, let's proceed to evaluate the supplied preference.
		SymmetricKey2 sk = ((SymmetricKey2) key);

		// Given the right element, we can create the cipher.
		switch (mode)
		{
		// Cases 0x01 to 0x04 chain the engine with CBC, cases 0x05 to 0x08 use the bare engine
		// (ECB), and 0x0D repeats the no-padding CBC setup of 0x01.
		case 0x01:
		{
			// NoPadding, CBC.
			cipher = new BufferedBlockCipher(new CBCBlockCipher(sk.createEngine()));
			break;
		}
		case 0x02:
		{
			// ZeroPadding, CBC.
			cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(sk.createEngine()),
					new ZeroBytePadding());
			break;
		}
		case 0x03:
		{
			// ISO9797, CBC.
			cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(sk.createEngine()),
					new ISO7816d4Padding());
			break;
		}
		case 0x04:
		{
			// PKCS7 Padding, CBC.
			cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(sk.createEngine()),
					new PKCS7Padding());
			break;
		}
		case 0x05:
		{
			// NoPadding, ECB.
			cipher = new BufferedBlockCipher(sk.createEngine());
			break;
		}
		case 0x06:
		{
			// ZeroPadding, ECB.
			cipher = new PaddedBufferedBlockCipher(sk.createEngine(),
					new ZeroBytePadding());
			break;
		}
		case 0x07:
		{
			// ISO9797, ECB.
			cipher = new PaddedBufferedBlockCipher(sk.createEngine(),
					new ISO7816d4Padding());
			break;
		}
		case 0x08:
		{
			// PKCS7 Padding, ECB.
			cipher = new PaddedBufferedBlockCipher(sk.createEngine(), new PKCS7Padding());
			break;
		}
		case 0x0D:
		{
			// NoPadding, CBC.
			cipher = new BufferedBlockCipher(new CBCBlockCipher(sk.createEngine()));
			break;
		}
		case 0x0E:
		{
			// NoPadding, ECB; this mode is still rejected afterwards.
			cipher = new BufferedBlockCipher(sk.createEngine());
			CheckException.fail((short) 3);
			break;
		}
		default:
		{
			// Any other mode leaves the previous cipher in place and reports code 3.
			CheckException.fail((short) 3);
		}
		}

	}

}
