package app.ble;

/**
 * Typed reads from a byte source: a 32-bit int, single bytes, a 16-bit short and a byte array.
 */
public interface ByteWrapper {

    int readInt();

    byte readFlag();

    byte readStatus();

    byte readType();

    byte readCode();

    byte[] readBytes();

    short readShort();
}
