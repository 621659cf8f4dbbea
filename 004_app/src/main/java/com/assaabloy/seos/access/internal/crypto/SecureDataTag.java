/*
 * An immutable tag-length-value object. It keeps a SecureData.Tags type and its own copy of the
 * data. toBytes encodes the object as the tag number, the length and then the data through
 * FluentOutputStream.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

/**
 * Tag-length-value data object.
 */
public class SecureDataTag {

    private final SecureData.Tags type;
    private final byte[] data;

    public static SecureDataTag create(final SecureData.Tags type, final byte[] data) {
        return new SecureDataTag(type, data);
    }

    public static SecureDataTag createEmpty(final SecureData.Tags type) {
        return new SecureDataTag(type, new byte[0]);
    }

    public SecureDataTag(final SecureData.Tags type, final byte[] data) {
        this.type = type;
        this.data = ArrayUtils.copy(data);
    }

    public SecureData.Tags getType() {
        return type;
    }

    public byte[] getData() {
        return ArrayUtils.copy(data);
    }

    public int getLength() {
        // The whole object is encoded on every call. The result is the full encoded size,
        // including the tag and length bytes, not just data.length.
        return toBytes().length;
    }

    public byte[] toBytes() {
        return new FluentOutputStream()
                .write(type.tagNumber())
                .writeLength(data.length)
                .write(data)
                .toByteArray();
    }

    @Override
    public String toString() {
        // Shows the type name followed by the data in hex.
        return type.name() + " " + HexUtils.toHex(data);
    }

}
