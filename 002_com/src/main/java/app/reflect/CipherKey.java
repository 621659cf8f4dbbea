package app.reflect;

import java.util.Arrays;

/**
 * The clone's applet identifier: 5 to 16 bytes naming an applet.
 */
public final class CipherKey {
    private final byte[] bytes;

    public CipherKey(byte[] source, short offset, byte length) {
        if (length < 5 || length > 16) {
            CipherException.raise((short) 1);
        }
        bytes = Arrays.copyOfRange(source, offset, offset + length);
    }

    public byte getBytes(byte[] dest, short offset) {
        System.arraycopy(bytes, 0, dest, offset, bytes.length);
        return (byte) bytes.length;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CipherKey && Arrays.equals(bytes, ((CipherKey) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
