package com.assaabloy.mobilekeys.api.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Reflection lookups of the hidden-string code: caches of the methods it resolved, and the class
 * lookup by encoded name. The encoded class names are hidden (not in the sources), so this decodes
 * nothing: every lookup fails and the caller's reflective call does not run.
 */
public final class ReflectionCache {
    public static final Map<Integer, Object> methodCache = new HashMap<>();
    public static final Map<Integer, Object> methods = new HashMap<>();
    public static final Map<Integer, Object> cache = new HashMap<>();
    public static final Map<Integer, Object> members = new HashMap<>();
    public static final Map<Integer, Object> ANDR_METHOD_CACHE = new HashMap<>();

    private ReflectionCache() {
    }

    /** The class whose name is encoded at (offset, key, length) of the hidden table. */
    public static Object loadClass(int offset, char key, int length) {
        throw new IllegalStateException(new ClassNotFoundException("hidden class name " + offset + "/" + length));
    }

    public static Object loadClass(char key, int offset, int length) {
        return loadClass(offset, key, length);
    }

    public static Object resolveClass(int offset, char key, int length) {
        return loadClass(offset, key, length);
    }

    public static Object resolveClass(char key, int offset, int length) {
        return loadClass(offset, key, length);
    }

    public static Object findClass(int offset, char key, int length) {
        return loadClass(offset, key, length);
    }

    public static Object findClass(char key, int offset, int length) {
        return loadClass(offset, key, length);
    }

    public static Object lookupClass(int offset, char key, int length) {
        return loadClass(offset, key, length);
    }

    public static Object lookupClass(char key, int offset, int length) {
        return loadClass(offset, key, length);
    }

    public static Object resolve(int offset, char key, int length) {
        return loadClass(offset, key, length);
    }

    public static Object resolve(char key, int offset, int length) {
        return loadClass(offset, key, length);
    }
}
