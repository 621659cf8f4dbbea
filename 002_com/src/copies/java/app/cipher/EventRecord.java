/*
 * Keyed type declaring a byte-returning read into a buffer up to a limit, and a write from an
 * input offset.
 */
package app.cipher;

public interface EventRecord extends app.cipher.Keyed {
	byte read(byte[] key, short limit) throws CheckException;
	void  write(byte[] input, short offset) throws CheckException, NullPointerException, ArrayIndexOutOfBoundsException;
}
