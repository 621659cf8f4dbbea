package com.app.archive.loader;

import java.util.HashMap;
import java.util.Map;

/**
 * Reflection lookups of the hidden-string code: the caches of the members it resolved, and the
 * class lookup by encoded name. The encoded names are hidden (not in the sources), so this decodes
 * nothing: every lookup fails and the caller's reflective call does not run.
 */
public final class ReflectionBridge {
    public static final Map<Integer, Object> methodCache = new HashMap<>();
    public static final Map<Integer, Object> cache = new HashMap<>();
    public static final Map<Integer, Object> registry = new HashMap<>();
    public static final Map<Integer, Object> methods = new HashMap<>();
    public static final Map<Integer, Object> methodRegistry = new HashMap<>();

    private ReflectionBridge() {
    }

    /** The class whose name is encoded at (offset, key, length) of the hidden table. */
    public static Object loadClass(int offset, char key, int length) {
        throw new IllegalStateException(new ClassNotFoundException("hidden class name " + offset + "/" + length));
    }

    public static Object resolveClass(int offset, char key, int length) {
        return loadClass(offset, key, length);
    }

    public static Object invokeWithArgs(int offset, char key, int length) {
        return loadClass(offset, key, length);
    }

    public static Object resolve(int offset, char key, int length) {
        return loadClass(offset, key, length);
    }

    public static Object parseClass(int offset, char key, int length) {
        return loadClass(offset, key, length);
    }
}
