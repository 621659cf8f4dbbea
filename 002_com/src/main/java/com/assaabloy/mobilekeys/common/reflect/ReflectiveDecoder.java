package com.assaabloy.mobilekeys.common.reflect;

/** The clock that the SDK's default time source reads. */
public final class ReflectiveDecoder {
    private ReflectiveDecoder() {
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }
}
