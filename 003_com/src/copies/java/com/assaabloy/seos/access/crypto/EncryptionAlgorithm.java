/*
 * Lists the two supported symmetric ciphers with the parameters the crypto code needs: a one-byte
 * id, the block size, the key size in bytes and a JCA algorithm name. fromId and fromKeyData map
 * an id byte or a key data length back to a constant, and keyObjectSize gives the expected length
 * of a key data blob.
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

    public static EncryptionAlgorithm fromId(byte id) {
        if (id == TRIPLE_DES_2K.id) {
            return TRIPLE_DES_2K;
        } else if (id == AES_128.id) {
            return AES_128;
        }
        throw new IllegalArgumentException("No encryption algorithm with id " + id);
    }

    /**
     * The sizes don't overlap: AES_128 accepts 48 or 80 bytes and TRIPLE_DES_2K accepts 40 or 72,
     * so the order of the checks doesn't matter; any other length throws.
     */
    public static EncryptionAlgorithm fromKeyData(byte[] keyData) {
        if (keyData.length == AES_128.keyObjectSize() ||
                keyData.length == AES_128.keyObjectSizeWithStaticKek()) {
            return AES_128;
        } else if (keyData.length == TRIPLE_DES_2K.keyObjectSize() ||
                keyData.length == TRIPLE_DES_2K.keyObjectSizeWithStaticKek()) {
            return TRIPLE_DES_2K;
        } else {
            throw new IllegalArgumentException("Invalid key data size");
        }
    }

    public final String algorithmName() {
        return algorithmName;
    }

    /**
     * For example, AES_128 gives "AES/CBC/NoPadding".
     */
    public final String algorithmTransformation() {
        return algorithmName + MODE_AND_PADDING_NAME;
    }

    public final int blockSize() {
        return blockSize;
    }

    public final int keySize() {
        return keySize;
    }

    public final byte algorithmId() {
        return id;
    }

    public final int keyObjectSize() {
        return keyObjectSize(2);
    }

    public final int keyObjectSizeWithStaticKek() {
        return keyObjectSize(4);
    }

    /**
     * The size is numKeys keys plus one block; for example, AES_128 with 2 keys is 2*16+16 = 48.
     */
    private int keyObjectSize(int numKeys) {
        return numKeys * keySize + blockSize;
    }
}
