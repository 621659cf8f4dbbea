/*
 * Splits advertisement bytes into successive length-type-data records, returning null at a zero
 * length, at the end of input or on a truncated record.
 */
package app.crypto;

import java.io.ByteArrayInputStream;

/**
 * Reads length/type/data records from raw advertisement bytes.
 */
public class PacketReader extends ByteArrayInputStream {

    public PacketReader(byte[] advertisement) {
        super(advertisement);
    }

    public AdvertisementRecord readObject() {
        int len;
        if ((len = this.read()) <= 0)
            return null;
        int type = this.read();
        // The length byte counts the type byte too, so the bytes 02 01 06 give type 1 with the
        // single data byte 06.
        byte[] data = new byte[len - 1];
        if (this.read(data, 0, data.length) < data.length)
            return null;
        return new AdvertisementRecord((byte)type, data);
    }
}
