package app.ble;

/**
 * A command APDU as the runtime reads it: Lc, the header bytes, the data and Le.
 */
public interface ByteWrapper {

    int getLc();

    byte getCla();

    byte getIns();

    byte getP1();

    byte getP2();

    byte[] getData();

    short getLe();
}
