/*
 * Turns base32 text into a byte array: each character is mapped through lookupTable to a 5-bit
 * value, and the values are packed most-significant-bit first into consecutive bytes. Characters
 * outside the table or marked 255 are skipped without taking up bits. The static initializer runs
 * initTables once, when the class loads, to fill the seed fields and byteTable.
 */
package com.selbevia.origo.codec;

import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.view.View;
import android.view.ViewConfiguration;

public final class BitPacker {

    // Maps (character - '0') to its 5-bit base32 value; 255 marks characters that are skipped.
    private static final int[] lookupTable = {255, 255, 26, 27, 28, 29, 30, 31, 255, 255, 255, 255, 255, 255, 255, 255, 255, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 255, 255, 255, 255, 255, 255, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 255, 255, 255, 255, 255};

    private static int seedA;
    private static int seedB;
    private static int seedC;
    private static byte[] byteTable;

    static {
        initTables();
        AudioTrack.getMaxVolume();
        ViewConfiguration.getWindowTouchSlop();
        ViewConfiguration.getKeyRepeatTimeout();
        View.MeasureSpec.getMode(0);
        ImageFormat.getBitsPerPixel(0);
    }

    /**
     * Decodes base32 text into bytes, five bits per character.
     */
    public static byte[] packBits(String barcode) {
        // The size is rounded down, so bits left over from a final partial byte are dropped: 8
        // characters give 5 bytes, and 10 characters (50 bits) give 6 bytes. Skipped characters
        // still count toward the size, so the tail can stay zero.
        byte[] buffer = new byte[barcode.length() * 5 / 8];
        int bitPos = 0;
        int byteIdx = 0;

        for (int charIdx = 0; charIdx < barcode.length(); charIdx++) {
            int symbol = barcode.charAt(charIdx) - 48;
            // The index is the character minus '0'. The letters in either case and the digits '2'
            // to '7' fall inside the table; anything below '0' or past its end is ignored.
            if (symbol >= 0 && symbol < lookupTable.length) {
                int value = lookupTable[symbol];
                if (value != 255) {
                    // bitPos counts the bits already filled in buffer[byteIdx], from 0 to 7. With
                    // at most 3 filled, the 5 new bits fit. For example, from 0 it becomes 5 and
                    // the value is shifted left by 3; from 3 it becomes 0 and the value fills the
                    // low 5 bits, completing the byte.
                    if (bitPos <= 3) {
                        // The five bits fit into the current byte.
                        bitPos = (bitPos + 5) % 8;
                        if (bitPos == 0) {
                            buffer[byteIdx] |= value;
                            byteIdx++;
                            // Once the buffer is full, any remaining characters are ignored.
                            if (byteIdx >= buffer.length) {
                                return buffer;
                            }
                        } else {
                            buffer[byteIdx] |= value << 8 - bitPos;
                        }
                    } else {
                        // The five bits span the current and the next byte.
                        bitPos = (bitPos + 5) % 8;
                        // With 4 to 7 bits filled, the value spills over. From 6, bitPos becomes
                        // 3, so value >>> 3 puts the top 2 bits into the current byte.
                        buffer[byteIdx] |= value >>> bitPos;
                        byteIdx++;
                        if (byteIdx >= buffer.length) {
                            return buffer;
                        }
                        // Continuing that example, value << 5 puts the low 3 bits at the top of
                        // the next byte; the byte cast drops the higher bits.
                        buffer[byteIdx] |= value << 8 - bitPos;
                    }
                }
            }
        }

        return buffer;
    }

    /**
     * Called only from the static initializer; it stores fixed seeds and a 32-byte table in static
     * fields.
     */
    static void initTables() {
        seedA = -1167838353;
        seedB = -1328320239;
        seedC = 418492758;
        byte[] table = new byte[]{103, 103, 103, 103, 103, 78, 103, 103, 103, 103, 103, 103, 103, 103, 103, 103, 103, 103, 103, 103, 103, 103, 103, 103, 103, 103, 103, 103, 103, 103, 103, 76};
        byteTable = table;
    }
}
