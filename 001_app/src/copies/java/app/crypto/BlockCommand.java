/*
 * Extends the crypto command contract with taking a block from an array at an offset and reading a
 * byte-sized result into a target array.
 */
package app.crypto;

public interface BlockCommand extends CryptoCommand {
  void processBlock(byte[] input, short inputOffset)
      throws CipherException, NullPointerException, ArrayIndexOutOfBoundsException;

  byte readByte(byte[] targetArray, short targetOffset) throws CipherException;
}
