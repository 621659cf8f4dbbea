package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

/** One data object of secure messaging (cryptogram, Le, MAC, status word, algorithm info). */
public class SecureDataTag {

    private final SecureData.Tags type;
    private final byte[] data;

    public SecureDataTag(SecureData.Tags type, byte[] data) {
        this.type = type;
        this.data = data != null ? ArrayUtils.copy(data) : new byte[0];
    }

    public static SecureDataTag createTag(SecureData.Tags type) {
        return new SecureDataTag(type, new byte[0]);
    }

    public static SecureDataTag createTag(SecureData.Tags type, byte[] data) {
        return new SecureDataTag(type, data);
    }

    public SecureData.Tags getType() {
        return type;
    }

    public byte[] getData() {
        return ArrayUtils.copy(data);
    }

    /** Length of the whole data object: tag, BER length and value. */
    public int length() {
        return toByteArray().length;
    }

    /** Tag, BER length and value. */
    public byte[] toByteArray() {
        return new FluentOutputStream().write(type.tagNumber()).writeLength(data.length).write(data).toByteArray();
    }

    @Override
    public String toString() {
        return type + "=" + HexUtils.toHex(data);
    }
}
