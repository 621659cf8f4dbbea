/*
 * Splits a raw command into a header-and-body array and an optional trailing byte, then reads
 * header fields by position, takes byte 4 as the unsigned body length and returns the trailer as
 * an unsigned offset.
 */
package app.crypto;

import java.util.Arrays;

public class ApduImpl implements Apdu {
    private byte[] bytes;
    private byte trailer = 0;

    public ApduImpl(byte[] value) {
        // Exactly 5 bytes are read as a 4-byte header plus trailer, so getLength then gives 0.
        if (value.length == 5) {
            this.bytes = Arrays.copyOf(value, value.length - 1);
            this.trailer = value[value.length - 1];
        } else if (value.length <= 4 || value.length <= (0xff & value[4]) + 5) {
            // Kept whole when no longer than 5 plus the length byte, e.g. 7 bytes with byte 4 = 2;
            // an 8-byte input goes below and loses its last byte to the trailer.
            this.bytes = Arrays.copyOf(value, value.length);
        } else {
            this.bytes = Arrays.copyOf(value, value.length - 1);
            this.trailer = value[value.length - 1];
        }
    }

    @Override // app.crypto.Apdu
    public int getLength() {
        if (this.bytes.length <= 4) {
            return 0;
        }
        return 0xff & this.bytes[4];
    }

    @Override // app.crypto.Apdu
    public byte getTagByte() {
        return this.bytes[0];
    }

    @Override // app.crypto.Apdu
    public byte getFlags() {
        return this.bytes[1];
    }

    @Override // app.crypto.Apdu
    public byte getKeyType() {
        return this.bytes[2];
    }

    @Override // app.crypto.Apdu
    public byte getIndex() {
        return this.bytes[3];
    }

    @Override // app.crypto.Apdu
    public byte[] getData() {
        return Arrays.copyOfRange(this.bytes, 5, this.bytes.length);
    }

    @Override // app.crypto.Apdu
    public short getOffset() {
        return (short) (0xff & this.trailer);
    }
}
