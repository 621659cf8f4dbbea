/*
 * A callback that gets one chunk together with a boxed remaining count and offset. Because they
 * are boxed, both may be null.
 */
package app.crypto;

public interface ChunkProcessor {
    void process(byte[] chunk, Short remaining, Byte offset);
}
