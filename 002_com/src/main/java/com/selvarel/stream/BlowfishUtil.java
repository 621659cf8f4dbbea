/*
 * Holds static helpers for a Feistel round function over four 256-entry tables in
 * BlowfishSBoxes.instance, and for in-place array reversal. Every other method forwards to one of
 * these two.
 */
package com.selvarel.stream;

public final class BlowfishUtil {
    public int index;
    public int position;
    public int left;
    public int right;
    public int round;

    /**
     * Swaps elements from both ends toward the middle. The middle element of an odd-length array
     * stays put, and an empty array is left as it is.
     */
    public static void reverseArray(int[] array) {
        for (int i = 0; i < (array.length / 2); i++) {
            int temp = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = temp;
        }
    }

    /**
     * Splits x into four bytes, most significant first. Because + binds tighter than ^, the
     * lookups combine as ((S0 + S1) ^ S2) + S3, with int wrap-around.
     */
    public static int feistelF(int x) {
        return ((BlowfishSBoxes.instance.sBoxes[0][(x >>> 24) & 0xFF]
                + BlowfishSBoxes.instance.sBoxes[1][(x >>> 16) & 0xFF]
                ^ BlowfishSBoxes.instance.sBoxes[2][(x >>> 8) & 0xFF])
                + BlowfishSBoxes.instance.sBoxes[3][x & 0xFF]);
    }

    // The same round function and key reversal under the names other callers use.
    public static int calc(int x) {
        return feistelF(x);
    }

    public static void calc(int[] keys) {
        reverseArray(keys);
    }

    public static int getID(int x) {
        return feistelF(x);
    }

    public static int feistel(int x) {
        return feistelF(x);
    }

    public static int mix(int x) {
        return feistelF(x);
    }

    public static int roundFunction(int x) {
        return feistelF(x);
    }

    public static void permuteKeys(int[] keys) {
        reverseArray(keys);
    }

    public static void reverse(int[] keys) {
        reverseArray(keys);
    }

    public static int roundValue(int x) {
        return feistelF(x);
    }

    public static void mixKey(int[] keys) {
        reverseArray(keys);
    }
}
