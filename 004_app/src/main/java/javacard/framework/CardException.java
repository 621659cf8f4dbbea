package javacard.framework;

/**
 * Exception carrying a two-byte status word.
 */
public class CardException extends Exception {

    /** Status word bytes. */
    private byte[] buffer;

    public CardException(short sw) {
        // Two bytes hold the status word high byte first.
        buffer = JCSystem.makeTransientByteArray((short) 2, (byte) 1);
        Util.setShort(buffer, (short) 0, sw);
    }

    /**
     * Raises the identified response code.
     *
     * @param status response status code (SW12)
     */
    public static void throwIt(short status) throws CardException {
        CardException e = new CardException(status);
        throw e;
    }

    /** Reads the status word as a short. */
    public short getReason() {
        return Util.getShort(buffer, (short) 0);
    }

    /** Sets the status word. */
    public void setReason(short sw) {
        // Writes the high byte at index 0 and the low byte at index 1, same order as the
        // constructor; e.g. 0x6A81 becomes 6A, 81.
        Util.arrayFillNonAtomic(buffer, (short) 0, (short) 1, (byte) (sw >>> 8));
        Util.arrayFillNonAtomic(buffer, (short) 1, (short) 1, (byte) (sw));
    }
}
