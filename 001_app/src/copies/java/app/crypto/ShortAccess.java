package app.crypto;

/**
 * Adds two short reads, a range write and a range read over byte arrays at given offsets and
 * lengths to the session contract.
 */
public interface ShortAccess extends ApduSession {
  short readShort(byte[] targetArray, short targetOffset) throws CipherException;

  short peekShort(byte[] targetArray, short targetOffset)
      throws CipherException;

  void writeRange(byte[] input, short inputOffset, short inputLength)
      throws CipherException;

  void readRange(byte[] targetArray, short targetOffset, short targetLength)
      throws CipherException;

}
