/*
 * Declares the operations for working with an applet by AID: selecting it, sending it a command
 * slice given as a buffer, a short offset and a byte length, reading the response as a
 * ByteSupplier, wrapping or unwrapping values, and resetting or finishing.
 */
package app.ble;

import javacard.framework.AID;
import javacard.framework.Applet;
import javacard.framework.SystemException;

public interface AppletChannel {
    AID selectApplet(AID aid, StatusCallback statusCallback) throws SystemException;
    AID sendCommand(AID aid, StatusCallback statusCallback, byte[] command, short offset, byte length) throws SystemException;
    ByteSupplier getResponse(AID aid) throws SystemException;

    ByteSupplier wrap(ByteWrapper value);
    ByteSupplier unwrap(ByteWrapper value) throws SystemException;

    void reset();
    void finish();

    AID createAid(byte[] buffer, short offset, byte length);
    Applet getApplet(AID aid);
    void setStatus(byte status);

}
