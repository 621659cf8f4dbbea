package javacard.framework;

import java.util.Arrays;

/** Application identifier: the bytes an applet is selected by. */
public final class AID {
    private final byte[] aid;

    public AID(byte[] bArray, short offset, byte length) {
        aid = Arrays.copyOfRange(bArray, offset, offset + length);
    }

    public byte getBytes(byte[] dest, short offset) {
        Util.arrayCopy(aid, (short) 0, dest, offset, (short) aid.length);
        return (byte) aid.length;
    }

    public boolean equals(byte[] bArray, short offset, byte length) {
        return length == aid.length
                && Util.arrayCompare(aid, (short) 0, bArray, offset, length) == 0;
    }

    public boolean partialEquals(byte[] bArray, short offset, byte length) {
        return length <= aid.length
                && Util.arrayCompare(aid, (short) 0, bArray, offset, length) == 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AID && Arrays.equals(aid, ((AID) other).aid);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(aid);
    }
}
