package app.ble;

import javacard.framework.Util;
import javacard.security.Checksum;

/**
 * ISO 3309 CRC-16: polynomial x^16 + x^12 + x^5 + 1 in the bit order of ISO/IEC 13239 (least
 * significant bit first). The initial value is 0 unless init gives a 2-byte seed; no final XOR.
 * doFinal writes the 2 bytes most significant first.
 */
public class Crc16Checksum extends Checksum {
    private short initial;
    private int crc;

    @Override
    public byte getAlgorithm() {
        return ALG_ISO3309_CRC16;
    }

    @Override
    public void init(byte[] bArray, short bOff, short bLen) {
        if (bLen != 2) {
            javacard.security.CryptoException.throwIt(javacard.security.CryptoException.ILLEGAL_VALUE);
        }
        initial = Util.getShort(bArray, bOff);
        crc = initial & 0xFFFF;
    }

    @Override
    public void update(byte[] inBuff, short offset, short length) {
        for (int i = offset; i < offset + length; i++) {
            crc ^= inBuff[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
            }
        }
    }

    @Override
    public short doFinal(byte[] inBuff, short offset, short length, byte[] outBuff, short outOffset) {
        update(inBuff, offset, length);
        Util.setShort(outBuff, outOffset, (short) crc);
        crc = initial & 0xFFFF;
        return 2;
    }
}
