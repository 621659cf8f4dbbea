package javacard.security;

/**
 * Channel that writes and reads blocks.
 */
public interface ECPublicKey extends PublicKey {

    /**
     * Writes a block to this channel.
     *
     * @param bytes the source buffer
     * @param offset offset in buffer
     * @param length the length of the bytes to write
     * @throws CryptoException on failure
     */
    void setW(byte[] bytes, short offset, short length) throws CryptoException;

    /**
     * Reads a block from this channel.
     *
     * @param bytes the destination buffer
     * @param offset offset in buffer
     * @return the length of the block
     * @throws CryptoException on failure
     */
    short getW(byte[] bytes, short offset) throws CryptoException;
}
