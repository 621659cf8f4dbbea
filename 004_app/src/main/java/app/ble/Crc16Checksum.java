package app.ble;

import javacard.framework.JCSystem;
import javacard.framework.Util;
import javacard.security.Checksum;
import javacard.security.CryptoException;

/**
 * Two-byte CRC that is complemented on output and reset to zero after each result.
 */
public class Crc16Checksum extends Checksum {
    public static final byte CRC_SIZE = 2;
    private byte[] crc;

    public Crc16Checksum() {
        this.crc = JCSystem.makeTransientByteArray(CRC_SIZE, (byte)CRC_SIZE);
    }

    @Override
    public byte getAlgorithm() {
        return 1;
    }

    @Override
    public void init(byte[] b, short offset, short length) throws CryptoException {
        // Only an exact two-byte seed value is accepted.
        if (length != CRC_SIZE) {
            CryptoException.throwIt((short) 1);
        }

        Util.arrayCopyNonAtomic(b, offset, this.crc, (short)0, length);
    }

    @Override
    public short doFinal(byte[] inBuf, short inOff, short inLen, byte[] outBuf, short outOff) {
        this.update(inBuf, inOff, inLen);
        // The running value is inverted before output, e.g. 0x1234 is emitted as 0xEDCB.
        short n = (short) ~Util.getShort(this.crc, (short)0);
        Util.setShort(this.crc, (short)0, n);
        Util.arrayCopy(this.crc, (short)0, outBuf, outOff, CRC_SIZE);
        // Zeroing here means the next message starts from 0 unless init sets a new seed.
        Util.arrayFillNonAtomic(this.crc, (short)0, CRC_SIZE, (byte)0);
        return CRC_SIZE;
    }

    @Override
    public void update(byte[] inBuf, short inOff, short inLen) {
        this.updateCrc(inBuf, inOff, inLen);
    }

    /**
     * MSB-first CRC-16 with polynomial 0x1021 (4129), keeping the register value between calls.
     */
    public void updateCrc(byte[] buffer, short offset, short length) {
        short n = Util.getShort(this.crc, (short)0);

        for (short i = offset; i < (short) (offset + length); ++i) {
            // Shifting the byte to the top aligns its high bit with the register's bit 15 (32768).
            short s = (short) (buffer[i] << 8);

            for (short j = 0; j < 8; ++j) {
                if ((short) ((n ^ s) & 32768) != 0) {
                    n = (short) ((n << 1) ^ 4129);
                } else {
                    n = (short) (n << 1);
                }

                s = (short) (s << 1);
            }
        }

        Util.setShort(this.crc, (short)0, n);
    }
}
