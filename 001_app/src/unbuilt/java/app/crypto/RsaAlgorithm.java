package app.crypto;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.paddings.BlockCipherPadding;

/**
 * Simple RSA algorithm operating on byte arrays
 */
public class RsaAlgorithm extends CryptoAlgorithm {
  public AsymmetricBlockCipher cipher;
  public BlockCipherPadding padding;
  public byte algorithmId;

  public byte[] buffer;
  public short bufferLength;
  public boolean initialized;

  /**
   * @param algorithmId algorithm identifier; only 12 is supported
   */
  public RsaAlgorithm(byte algorithmId) {
    this.algorithmId = algorithmId;
    if (algorithmId != 12) {
      // Any identifier other than 12 fails here and leaves cipher null.
      CipherException.fail((short) 3);
    } else {
      this.cipher = new RSAEngine();
      this.padding = null;
    }
  }

  @Override
  public void initialize(CipherConfig cipherConfig, byte mode)
      throws CipherException {
    // check mode and key
    if (cipherConfig == null) {
      CipherException.fail((short) 2);
    }
    if (!cipherConfig.isInitialized()) {
      CipherException.fail((short) 2);
    }
    // check key
    if (!(cipherConfig instanceof KeyImpl)) {
      CipherException.fail((short) 1);
    }
    KeyImpl rsaKey = (KeyImpl) cipherConfig;
    // set cipher
    cipher.init(mode == 2, rsaKey.getParameters());
    // The buffer holds exactly one input block, and filling it restarts on every initialize.
    buffer = CipherApi.newByteArray((short) cipher.getInputBlockSize(), (byte) 2);
    bufferLength = 0;
    initialized = true;
  }

  @Override
  public void processBlock(CipherConfig cipherConfig, byte mode,
                           byte[] inBuf, short inOffset, short inLength)
      throws CipherException {
    // not supported by this algorithm
    CipherException.fail((short) 1);
  }

  @Override
  public byte getBlockSize() {
    // The algorithm identifier is returned as the block size.
    return algorithmId;
  }

  @Override
  public short encrypt(byte[] inBuf, short inOffset, short inLength,
                       byte[] outBuf, short outOffset)
      throws CipherException {
    // check that algorithm is initialized
    if (!initialized) {
      CipherException.fail((short) 4);
    }
    // check that outBuf is large enough
    if (outBuf.length - outOffset < cipher.getOutputBlockSize()) {
      CipherException.fail((short) 5);
    }
    // add input to buffer
    decrypt(inBuf, inOffset, inLength, outBuf, outOffset);
    // add padding
    if (bufferLength < cipher.getInputBlockSize()) {
      // Padding is always null here, so any input shorter than a full block fails.
      if (padding == null) {
        CipherException.fail((short) 5);
      } else {
        padding.addPadding(buffer, bufferLength);
      }
    }
    // transform buffer
    try {
      // The whole buffer is processed, not just the first bufferLength bytes. bufferLength is
      // reset first, so a later call without initialize starts with an empty buffer.
      bufferLength = 0;
      byte[] outBytes = cipher.processBlock(buffer, (short) 0, (short) buffer.length);
      return ByteArrayUtil.copyBytes(outBytes, (short) 0, outBuf, outOffset, (short) outBytes.length);
    } catch (InvalidCipherTextException e) {
      CipherException.fail((short) 5);
    }
    // to make compiler happy, return is never reached
    return -1;
  }

  @Override
  public short decrypt(byte[] inBuf, short inOffset, short inLength,
                       byte[] outBuf, short outOffset)
      throws CipherException {
    // check that algorithm is initialized
    if (!initialized) {
      CipherException.fail((short) 4);
    }
    // check that the buffer has room for the input
    if (inLength > buffer.length - bufferLength) {
      CipherException.fail((short) 5);
    }
    bufferLength += ByteArrayUtil.copyBytes(inBuf, inOffset, buffer, bufferLength, inLength);
    return bufferLength;
  }

}
