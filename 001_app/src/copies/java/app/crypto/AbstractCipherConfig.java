/*
 * Exposes the public version field as the algorithm and the flags field as the mode.
 */
package app.crypto;

public abstract class AbstractCipherConfig implements CipherConfig, KeyImpl {

  public short version;

  public byte flags;

  @Override
  public short getAlgorithm() {
    return version;
  }

  @Override
  public byte getMode() {
    return flags;
  }

}
