/*
 * Models a keyset's flag octets and runs a reflective check on a Context. The first octet holds
 * the key-type, contact, contactless and disabled bits. When its TWO_OCTET_FLAGS_BIT is set, a
 * second octet holds further key-type bits, and getKeyType reads these in a fixed priority order.
 * The nested Builder assembles the first-octet bits from its settings. invokeWithContext returns a
 * four-slot array whose marker slot differs from the seed when a check hits; it resolves names
 * through decryptString and readName and keeps resolved Method objects in ClassLookup.methodCache
 * through invokeCached.
 */
package com.assaabloy.seos.access.domain;

import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.internal.ClassLookup;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.decoder.support.IntCursor;

import java.lang.reflect.Method;
import java.util.Set;

import static com.assaabloy.seos.access.internal.util.ArrayUtils.copy;
import static com.assaabloy.seos.access.internal.util.BitOperation.isBitSet;
import static com.assaabloy.seos.access.internal.util.BitOperation.setBit;

public class KeysetFlags {
    /**
     * Bit positions in the first flag octet, read with isBitSet and written with setBit.
     */
    protected static final int KEY_TYPE_BIT = 0;
    protected static final int CONTACT_FLAG_BIT = 1;
    protected static final int CONTACTLESS_FLAG_BIT = 2;
    protected static final int TWO_OCTET_FLAGS_BIT = 4;
    protected static final int DISABLED_BIT = 6;

    /**
     * Bit positions in the second octet; they count only when the first octet has
     * TWO_OCTET_FLAGS_BIT.
     */
    protected static final int SECRET_KEY_FLAG = 5;
    protected static final int AKE_KEY_BIT = 1;

    /**
     * Index 0 holds the first octet and index 1, when present, the second.
     */
    protected final byte[] flags;

    // Tables read by the string and name decoders below
    private static char[] encodedChars = new char[]{};
    /**
     * Passed as the third long argument to the per-character helper in decryptString.
     */
    private static long charKey = 448945417542344308L;
    private static byte[] nameTable = new byte[]{};
    private static byte[] cipherNameTable = new byte[]{};

    /**
     * keyTypeFlag is what Builder.commonFlags writes into KEY_TYPE_BIT, so only PRIVACY_KEY sets
     * it; the other three share 0 and differ only in second-octet bits.
     */
    public enum KeyType {
        PRIVACY_KEY(1), AUTHENTICATION_KEY(0), AUTHENTICATION_KEY_AKE(0), SHARED_SECRET(0);

        final int keyTypeFlag;

        KeyType(final int keyTypeFlag) {
            this.keyTypeFlag = keyTypeFlag;
        }
    }

    KeysetFlags(final byte[] flags) {
        this.flags = copy(flags);
    }

    public byte[] encode() {
        final byte[] encode = copy(flags);
        return encode;
    }

    public boolean isContactEnabled() {
        final boolean aBoolean = isBitSet(flags[0], CONTACT_FLAG_BIT);
        return aBoolean;
    }

    public boolean isContactlessEnabled() {
        final boolean boo = isBitSet(flags[0], CONTACTLESS_FLAG_BIT);
        return boo;
    }

    public boolean isKeyDisabled() {
        final boolean boo = isBitSet(flags[0], DISABLED_BIT);
        return boo;
    }

    public int getFlagSize() {
        final int length = flags.length;
        return length;
    }

    boolean isSetInSecondByte(final int bit) {
        final boolean secondByte = isSetInSecondByte(flags, bit);
        return secondByte;
    }

    /**
     * The && short-circuits, so a one-byte array without TWO_OCTET_FLAGS_BIT never reads bytes[1].
     */
    static boolean isSetInSecondByte(final byte[] bytes, final int bit) {
        final boolean bit2 = isBitSet(bytes[0], TWO_OCTET_FLAGS_BIT) && isBitSet(bytes[1], bit);
        return bit2;
    }

    public KeyType getKeyType() {
        final KeyType keyType = getKeyType(flags);
        return keyType;
    }

    /**
     * Priority is first-octet bit 0, then second-octet AKE_KEY_BIT, then SECRET_KEY_FLAG. For
     * example, {0x10, 0x22} has bit 0 clear and bit 4 set, and 0x22 has bits 1 and 5 set, so the
     * result is AUTHENTICATION_KEY_AKE even though the shared-secret bit is also set; {0x00} gives
     * AUTHENTICATION_KEY.
     */
    public static KeyType getKeyType(final byte[] flags) {
        KeyType keyType;

        final boolean isPrivacyKey = isBitSet(flags[0], KEY_TYPE_BIT);
        if (isPrivacyKey) {
            keyType = KeyType.PRIVACY_KEY;
            return keyType;
        }
        boolean secondByte = isSetInSecondByte(flags, AKE_KEY_BIT);
        if (secondByte) {
            keyType = KeyType.AUTHENTICATION_KEY_AKE;
        } else if (isSetInSecondByte(flags, SECRET_KEY_FLAG)) {
            keyType = KeyType.SHARED_SECRET;
        } else {
            keyType = KeyType.AUTHENTICATION_KEY;
        }
        return keyType;
    }

