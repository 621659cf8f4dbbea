package app.ble;

import javacard.framework.JCSystem;
import javacard.framework.Util;
import javacard.security.Checksum;
import javacard.security.CryptoException;

/**
 * Four-byte checksum that is fed bytes through update and emitted by doFinal; the register lives in
 * state between calls.
 */
public class Crc32Checksum extends Checksum {
    private final byte[] seed = {4, -63, 29, -73};
    private byte[] state;
    public static final byte MAC_LENGTH = 4;

    public Crc32Checksum() {
        this.state = JCSystem.makeTransientByteArray((short) 4, (byte) 2);
    }

    @Override
    public byte getAlgorithm() {
        return 2;
    }

    @Override
    public void init(byte[] data, short offset, short length) throws CryptoException {
        // Only an exact four-byte register value is accepted; any other length fails with code 1
        // before anything is copied.
        if (length != 4) {
            CryptoException.throwIt((short) 1);
        }
        Util.arrayCopyNonAtomic(data, offset, this.state, (short) 0, length);
    }

    @Override
    public short doFinal(byte[] data, short offset, short length, byte[] out, short outOffset) {
        // The register is inverted after all input is folded in, then cleared to zero, so the next
        // message starts from zero, not the value set in the constructor.
        update(data, offset, length);
        for (short i = 0; i < 4; i = (short) (i + 1)) {
            byte[] stateBytes = this.state;
            stateBytes[i] = (byte) (stateBytes[i] ^ -1);
        }
        Util.arrayCopy(this.state, (short) 0, out, outOffset, (short) 4);
        Util.arrayFillNonAtomic(this.state, (short) 0, (short) 4, (byte) 0);
        return (short) 4;
    }

    @Override
    public void update(byte[] data, short offset, short length) {
        crcUpdate(data, offset, length);
    }

    // The 32-bit register is kept as two shorts: acc1 is the high half, acc2 the low half.
    private void crcUpdate(byte[] buf, short bufOffset, short len) {
        short acc1 = Util.getShort(this.state, (short) 0);
        short acc2 = Util.getShort(this.state, (short) 2);
        short seed1 = Util.getShort(this.seed, (short) 0);
        short seed2 = Util.getShort(this.seed, (short) 2);
        // Shorts throughout: the end index wraps if offset plus length exceeds 32767.
        for (short i = bufOffset; i < ((short) (bufOffset + len)); i = (short) (i + 1)) {
            // The data byte is placed in bits 8 to 15 so its bits are consumed most significant
            // first through bit 15.
            short b = (short) (buf[i] << 8);
            for (short j = 0; j < 8; j = (short) (j + 1)) {
                // Tests the top bit of the register against the next data bit; when they differ,
                // the shifted register is XORed with seed.
                if (((acc1 ^ b) & 32768) != 0) {
                    acc1 = shiftLeft(acc1);
                    // The low half's top bit is read before shifting so it can carry into bit 0 of
                    // the high half.
                    boolean carry = (acc2 & Short.MIN_VALUE) != 0;
                    acc2 = shiftLeft(acc2);
                    if (carry) {
                        acc1 = (short) (acc1 + 1);
                    }
                    acc1 = (short) (acc1 ^ seed1);
                    acc2 = (short) (acc2 ^ seed2);
                } else {
                    acc1 = shiftLeft(acc1);
                    boolean carry2 = (acc2 & Short.MIN_VALUE) != 0;
                    acc2 = shiftLeft(acc2);
                    if (carry2) {
                        acc1 = (short) (acc1 + 1);
                    }
                }
                b = (short) (b << 1);
            }
        }
        // The halves are written back big-endian, high half at index 0.
        Util.setShort(this.state, (short) 2, acc2);
        Util.setShort(this.state, (short) 0, acc1);
    }

    public short shiftLeft(short value) {
        return (short) (value << 1);
    }
}
