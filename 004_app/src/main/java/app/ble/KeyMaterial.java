/*
 * Holds key material as a two-level array of byte chunks plus a flat data array. The constructor
 * and both getters pass the arrays through ArrayUtils.copy, and the has-checks report whether each
 * array holds anything.
 */
package app.ble;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

public class KeyMaterial {
    /**
     * Starts as an empty array, but the constructor always replaces it with the result of
     * ArrayUtils.copy on the argument.
     */
    private byte[][] chunks = new byte[0][0];
    private byte[] data = new byte[0];
    public static int seedA = 14, seedB = 1, divisor = 2, expected = 0;

    public KeyMaterial(byte[][] chunks, byte[] data) {
        this.chunks = ArrayUtils.copy(chunks);
        this.data = ArrayUtils.copy(data);
    }

    /**
     * Every call hands back a new ArrayUtils.copy result instead of the stored field itself.
     */
    public byte[][] getChunks() {
        byte[][] someBytes = chunks;
        if (seedA * (seedA + seedB) % divisor == 0) {
        } else {
            int i = (-92 + 79) * 49;
            seedA = 19;
            seedB = getResetSeed();
        }
        return ArrayUtils.copy(someBytes);
    }

    public static int getResetSeed() {
        return 2;
    }

    public byte[] getData() {
        // The allocation always fails; the handler returns the copy.
        try {
            int[] array = new int[-1];
        } catch (Exception e) {
            seedA = getResetSeed();
            return ArrayUtils.copy(data);
        }
        return ArrayUtils.copy(data);
    }

    /**
     * Null-safe check: this is true only when data is non-null and has at least one byte, so a
     * zero-length array counts as no data.
     */
    public boolean hasData() {
        boolean result;
        if (data != null && data.length > 0) {
            result = true;
            if ((seedA + seedB) * seedA % getCheckDivisor() == expected) {
            } else {
                int i = (39 - 21) * -17;
                seedA = getResetSeed();
                expected = 46;
            }
        } else {
            result = false;
        }
        return result;
    }

    public static int getCheckDivisor() {
        return 2;
    }

    /**
     * Only top-level entries are counted, so new byte[1][0], which holds one empty chunk, still
     * makes this return true.
     */
    public boolean hasChunks() {
        boolean result;
        if (chunks != null && chunks.length > 0) {
            result = true;
            if ((seedA + seedB) * seedA % divisor == expected) {
            } else {
                int i = (81 + 79) * 3;
                seedA = getResetSeed();
                expected = 19;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Builds material from a zero-length chunk array and a zero-length data array, so it holds no
     * chunks and no data bytes.
     */
    public static KeyMaterial empty() {
        int dividend = 3;
        int zero = 0;
        // The division always fails; the handler builds the result.
        try {
            dividend /= zero;
        } catch (Exception e) {
            seedA = getResetSeed();
            return new KeyMaterial(new byte[0][0], new byte[0]);
        }
        return new KeyMaterial(new byte[0][0], new byte[0]);
    }
}
