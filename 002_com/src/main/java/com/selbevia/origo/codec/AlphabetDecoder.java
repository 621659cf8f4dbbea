package com.selbevia.origo.codec;

/**
 * Each accepted character carries 5 bits, packed most significant bit first into the output bytes.
 */
public final class AlphabetDecoder {

    private static final int[] DECODE_TABLE;

    static {
        initCharData();

        // reverse lookup table indexed by (character - '0'); 255 marks an invalid character
        DECODE_TABLE = new int[]{
                255, 255, 26, 27, 28, 29, 30, 31, 255, 255, 255, 255, 255, 255, 255, 255,
                255, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 255, 255, 255, 255, 255,
                255, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 255, 255, 255, 255, 255
        };
    }

    private static char[] CHAR_DATA;

    static void initCharData() {
        CHAR_DATA = new char[]{'\u79b1', '\u7953', '\u7952', '\u7951', '\u7950', '\u792f', '\u792e', '\u792d', '\u792c', '\u792b', '\u792a', '\u7929', '\u7928', '\u7927', '\u7926', '\u7925', '\u7924', '\u7923',
                '\u7922',
                '\u7921',
                '\u7920',
                '\u793f',
                '\u793e',
                '\u793d',
                '\u793c',
                '\u793b',
                '\u792e',
                '\u7942',
                '\u7941',
                '\u7940',
                '\u795f',
                '\u795e'
        };
    }

    /**
     * Output length is encoded.length() * 5 / 8, rounded down, so trailing bits that do not fill a
     * whole byte are dropped. For example, 8 characters give 40 bits and 5 bytes, while 3
     * characters give 15 bits and 1 byte. Skipped characters still count toward this length, so
     * such input leaves zero bytes at the end. A null argument throws NullPointerException.
     */
    public static byte[] decode(String encoded) {
        int j0 = 0;
        // Number of bits already used in result[j0], from 0 to 7.
        int bitPos = 0;
        byte[] result = new byte[encoded.length() * 5 / 8];

        OUTER:
        for (int i = 0; i < encoded.length(); i++) {
            // Characters below '0' or past the table are ignored rather than rejected.
            int value = encoded.charAt(i) - 0x30;
            if (value < 0 || value >= DECODE_TABLE.length) continue;

            value = DECODE_TABLE[value];

            // filter all invalid values
            if (value == 0xff) continue;


            // otherwise, fill the spare bits in our new bit pattern with the new original bits
            if (bitPos <= 3) {
                // With at most 3 bits used, all 5 new bits fit in the current byte. For example, 3
                // + 5 = 8 wraps to 0, so the byte is complete.
                bitPos = (bitPos + 5) % 8;
                //if we landed at a word boundary, move to the next word
                if (bitPos == 0) {
                    result[j0] |= value;
                    j0++;
                    //if the output buffer is full, we are done
                    if (j0 >= result.length) break OUTER;
                    continue OUTER;
                }
                //otherwise just fill our word with these new bits
                result[j0] |= value << (8 - bitPos);
                continue OUTER;
            }

            // otherwise, fill the rest of our current word with the high bits of the value
            bitPos = (bitPos + 5) % 8;
            // More than 3 bits used means the value spans two bytes. Its high bits finish this
            // byte and the low bits, shifted up, start the next. For example, from bitPos 6 to 3,
            // value >>> 3 adds 2 bits here and value << 5 adds 3 bits to the next byte.
            result[j0] |= (value >>> bitPos);
            //then use any spillage to start our next word
            //but if the output buffer is full, we are done
            j0++;
            // Stops before writing past the buffer; the spill bits are discarded once the last
            // byte is full.
            if (j0 >= result.length) {
                break OUTER;
            }

            result[j0] |= value << (8 - bitPos);
        }

        return result;
    }

}
