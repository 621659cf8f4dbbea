package app.crypto;

import com.android.tools.r8.GeneratedOutlineSupport;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class fragments a message into packets and parses received packets, adding a one byte header to each packet.
 * <p>
 * Also works with {@link ApduResponse}.
 */
public class PacketFragmenter {

    private static final Logger log = LoggerFactory.getLogger(PacketFragmenter.class);

    public static final int DEFAULT_MTU = 23;
    public static final int MAX_MTU = 517;

    public static final int ATT_HEADER_SIZE = 3;
    public static final int PREFIX_SIZE = 1;

    private int maxPayloadSize;
    private int fragmentSize;

    public PacketFragmenter() {
        setMtu(DEFAULT_MTU);
    }

    /**
     * Splits data in several byte arrays of maximum length
     *
     * @param data message to be split
     * @param maxPacketSize maximum number of bytes in each fragment
     * @return list of fragmented bytes
     * @throws IllegalStateException fewer bytes than expected were read from the {@link ByteArrayInputStream}
     */
    private List<byte[]> split(byte[] data, int maxPacketSize) {
        List<byte[]> fragments = new ArrayList<>();
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        while (bais.available() > 0)
        {
            byte[] buffer = new byte[Math.min(maxPacketSize, bais.available())];
            int bytesRead = bais.read(buffer, 0, buffer.length);
            if (bytesRead != buffer.length)
            {
                throw new IllegalStateException(ObfuscatedStrings.decodeString("", '\u00e3', '\u0003'));
            }
            fragments.add(buffer);
        }
        return fragments;
    }

    /**
     * Prepends a byte to the data.
     *
     * @param bytes data to be prepended. Can be null or empty.
     * @param prefix byte to prepend.
     * @return the prepended byte array.
     */
    private static byte[] prependByte(byte[] bytes, byte prefix) {
        if (bytes == null) {
            return new byte[] { prefix };
        }
        final byte[] result = new byte[bytes.length + 1];
        int index = 0;
        result[index++] = prefix;
        for (byte byt : bytes) {
            result[index++] = byt;
        }
        return result;
    }

    /**
     * Set a new MTU and adjust internal fragment sizes.
     *
     * @param mtu new maximum transmission unit
     */
    public void setMtu(int mtu) {
        if (mtu < DEFAULT_MTU || mtu > MAX_MTU) {
            throw new IllegalArgumentException(ObfuscatedStrings.decodeString("", '\u00ac', '\u0001') + mtu);
        }

        // Maximum payload size without att header is 3 bytes less then mtu
        this.maxPayloadSize = mtu - ATT_HEADER_SIZE;

        // subtract 1 byte header in every packet to get fragment size
        this.fragmentSize = maxPayloadSize - PREFIX_SIZE;
    }

    /**
     * Fragments the data into packets.
     *
     * @param data the data to fragment
     * @return Fragmented message as a list of packets.
     */
    public List<AttPacket> fragment(byte[] data) {
        List<AttPacket> packets = new ArrayList<>();
        List<byte[]> fragments = split(data, fragmentSize);
        int count = fragments.size();

        if (count == 1) {
            AttPacket packet = new AttPacket(AttPacket.ScanMode2.SINGLE, 0, data);
            packets.add(packet);
        } else {
            for (int i = 0; i < count; i++) {
                if (i == 0) { // first
                    packets.add(new AttPacket(AttPacket.ScanMode2.FIRST, count - 1, fragments.get(i)));
                } else if (i == count - 1) { // last
                    packets.add(new AttPacket(AttPacket.ScanMode2.LAST, 0, fragments.get(i)));
                } else { // middle
                    packets.add(new AttPacket(AttPacket.ScanMode2.MIDDLE, count - 1 - i, fragments.get(i)));
                }
            }
        }
        return packets;
    }

    /**
     * Fragments an {@link ApduResponse} into a list of packets according to the fragment size of this instance.
     *
     * @param message an {@link ApduResponse}
     * @return Packet with status and message data in payload as a list of 1 packet.
     * @throws IllegalArgumentException If data length does not fit into one fragment
     * @see AttPacket.ScanMode2#CONTROL
     * @see #fragment(byte[])
     */
    public List<AttPacket> fragmentMessage(ApduResponse message) {
        byte[] payload = message.getData();
        if (payload != null && payload.length > fragmentSize) {
            throw new IllegalArgumentException(GeneratedOutlineSupport.outline1(ObfuscatedStrings.decodeString("", '\u000f', '\u0000')).append(fragmentSize).append(ObfuscatedStrings.decodeWithKey("", 'r', '\u00b3', '\u0003')).append(message.getData().length).toString());
        }
        return Collections.singletonList(new AttPacket(AttPacket.ScanMode2.CONTROL, 1, prependByte(message.getData(), message.getStatus())));
    }

    /**
     * Parses a received fragment into an {@link AttPacket}.
     *
     * @param data A fragment to parse.
     * @return a packet built from the header byte and the remaining payload
     */
    public AttPacket reassemble(byte[] data) {
        if (data.length > maxPayloadSize) {
            throw new IllegalArgumentException(GeneratedOutlineSupport.outline1(ObfuscatedStrings.decodeString("", '.', '\u0003')).append(maxPayloadSize).append(ObfuscatedStrings.decodeWithKey("", 'J', '\u00c5', '\u0003')).append(data.length).toString());
        }
        byte[] payload;
        AttPacket.ScanMode2 type = AttPacket.ScanMode2.fromHeader(data[0]);

        byte index = (byte) (data[0] & 0x1F);
        if (data.length > 1) {
            payload = Arrays.copyOfRange(data, 1, data.length);
        } else {
            payload = new byte[0];
        }
        AttPacket attPacket = new AttPacket(type, index, payload);
        return attPacket;
    }

    /** Gets the maximum payload size derived from the value applied in {@link #setMtu(int)}. */
    public int getMaxPayloadSize() {
        return maxPayloadSize;
    }
}
