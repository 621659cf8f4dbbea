/*
 * Receives a response byte array together with a boxed status word and a boxed byte value.
 */
package app.ble;

public interface StatusCallback {
    void onResponse(byte[] resp, Short statusWord, Byte brkValue);
}
