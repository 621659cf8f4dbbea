package card.util;

import javacard.framework.Util;

/** Byte array copy and compare of the renamed card API, over {@link Util}. */
public final class ArrayUtil {
    private ArrayUtil() {
    }

    public static short copy(byte[] src, short srcOffset, byte[] dest, short destOffset, short length) {
        return Util.arrayCopyNonAtomic(src, srcOffset, dest, destOffset, length);
    }

    public static byte compare(byte[] src, short srcOffset, byte[] dest, short destOffset, short length) {
        return Util.arrayCompare(src, srcOffset, dest, destOffset, length);
    }
}
