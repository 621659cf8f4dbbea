package com.selvarel.stream.cache;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import java.util.HashMap;
import java.util.Map;

/** Reflection lookups of the hidden-string code; the encoded names are hidden, so this decodes nothing. */
public final class EventRecord {
    public static final Map<Integer, Object> methodCache = new HashMap<>();

    public static Object dispatchTriple(int offset, char key, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    public static Object loadClass(int offset, char key, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    public static Object dispatchTriple(char key, int offset, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }
}
