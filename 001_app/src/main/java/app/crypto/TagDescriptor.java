/*
 * A read-only view of a tag entry: its tag byte, flags, key type, index, data with offset, and a
 * length.
 */
package app.crypto;

public interface TagDescriptor {
    int getLength();

    byte getTagByte();

    byte getFlags();

    byte getKeyType();

    byte getIndex();

    byte[] getData();

    short getOffset();
}
