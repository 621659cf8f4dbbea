package app.ble;

import javacard.framework.Util;
import javacard.security.Checksum;
import javacard.security.CryptoException;

/**
 * ISO 3309 CRC-32 (polynomial 0x04C11DB7, least significant bit first as in ISO/IEC 13239). The
 * initial value is 0 unless init gives a 4-byte seed; no final XOR (seeding with FFFFFFFF and
 * inverting the result gives the frame check sequence). doFinal writes 4 bytes big-endian.
 */
public class Crc32Checksum extends Checksum {
    private int initial;
    private int crc;

    @Override
    public byte getAlgorithm() {
        return ALG_ISO3309_CRC32;
    }

    @Override
    public void init(byte[] bArray, short bOff, short bLen) {
        if (bLen != 4) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        initial = (Util.getShort(bArray, bOff) << 16) | (Util.getShort(bArray, (short) (bOff + 2)) & 0xFFFF);
        crc = initial;
    }

    @Override
    public void update(byte[] inBuff, short offset, short length) {
        for (int i = offset; i < offset + length; i++) {
            crc ^= inBuff[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xEDB88320 : crc >>> 1;
            }
        }
    }

    @Override
    public short doFinal(byte[] inBuff, short offset, short length, byte[] outBuff, short outOffset) {
        update(inBuff, offset, length);
        Util.setShort(outBuff, outOffset, (short) (crc >>> 16));
        Util.setShort(outBuff, (short) (outOffset + 2), (short) crc);
        crc = initial;
        return 4;
    }
}
