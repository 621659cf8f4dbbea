package com.assaabloy.seos.access.crypto;

/** Hash algorithms of the Seos algorithm info, by their one-byte identifier. */
public enum HashAlgorithm {
    SHA_1((byte) 0x06),
    SHA_256((byte) 0x07);

    private final byte id;

    HashAlgorithm(byte id) {
        this.id = id;
    }

    public byte algorithmId() {
        return id;
    }

    public static HashAlgorithm fromId(byte id) {
        for (HashAlgorithm algorithm : values()) {
            if (algorithm.id == id) {
                return algorithm;
            }
        }
        throw new IllegalArgumentException("No hash algorithm with id " + id);
    }
}
