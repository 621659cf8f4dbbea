package com.assaabloy.mobilekeys.api.internal;

import java.util.HashMap;
import java.util.Map;

/** Reflection lookups of the hidden-string code; the encoded names are hidden, so this decodes nothing. */
public final class ClassDecoder {
    public static final Map<Integer, Object> methodCache = new HashMap<>();

    private ClassDecoder() {
    }

    public static Object decodeClass(int offset, char key, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    public static Object decodeClass(char key, int offset, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }
}
