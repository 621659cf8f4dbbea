package app.crypto;

/**
 * Exception carrying a two-byte status word.
 */
public class StatusWordException extends Exception {

    /** Status word bytes. */
    private byte[] buffer;

    public StatusWordException(short sw) {
        // Two bytes hold the status word high byte first.
        buffer = CipherApi.newByteArray((short) 2, (byte) 1);
        ByteArrayUtil.writeShort(buffer, (short) 0, sw);
    }

    /**
     * Raises the identified response code.
     *
     * @param status response status code (SW12)
     */
    public static void throwStatus(short status) throws StatusWordException {
        StatusWordException e = new StatusWordException(status);
        throw e;
    }

    /** Reads the status word as a short. */
    public short getStatusWord() {
        return ByteArrayUtil.readShort(buffer, (short) 0);
    }

    /** Sets the status word. */
    public void setStatusWord(short sw) {
        // Writes the high byte at index 0 and the low byte at index 1, same order as the
        // constructor; e.g. 0x6A81 becomes 6A, 81.
        ByteArrayUtil.fill(buffer, (short) 0, (short) 1, (byte) (sw >>> 8));
        ByteArrayUtil.fill(buffer, (short) 1, (short) 1, (byte) (sw));
    }
}
