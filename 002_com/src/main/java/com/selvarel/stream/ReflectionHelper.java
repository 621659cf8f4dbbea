package com.selvarel.stream;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import java.util.HashMap;
import java.util.Map;

/** Reflection lookups of the hidden-string code; the encoded names are hidden, so this decodes nothing. */
public final class ReflectionHelper {
    public static final Map<Integer, Object> methodCache = new HashMap<>();

    private ReflectionHelper() {
    }

    public static Object loadClass(int offset, char key, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    public static Object loadClass(char key, int offset, int length) {
        return ReflectionCache.loadClass(offset, key, length);
    }

    /** The bridge the generated Room code looks its helpers up through. */
    public static final class ReflectiveBridge {
        public static final Map<Integer, Object> cacheByKey = new HashMap<>();
        public static final Map<Integer, Object> methodCache = new HashMap<>();

        private ReflectiveBridge() {
        }

        public static Object loadClass(int offset, char key, int length) {
            return ReflectionCache.loadClass(offset, key, length);
        }

        public static Object loadClass(char key, int offset, int length) {
            return ReflectionCache.loadClass(offset, key, length);
        }

        public static Object dispatchInt(int offset, char key, int length) {
            return ReflectionCache.loadClass(offset, key, length);
        }

        public static Object dispatchInt(char key, int offset, int length) {
            return ReflectionCache.loadClass(offset, key, length);
        }
    }
}
