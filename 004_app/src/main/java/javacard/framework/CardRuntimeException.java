package javacard.framework;

public class CardRuntimeException extends RuntimeException {
  /**
   * Two bytes hold the error code, high byte first.
   */
  private byte[] buffer = JCSystem.makeTransientByteArray((short) 2,
    (byte) 1);

  public static void throwIt(short errorCode) throws CardRuntimeException {
    throw new CardRuntimeException(errorCode);
  }

  public CardRuntimeException(short errorCode) {
    Util.setShort(buffer, (short) 0,
      errorCode);
  }

  public short getReason() {
    return Util.getShort(buffer, (short) 0);
  }

  public void setReason(final short cCode) {
    // Writes the same big-endian layout that getReason decodes.
    Util.arrayFillNonAtomic(buffer, (short) 0,
      (short) 1, (byte) (cCode >>> 8));
    Util.arrayFillNonAtomic(buffer, (short) 1,
      (short) 1, (byte) cCode);
  }
}
