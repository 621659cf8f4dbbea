/*
 * Wraps one key value in a ValueBox and picks a block cipher from a type code and a bit size. The
 * constructor fixes both codes, init and the block methods fill the box, and getKey2 and
 * createCipher need the box to be set first or they fail with code 2.
 */
package app.crypto;

import java.security.SecureRandom;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.params.KeyParameter;

public class CipherEngine extends CipherSettings implements BlockCommand,
    ApduIo {
  public ValueBox engine;

  public CipherEngine(byte type, short blockSize) {
    // version holds the size in bits: processBlock divides it by 8, and createCipher compares it
    // with 64, 128 and 192.
    version = blockSize;
    flags = type;
    // Any type other than the six listed leaves engine null.
    switch (type) {
    case 1:
    case 13:
      engine = new ValueBox((byte) 1);
      break;
    case 2:
    case 14:
      engine = new ValueBox((byte) 2);
      break;
    case 3:
    case 15:
      engine = new ValueBox((byte) 0);
      break;
    }
  }

  @Override
  public void reset() {
    engine.clear();
  }

  @Override
  public void processBlock(byte[] aBlock, short aOffset)
      throws CipherException, NullPointerException, ArrayIndexOutOfBoundsException {
    // The length comes from the bit size, so a version of 128 passes 16.
    engine.setBytes(aBlock, aOffset, (short) (version / 8));
  }

  public void processRange(byte[] target, short offset, short length)
      throws CipherException, NullPointerException, ArrayIndexOutOfBoundsException {
    engine.setBytes(target, offset, length);
  }

  @Override
  public byte readByte(byte[] targetArray, short targetOffset) {
    // The int from copyTo is narrowed to a byte, so only its low 8 bits are returned.
    return (byte) engine.copyTo(targetArray, targetOffset);
  }

  @Override
  public void init(CipherParameters params) {
    // Any params that is not a KeyParameter throws ClassCastException here.
    engine.setValue(((KeyParameter) params).getKey());
  }

  @Override
  public CipherParameters getKey2() throws CipherException {
    if (!engine.isSet()) {
      CipherException.fail((short) 2);
    }
    byte[] rawKey = engine.toBytes((byte) 1);

    return new KeyParameter(rawKey);
  }

  public BlockCipher createCipher() throws CipherException {
    BlockCipher result = null;
    if (!engine.isSet()) {
      CipherException.fail((short) 2);
    }
    // Types 13 to 15 give AES at any size. Types 1 to 3 give DES at 64 bits and DESede at 128 or
    // 192. Any other type or size returns null.
    switch (flags) {
    case 13:
    case 14:
    case 15:
      result = new AESEngine();
      break;
    case 1:
    case 2:
    case 3:
      if (version == 64)
        result = new DESEngine();
      if (version == 128 || version == 192)
        result = new DESedeEngine();
      break;
    }

    return result;
  }

  @Override
  public KeyGenerationParameters generateParameters(SecureRandom rnd) {
    return null;
  }

  @Override
  public boolean isInitialized() {
    return engine.isSet();
  }

}
