/*
 * Reorders a char array by the bits of a long. The first up to four chars whose bit matches count
 * move to the front, and all other chars follow in their original order from index 4.
 */
package com.selvarel.stream;

/**
 * Utility class for bit permutation type operations.
 */
public final class BitPermuter {
    public int index;
    public int limit;
    public int offset;
    public int pivot;
    public int position;

    public int first;
    public int second;

    /**
     * Bit fillIndex of sourceValue decides each char; Java shifts longs mod 64. Only count 0 or 1
     * can match. Once writeHead passes the end, leftover chars fill the remaining front slots, so
     * arrays shorter than 4 keep their order.
     */
    public static char[] permute(long sourceValue, char[] source, int count) {

        long maskValue = sourceValue;
        char[] sourceArray = source;

        char[] maskArray = new char[sourceArray.length];

        int maskIndex = 0;
        int writeHead = 4;
        for (int fillIndex = 0; fillIndex < sourceArray.length; fillIndex++) {

            if (((maskValue >>> fillIndex) & 1) == count && maskIndex < 4 ) { // Fill leading
                maskArray[maskIndex] = sourceArray[fillIndex];
                maskIndex++;
            } else {
                if (writeHead < maskArray.length) {
                    maskArray[writeHead] = sourceArray[fillIndex];
                    writeHead++;
                } else {
                    maskArray[maskIndex] = sourceArray[fillIndex];
                    maskIndex++;
                }
            }
        }
        return maskArray;
    }
}
