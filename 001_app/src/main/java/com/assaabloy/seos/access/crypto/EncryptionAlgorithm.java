/*
 * Lists the two supported block ciphers with their one-byte id, block size, key size in bytes and
 * JCE name, and maps an id or a key-object length back to a constant. Transformations are built
 * with CBC and no padding.
 */
package com.assaabloy.seos.access.crypto;

public enum EncryptionAlgorithm {

    TRIPLE_DES_2K((byte) 0x02, 8, 16, "DESede"),
    AES_128((byte) 0x09, 16, 16, "AES");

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

    /**
     * Compares the raw byte, so an unknown id fails with IllegalArgumentException rather than
     * returning null.
     */
    public static EncryptionAlgorithm fromId(byte id) {
        if (id == TRIPLE_DES_2K.id) {
            return TRIPLE_DES_2K;
        } else if (id == AES_128.id) {
            return AES_128;
        } else {
            throw new IllegalArgumentException("No encryption algorithm with id " + id);
        }
    }

    /**
     * Expected lengths: AES_128 is 48 (2×16+16) or 80 (4×16+16); TRIPLE_DES_2K is 40 (2×16+8) or
     * 72 (4×16+8). Any other length, including zero, throws.
     */
    public static EncryptionAlgorithm fromKeyData(byte[] keyData) {
        if (keyData.length == AES_128.keyObjectSize() || keyData.length == AES_128.keyObjectSizeWithStaticKek()) {
            return AES_128;
        } else if (keyData.length == TRIPLE_DES_2K.keyObjectSize() || keyData.length == TRIPLE_DES_2K.keyObjectSizeWithStaticKek()) {
            return TRIPLE_DES_2K;
        } else {
            throw new IllegalArgumentException("Invalid key data size");
        }
    }

    /**
     * A key object is kekCount key-sized blocks followed by one cipher block.
     */
    private int keyObjectSize(int kekCount) {
        return keySize * kekCount + blockSize;
    }

    public String algorithmName() {
        return algorithmName;
    }

    /**
     * For example, AES_128 gives "AES/CBC/NoPadding"; with no padding, callers must supply input
     * in whole multiples of blockSize.
     */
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

    public int keyObjectSize() {
        return keyObjectSize(2);
    }

    public int keyObjectSizeWithStaticKek() {
        return keyObjectSize(4);
    }
}