    /**
     * Runs a series of reflective checks against the given context. The returned array holds the seed,
     * a marker that differs from the seed when a check is hit, null, and a looked-up value.
     */
    public static Object[] invokeWithContext(Context context, int seed, int amount) {
        try {
            // With no context, no check runs and the marker equals the seed, with mode 0.
            if (context == null) {
                return result(seed, seed, resolveValue(amount, 0));
            }

            Object info;
            try {
                Class<?> contextClass = Class.forName(decryptString((char) 5224, 0, 23));
                info = contextClass.getMethod(decryptString((char) 38405, 23, 18)).invoke(context);
            } catch (Throwable e) {
                // Unwraps the reflective wrapper so the underlying exception reaches the outer
                // catch.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Class<?> infoClass = Class.forName(decryptString((char) 44101, 41, 34));
            // Tests the 2 bit of an int field read from the looked-up object; when it is set, the
            // marker becomes seed ^ 1 and the mode 16.
            boolean flagSet = (infoClass.getField(decryptString((char) 25154, 75, 5)).getInt(info) & 2) != 0;

            Object[] out;
            if (flagSet) {
                out = result(seed, seed ^ 1, resolveValue(amount, 16));
            } else {
                out = result(seed, seed, resolveValue(amount, 0));
            }
            // The marker differs from the seed only on the branch above, so this returns early
            // exactly when that bit was set.
            if (((int[]) out[1])[0] != seed) {
                return out;
            }

            // Membership of either of two static field values in this set decides whether listed
            // is true.
            Set<?> entries = (Set<?>) invokeCached(-1309175216, (char) 0, 1530, 18,
                    readName((short) 0, 0, 0), new Class<?>[0]);
            Class<?> holder = (Class<?>) ClassLookup.loadClass((char) 0, 1530, 18);
            boolean listed = entries.contains(holder.getField(readName((short) 0, 0, 2)).get(null));
            if (!listed) {
                Class<?> otherHolder = (Class<?>) ClassLookup.loadClass((char) 0, 1530, 18);
                listed = entries.contains(otherHolder.getField(readName((short) 0, 0, 0)).get(null));
            }
            // Only on API level 30 does membership end the method with a non-hit result.
            if (listed && Build.VERSION.SDK_INT == 30) {
                return result(seed, seed, resolveValue(amount, 0));
            }

            boolean matches;
            try {
                // Above API 33 a long is read. It is offset by 656311405, split into halves and
                // masked; for example, an adjusted value of 1 gives high 0 and low 1, and 1 &
                // 0xAA55AA55 is 1, so it matches.
                if (Build.VERSION.SDK_INT > 33) {
                    String query = decryptString((char) 45929, 80, 28);
                    long value = (Long) invokeCached(2028288649, (char) 64511, 1454, 19,
                            readName((short) 0, 0, (byte) nameTable.length), new Class<?>[]{String.class}, query);
                    long adjusted = value + 656311405L;
                    int high = (int) (adjusted >> 32);
                    int low = (int) adjusted;
                    matches = ((high & 0x55AA55AA) | (low & 0xAA55AA55)) == 1;
                } else {
                    String query = decryptString((char) 0, 108, 13);
                    Object value = invokeCached(750495215, (char) 15698, 1642, 18,
                            readName((short) 0, 0, 1), new Class<?>[]{String.class}, query);
                    matches = value.equals(decryptString((char) 0, 121, 1));
                }
            } catch (Exception e) {
                matches = false;
            }

            if (matches) {
                // This marker, seed ^ 10, differs from the seed ^ 1 of the first check, so the two
                // hits yield different markers.
                return result(seed, seed ^ 10, resolveValue(amount, 16));
            }
            return result(seed, seed, resolveValue(amount, 0));
        } catch (Throwable e) {
            // Rethrows any throwable, checked or not, without declaring it.
            throw sneakyThrow(e);
        }
    }

    /**
     * The slots are seed, marker, null and value, each int wrapped in a one-element array; callers
     * compare out[1][0] with the seed.
     */
    private static Object[] result(int seed, int marker, int value) {
        Object[] out = new Object[4];
        out[0] = new int[]{seed};
        out[1] = new int[]{marker};
        out[2] = null;
        out[3] = new int[]{value};
        return out;
    }

    /**
     * Mode is 0 for non-hit results and 16 for hits; the third argument is always 86823942.
     */
    private static int resolveValue(int amount, int mode) throws Throwable {
        return (Integer) invokeCached(-92680163, (char) 0, 1843, 20, readName((short) 0, 0, 0),
                new Class<?>[]{int.class, int.class, int.class}, amount, mode, 86823942);
    }

    // Resolves a static method once, keeps it in the shared cache and invokes it, unwrapping any cause
    private static Object invokeCached(int cacheKey, char classKey, int classIndex, int classLength,
            String methodName, Class<?>[] parameterTypes, Object... arguments) throws Throwable {
        try {
            // A cached entry is used without checking its class or name, so every site sharing a
            // key must ask for the same method; decryptString's two cursor calls both use
            // -1271829362 with identical arguments.
            Object cached = ClassLookup.methodCache.get(cacheKey);
            Method method;
            if (cached != null) {
                method = (Method) cached;
            } else {
                Class<?> owner = (Class<?>) ClassLookup.loadClass(classKey, classIndex, classLength);
                method = owner.getMethod(methodName, parameterTypes);
                ClassLookup.methodCache.put(cacheKey, method);
            }
            // A null receiver means only static methods can be invoked here.
            return method.invoke(null, arguments);
        } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        }
    }

