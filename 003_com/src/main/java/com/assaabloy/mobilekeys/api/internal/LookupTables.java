/*
 * Forwards three calls by reflection to one class loaded through the stored class loader, boxing
 * the arguments and returning the target's result. The class and method names come from
 * decryptString, keyed by fixed cipherTable entries and seed. Around each call the methods step
 * the shared counters position and cursor modulo 128. Exceptions from the target are unwrapped to
 * their cause and rethrown unchecked through rethrow. loaderInstance, classLoader, cipherTable and
 * seed must be set before any forward is used.
 */
package com.assaabloy.mobilekeys.api.internal;

import java.lang.reflect.Method;

public class LookupTables {

    /**
     * Receiver passed to Method.invoke; null works only if the resolved method is static.
     */
    private static Object loaderInstance;

    /**
     * Cast to ClassLoader on every call, so any other type throws ClassCastException; null makes
     * Class.forName use the bootstrap loader.
     */
    private static Object classLoader;

    /**
     * Read at fixed indexes up to 786, so it needs at least 787 bytes or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private static byte[] cipherTable;

    /**
     * Boxes j, ch and div into one Object[] and calls the resolved (int, char, int) method,
     * returning its result unconverted.
     */
    public static Object invokeMixed(int j, char ch, int div) {
        try {
            // opaque-predicate state updates
            int remainder = 2 % 2;
            int current = position;
            int offset = -47;
            // Since (a & b) + (a | b) equals a + b, this is current + 47; for current 10: 10 & 47
            // = 10, 10 | 47 = 47, so cursor becomes 57.
            int next = (current & -offset) + (current | -offset);
            cursor = next % 128;
            if (next % 2 == 0) {}
            Object instance = loaderInstance;
            int state = position;
            // Since 2(a | b) - (a ^ b) equals a + b, this is state + 103; for state 0: 206 - 103 =
            // 103.
            int mixed = ((state | 0x67) << 1) - (state ^ 0x67);
            cursor = mixed % 128;
            // Both branches only compute a throwaway local, so the branch taken never changes the
            // result.
            switch (mixed % 2 == 0 ? 55 : 41) {
                case 55:
                    {
                        int filler = 3 + 5;
                        break;
                    }
                default:
                    {
                        int filler = 2 % 2;
                        break;
                    }
            }
            int step = cursor + 27;
            position = step % 128;
            if (step % 2 != 0) {}
            try {
                // resolve the target class from the bound class loader and invoke reflectively
                Object[] args = new Object[] {j, ch, div};
                // All three forwards use offset 601 with the same keys, so they target one class;
                // initialize=true runs its static initializer on first use.
                Class<?> cls = Class.forName(decryptString(601, cipherTable[251], cipherTable[245]), true, (ClassLoader) classLoader);
                // (seed ^ 0x416) | (seed & 0x416) equals seed | 0x416, so seed 0 gives offset
                // 1046; the cast to short keeps the low 16 bits.
                Method m = cls.getMethod(decryptString((short) (seed ^ 0x416 | seed & 0x416), cipherTable[484], cipherTable[786]), int.class, char.class, int.class);
                return m.invoke(instance, args);
            } catch (Throwable e) {
                // Method.invoke wraps the target's exception in InvocationTargetException, so
                // rethrowing the cause surfaces the original; any other exception that has a cause
                // is unwrapped too.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            // rethrow lets checked throwables escape although this method declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Resolves a method taking one Object and unboxes its Integer result; a null result throws
     * NullPointerException on unboxing.
     */
    public static int invokeIntFromObject(Object x) {
        try {
            // opaque-predicate state updates
            int remainder = 2 % 2;
            int current = cursor;
            // Same identity as the + 103 form: mixed is cursor + 5.
            int mixed = ((current | 5) << 1) - (current ^ 5);
            position = mixed % 128;
            Object instance;
            Object target;
            switch (mixed % 2 != 0 ? 50 : 82) {
                case 82:
                    instance = loaderInstance;
                    target = x;
                    break;
                default:
                    instance = loaderInstance;
                    target = x;
                    try {
                        int length = ((Object[]) null).length;
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
            }
            int filler = 2 % 2;
            int state = cursor;
            int offset = -121;
            // Equals state + 121.
            int next = (state & -offset) + (state | -offset);
            position = next % 128;
            if (next % 2 != 0) {}
            try {
                // resolve the target class from the bound class loader and invoke reflectively
                Object[] args = new Object[] {target};
                Class<?> cls = Class.forName(decryptString(601, cipherTable[251], cipherTable[245]), true, (ClassLoader) classLoader);
                Method m = cls.getMethod(decryptString(641, cipherTable[484], cipherTable[128]), Object.class);
                Object result = m.invoke(instance, args);
                return (Integer) result;
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Passes x boxed to a single-int method, reusing the name offset derived from seed but a
     * different length byte, cipherTable[23].
     */
    public static int invokeIntFromInt(int x) {
        try {
            // opaque-predicate state updates
            int remainder = 2 % 2;
            int current = cursor;
            int offset = -65;
            int next = (current & -offset) + (current | -offset);
            position = next % 128;
            if (next % 2 != 0) {}
            Object instance = loaderInstance;
            int step = position + 29;
            cursor = step % 128;
            if (step % 2 == 0) {}
            int value;
            try {
                // resolve the target class from the bound class loader and invoke reflectively
                Object[] args = new Object[] {x};
                Class<?> cls = Class.forName(decryptString(601, cipherTable[251], cipherTable[245]), true, (ClassLoader) classLoader);
                Method m = cls.getMethod(decryptString((short) (seed ^ 0x416 | seed & 0x416), cipherTable[484], cipherTable[23]), int.class);
                Object result = m.invoke(instance, args);
                value = (Integer) result;
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int state = cursor;
            // Equals state + 5.
            int mixed = (state & 5) + (state | 5);
            position = mixed % 128;
            switch (mixed % 2 != 0 ? 21 : 34) {
                case 21:
                    try {
                        ((Object) null).hashCode();
                        return value;
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    return value;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Only static members exist, so instances are blocked.
     */
    private LookupTables() {
        super();
    }

    /**
     * ORed with 0x416 to form the method-name offset in two of the forwards.
     */
    private static int seed;

    /**
     * Updated by remainder % 128 without synchronization, so values stay in -127..127 and
     * concurrent updates may interleave.
     */
    private static int position;

    private static int cursor;

    private static byte[] bytes;
    private static int x;
    private static int remainder;
    private static int counter;

    // Loads the encoded table bytes; the seed value depends on the counter's parity
    static void init() {
        try {
            int i = 2 % 2;
            int current = counter;
            int offset = -7;
            // (current ^ 7) + ((current & 7) << 1) equals current + 7; counter 0 gives 7, which is
            // odd, so case 37 sets x to 9585, while counter 1 gives 8 and x becomes 136.
            int sum = (current ^ -offset) + ((current & -offset) << 1);
            remainder = sum % 128;
            switch (sum % 2 != 0 ? 37 : 86) {
                case 37:
                    {
                        byte[] bs = new byte[1187];
                        System.arraycopy(""
                                .getBytes("ISO-8859-1"), 0, bs, 0, 1187);
                        bytes = bs;
                        x = 9585;
                        break;
                    }
                default:
                    {
                        byte[] bs = new byte[1187];
                        System.arraycopy(""
                                .getBytes("ISO-8859-1"), 0, bs, 0, 1187);
                        bytes = bs;
                        x = 136;
                        break;
                    }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /** Members the hidden-string code resolved, by its own keys. */
    public static final java.util.Map<Integer, Object> methodCache = new java.util.HashMap<>();
    public static final java.util.Map<Integer, Object> objectCache = new java.util.HashMap<>();
    public static final java.util.Map<Integer, Object> cache = new java.util.HashMap<>();

    /**
     * The class whose name is encoded at (offset, key, length) of the hidden table. The table is
     * hidden (emptied in the sources), so this decodes nothing and the lookup fails.
     */
    public static Object loadClass(int offset, char key, int length) {
        // The message carries offset and length but not key.
        throw new IllegalStateException(new ClassNotFoundException("hidden class name " + offset + "/" + length));
    }

    /**
     * Alias with identical arguments and outcome to loadClass, as are the next three.
     */
    public static Object resolveClass(int offset, char key, int length) {
        return loadClass(offset, key, length);
    }

    public static Object classFor(int offset, char key, int length) {
        return loadClass(offset, key, length);
    }

    public static Object lookupClass(int offset, char key, int length) {
        return loadClass(offset, key, length);
    }

    public static Object resolve(int offset, char key, int length) {
        return loadClass(offset, key, length);
    }

    /** A string of the hidden table: hidden, so nothing is decoded. */
    private static String decryptString(int offset, byte key, byte length) {
        throw new IllegalStateException("hidden string " + offset + "/" + length);
    }

    /**
     * Needed for the cast to the type variable T.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call sites T is inferred as RuntimeException and the cast is erased, so the
        // throwable, checked or not, is thrown unchanged; the RuntimeException return type only
        // lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
