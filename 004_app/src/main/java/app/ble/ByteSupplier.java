/*
 * Supplies a value as a byte array through a single method.
 */
package app.ble;

public interface ByteSupplier {
    byte[] toBytes();
}
