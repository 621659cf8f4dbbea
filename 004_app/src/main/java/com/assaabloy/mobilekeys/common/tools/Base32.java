package com.assaabloy.mobilekeys.common.tools;

/** RFC 4648 Base32 (upper-case alphabet A-Z, 2-7) over commons-codec, as invitation codes use it. */
public final class Base32 {
    private static final org.apache.commons.codec.binary.Base32 CODEC = new org.apache.commons.codec.binary.Base32();

    private Base32() {
    }

    public static String encode(byte[] data) {
        return CODEC.encodeAsString(data);
    }

    /** Decodes upper- or lower-case text; padding is optional. */
    public static byte[] decode(String encoded) {
        return CODEC.decode(encoded.toUpperCase(java.util.Locale.ROOT));
    }
}
