package com.loader.cache;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import java.util.HashMap;
import java.util.Map;

/** Reflection lookups of the hidden-string code; the encoded names are hidden, so this decodes nothing. */
public final class ReflectiveBridge {
    public static final Map<Integer, Object> cache = new HashMap<>();
    public static final Map<Integer, Object> cacheByKey = new HashMap<>();
    public static final Map<Integer, Object> methodCache = new HashMap<>();
    public static final Map<Integer, Object> dispatchCache = new HashMap<>();

    public static Object dispatchTriple(int offset, char key, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    public static Object dispatchTriple(char key, int offset, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    public static Object DispatchMethod(int offset, char key, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    public static Object loadClass(int offset, char key, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    public static Object loadClass(char key, int offset, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    public static Object locate(int offset, char key, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    public static Object locate(char key, int offset, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    public static Object resolveClass(int offset, char key, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    public static Object resolveClass(char key, int offset, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }
}
