/*
 * Reads length-type-value advertisement records. The length byte counts the type byte too. A
 * length of zero, end of data (-1), or a truncated value gives null.
 */
package app.ble;

import java.io.ByteArrayInputStream;

/**
 * Utility class for reading data packets in ADV packets contents
 */
public class PacketReader extends ByteArrayInputStream {
    public PacketReader(byte[] buf) {
        super(buf);
    }

    public Advertisement readObject() {
        int length = read();
        if (length > 0) {
            int type = read();
            byte[] value = new byte[length - 1];
            int readLength = read(value, 0, value.length);

            if (readLength < value.length) {
                return null;
            }

            return new Advertisement((byte) type, value);
        }
        return null;
    }
}
