package com.selbevia.origo.analytics.bridge;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import java.util.HashMap;
import java.util.Map;

/** Reflection lookups of the hidden-string code; the encoded names are hidden, so this decodes nothing. */
public final class ReflectiveInvoker {
    public static final Map<Integer, Object> cache = new HashMap<>();
    public static final Map<Integer, Object> methodCache = new HashMap<>();

    private ReflectiveInvoker() {
    }

    public static Object loadClass(int offset, char key, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    public static Object loadClass(char key, int offset, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    public static Object resolveClass(int offset, char key, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    public static Object resolveClass(char key, int offset, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }
}
