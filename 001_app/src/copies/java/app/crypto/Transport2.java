/*
 * Abstract transport with a factory that builds a TransportImpl from a type code, where the
 * constants give codes 1 to 3. Subclasses attach to a CipherOperation, report a status byte, and
 * transfer an APDU buffer range into a target buffer.
 */
package app.crypto;

public abstract class Transport2 {
  public final static byte TYPE_ONE = 1;
  public final static byte TYPE_TWO = 2;
  public final static byte TYPE_THREE = 3;

  public static final Transport2 create(byte type, boolean guardedProcessing)
      throws CipherException {
    return new TransportImpl(type);
  }

  public abstract void attach(CipherOperation rootEntity) throws CipherException;

  public abstract byte getStatus();

  public abstract short transfer(byte[] apduBuffer, short offset, short length,
      byte[] transportTargetBuffer, short targetOffset) throws CipherException;
}