    /**
     * Emits 101 - base first and then subtracts successive nameTable entries. Length is 1 - 4 *
     * count, so a count of 0 gives one byte and the table is never read. new String(bytes, 0)
     * makes each byte a char with a zero high byte.
     */
    private static String readName(short start, int count, int base) {
        int index = 2 * start + 4;
        byte[] table = nameTable;
        int value = 101 - base;
        int length = 1 - 4 * count;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int position = 0;
        if (table == null) {
            value = index - value;
            index++;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position == last) {
                return new String(bytes, 0);
            }
            position++;
            value = value - table[index];
            index++;
        }
    }

    /**
     * Works like readName, with length 2 * count + 1 and a starting value of base + 71; a count of
     * 0 again emits only the starting value.
     */
    private static String readCipherName(int start, byte base, byte count) {
        int value = base + 71;
        byte[] table = cipherNameTable;
        int index = 2 * start + 4;
        int length = 2 * count + 1;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int position = 0;
        if (table == null) {
            value = value - index;
            index++;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position == last) {
                return new String(bytes, 0);
            }
            position++;
            value = value - table[index];
            index++;
        }
    }

    // Decodes a string from the encoded character table through reflectively resolved helpers
    private static String decryptString(char key, int offset, int length) throws Throwable {
        // The cursor index is never incremented in this method, so both loops end only if the
        // helper called with the cursor advances cursor.index.
        IntCursor cursor = new IntCursor();
        long[] decoded = new long[length];
        cursor.index = 0;
        while (cursor.index < length) {
            int position = cursor.index;
            char encoded = encodedChars[offset + cursor.index];
            // Each encoded char is passed through one helper, then combined with its position,
            // charKey and the key by a second helper.
            long mixed = (Long) invokeCached(-1686882066, (char) 47457, 1149, 19,
                    readCipherName(0, (byte) 0, (byte) 0), new Class<?>[]{int.class}, (int) encoded);
            decoded[position] = (Long) invokeCached(-489853958, (char) 58377, 1021, 18,
                    readCipherName(0, (byte) 2, (byte) 0),
                    new Class<?>[]{long.class, long.class, long.class, int.class},
                    mixed, (long) cursor.index, charKey, (int) key);
            invokeCached(-1271829362, (char) 0, 1286, 27, readCipherName(0, (byte) 1, (byte) 0),
                    new Class<?>[]{Object.class, Object.class}, cursor, cursor);
        }
        char[] chars = new char[decoded.length];
        cursor.index = 0;
        while (cursor.index < length) {
            // The double cast keeps only the low 16 bits of each decoded long.
            chars[cursor.index] = (char) (int) decoded[cursor.index];
            invokeCached(-1271829362, (char) 0, 1286, 27, readCipherName(0, (byte) 1, (byte) 0),
                    new Class<?>[]{Object.class, Object.class}, cursor, cursor);
        }
        return new String(chars);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is rethrown as it is; the RuntimeException
        // return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * Builder implementation for keyset flags
     */
    public static class Builder<T extends Builder> {
        /**
         * Boxed so that null means unset; commonFlags passes both to DataValidator.notNull before
         * using them.
         */
        protected Boolean contact;
        protected Boolean contactless;
        /**
         * Starts false and can only be turned on, through withKeyDisabled.
         */
        protected boolean keyDisabled = false;

        Builder() {
        }

        @SuppressWarnings({ "unchecked", "WeakerAccess" })
        public T withContact(final boolean contact) {
            this.contact = contact;

            return (T) this;
        }

        @SuppressWarnings({ "unchecked", "WeakerAccess" })
        public T withContactless(final boolean contactless) {
            this.contactless = contactless;

            return (T) this;
        }

        @SuppressWarnings({ "unchecked", "WeakerAccess" })
        public T withKeyDisabled() {
            this.keyDisabled = true;
            return (T) this;
        }

        /**
         * Starting from 0, this applies the key-type, contact, contactless and disabled bits in
         * turn. It never touches TWO_OCTET_FLAGS_BIT or the second octet.
         */
        int commonFlags(final KeyType keyType) {
            DataValidator.notNull(contact, "contact");
            DataValidator.notNull(contactless, "contactless");

            return setBit(setBit(
                    setBit(setBit(0, KEY_TYPE_BIT, keyType.keyTypeFlag),
                            CONTACT_FLAG_BIT, contact),
                    CONTACTLESS_FLAG_BIT, contactless), DISABLED_BIT,
                    keyDisabled);
        }
    }
}
