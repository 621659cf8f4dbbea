package com.storage.codec;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class ShortCodec {

    public static void write(byte[] data, short value) {
    }
}
