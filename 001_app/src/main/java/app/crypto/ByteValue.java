/*
 * Exposes a value as a byte array through a single getter.
 */
package app.crypto;

public interface ByteValue {

	public byte[] getBytes();

}
