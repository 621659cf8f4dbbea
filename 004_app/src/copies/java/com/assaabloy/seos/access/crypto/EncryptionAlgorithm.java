/*
 * Lists the two supported ciphers, each with its wire id, block and key sizes in bytes, and JCA
 * algorithm name. It maps either an id or a key-blob length back to its constant, and any other
 * value throws IllegalArgumentException.
 */
package com.assaabloy.seos.access.crypto;

public enum EncryptionAlgorithm {

  TRIPLE_DES_2K((byte) 0x02, 8, 16, "DESede"),
  AES_128((byte) 0x09, 16, 16, "AES");

  /**
   * Both ciphers run in CBC mode with no padding, so every input must be a whole number of blocks.
   */
  private static final String MODE_AND_PADDING_NAME = "/CBC/NoPadding";

  private final byte id;
  private final int blockSize;
  private final int keySize;
  private final String algorithmName;

  EncryptionAlgorithm(byte id, int blockSize, int keySize, String algorithmName) {
    this.id = id;
    this.blockSize = blockSize;
    this.keySize = keySize;
    this.algorithmName = algorithmName;
  }

  public static EncryptionAlgorithm fromId(byte id) {
    if (id == TRIPLE_DES_2K.id) {
      return TRIPLE_DES_2K;
    } else if (id == AES_128.id) {
      return AES_128;
    } else {
      throw new IllegalArgumentException("No encryption algorithm with id " + id);
    }
  }

  public static EncryptionAlgorithm fromKeyData(byte[] keyData) {
    if (keyData.length == AES_128.keyObjectSize()) {
      return AES_128;
    } else if (keyData.length == TRIPLE_DES_2K.keyObjectSize()) {
      return TRIPLE_DES_2K;
    } else {
      throw new IllegalArgumentException("Invalid key data size");
    }
  }

  public String algorithmName() {
    return algorithmName;
  }

  public String algorithmTransformation() {
    return algorithmName + MODE_AND_PADDING_NAME;
  }

  public int blockSize() {
    return blockSize;
  }

  public int keySize() {
    return keySize;
  }

  public byte algorithmId() {
    return id;
  }

  /**
   * The size is two keys plus one block: AES_128 gives 2*16+16 = 48 bytes and TRIPLE_DES_2K gives
   * 2*16+8 = 40. These are the two lengths that fromKeyData distinguishes.
   */
  public int keyObjectSize() {
    return 2 * keySize + blockSize;
  }
}
