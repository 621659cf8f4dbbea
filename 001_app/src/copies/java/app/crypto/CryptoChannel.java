package app.crypto;

/**
 * Access to key values as byte ranges.
 */
public interface CryptoChannel extends ChannelBase {
    /**
     * Copies a key value into the buffer.
     *
     * @param buffer the destination buffer
     * @param offset offset in buffer
     * @return the length of the value
     * @throws CipherException on failure
     */
    short readShort(byte[] buffer, short offset) throws CipherException;

    /**
     * Copies the other key value into the buffer.
     *
     * @param buffer the destination buffer
     * @param offset offset in buffer
     * @return the length of the value
     * @throws CipherException on failure
     */
    short peekShort(byte[] buffer, short offset) throws CipherException;

    /**
     * Sets the key value read by {@link #readShort(byte[], short)}.
     */
    void writeRange(byte[] bytes, short offset, short length) throws CipherException;

    /**
     * Sets the key value read by {@link #peekShort(byte[], short)}.
     */
    void readRange(byte[] bytes, short offset, short length) throws CipherException;
}
