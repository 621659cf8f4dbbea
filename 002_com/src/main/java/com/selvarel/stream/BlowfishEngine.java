package com.selvarel.stream;

public final class BlowfishEngine {

    // Runs the Feistel rounds over a 64-bit block; the key array is reversed while decrypting.
    public static void processBlock(int left, int right, boolean computeDirection, int rounds, // true encrypts
                                    int[] key, int[][] sB, int[] out) {

        if (!computeDirection) {
            reverseArray(key);
        }

        int il = left;
        int  ir = right;
        int itemp;
        for (int i = 0; i < rounds; i++) {
            itemp = il ^ key[i];
            il = feistelF(itemp, sB) ^ ir;
            ir = itemp;
        }

        il ^= key[key.length - 2];
        ir ^= key[key.length - 1];

        if (!computeDirection) {
            reverseArray(key);
        }

        out[0] = ir;
        out[1] = il;
    }

    // Reverses the array in place.
    private static void reverseArray(int[] key) {

        for (int ix = 0; ix < (key.length/2); ix++) {
            int itemp = key[ix];
            key[ix] = key[key.length-ix-1];
            key[key.length-ix-1] = itemp;
        }
    }

    // Feistel transformations
    private static int feistelF(int x, int[][] b) {

        return (b[0][(x >>> 24) & 0xFF] + b[1][(x >>>16)&0xFF] ^ b[2][(x>>>8)&0xFF]) + b[3][x&0xFF];
    }
}
