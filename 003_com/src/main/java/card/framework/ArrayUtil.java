package card.framework;

import javacard.framework.Util;

/** Byte array copy of the renamed card API, over {@link Util}. */
public final class ArrayUtil {
    private ArrayUtil() {
    }

    public static short arrayCopy(byte[] src, short srcOffset, byte[] dest, short destOffset, short length) {
        return Util.arrayCopy(src, srcOffset, dest, destOffset, length);
    }
}
