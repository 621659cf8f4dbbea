/*
 * A single-method contract that maps one byte array to another.
 */
package app.crypto;

public interface ByteTransformer {
    byte[] transform(byte[] byteArr);
}
