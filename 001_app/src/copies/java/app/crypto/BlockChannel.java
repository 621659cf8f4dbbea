package app.crypto;

/**
 * Channel that writes and reads blocks.
 */
public interface BlockChannel extends ApduSession, Encryptable {

    /**
     * Writes a block to this channel.
     *
     * @param bytes the source buffer
     * @param offset offset in buffer
     * @param length the length of the bytes to write
     * @throws CipherException on failure
     */
    void writeBlock(byte[] bytes, short offset, short length) throws CipherException;

    /**
     * Reads a block from this channel.
     *
     * @param bytes the destination buffer
     * @param offset offset in buffer
     * @return the length of the block
     * @throws CipherException on failure
     */
    short readBlock(byte[] bytes, short offset) throws CipherException;
}
