package com.assaabloy.mobilekeys.api.internal;

import java.util.HashMap;
import java.util.Map;

/** Reflection lookups of the hidden-string code; the encoded names are hidden, so this decodes nothing. */
public final class d_2 {
    public static final Map<Integer, Object> u = new HashMap<>();

    private d_2() {
    }

    public static Object b(int offset, char key, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    public static Object b(char key, int offset, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }
}
