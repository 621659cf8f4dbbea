package app.crypto;

public class CodeException extends RuntimeException {
  /**
   * Two bytes hold the error code, high byte first.
   */
  private byte[] buffer = CipherApi.newByteArray((short) 2,
    (byte) 1);

  public static void raise(short errorCode) throws CodeException {
    throw new CodeException(errorCode);
  }

  public CodeException(short errorCode) {
    ByteArrayUtil.writeShort(buffer, (short) 0,
      errorCode);
  }

  public short getCode() {
    return ByteArrayUtil.readShort(buffer, (short) 0);
  }

  public void setCode(final short cCode) {
    // Writes the same big-endian layout that readShort decodes.
    ByteArrayUtil.fill(buffer, (short) 0,
      (short) 1, (byte) (cCode >>> 8));
    ByteArrayUtil.fill(buffer, (short) 1,
      (short) 1, (byte) cCode);
  }
}
