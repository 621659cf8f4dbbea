package com.guard.strings.reflect;

import java.util.HashMap;
import java.util.Map;

/**
 * Reflection lookups of the hidden-string code: caches of the members it resolved and the class
 * lookup by encoded name. The encoded names are hidden (not in the sources), so this decodes
 * nothing: every lookup fails and the caller's reflective call does not run.
 */
public final class ClassResolver {
    public static final Map<Integer, Object> methodCache = new HashMap<>();

    private ClassResolver() {
    }

    /** The class whose name is encoded at (offset, key, length) of the hidden table. */
    public static Object resolveClass(int offset, char key, int length) {
        throw new IllegalStateException(new ClassNotFoundException("hidden class name " + offset + "/" + length));
    }

    public static Object resolveClass(char key, int offset, int length) {
        return resolveClass(offset, key, length);
    }
}
