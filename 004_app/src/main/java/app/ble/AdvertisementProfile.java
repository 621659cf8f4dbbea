/*
 * Encodes and decodes a compact BLE advertisement record that carries opening-type bits, flag bits
 * and RSSI thresholds. It also derives service and characteristic UUIDs with an instance id in
 * their low bits. The static encode methods build byte arrays directly from their arguments. parse
 * checks a little-endian magic and version header and, for version 1 only, hands the rest of the
 * buffer to readFromBuffer, which builds an instance that answers type and RSSI queries.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class AdvertisementProfile {
    /**
     * Compared with the first two bytes of a parsed record after they are read as a little-endian
     * short.
     */
    public final static short PROTOCOL_MAGIC = 302;
    private static final int HEADER_SIZE = 4;
    private static final byte[] UUID_SUFFIX = new byte[]{0, 0, 0};
    /**
     * RESERVED_MASK keeps the upper nibble of the version byte, and HEADER_SIZE is the shift that
     * moves that nibble down.
     */
    private static final byte RESERVED_MASK = (byte) 0b11110000;
    /**
     * DISABLED_FLAG and ENCRYPTED_FLAG share the mask byte with the OR-ed opening-type bitmasks.
     */
    private static final byte DISABLED_FLAG = (byte) 0b1000_0000;
    private static final byte ENCRYPTED_FLAG = (byte) 0b0100_0000;

    public static final byte DEFAULT_FLAGS = (byte) 0b00000000;

    private byte version = 0;
    private boolean extended = false;
    private Set<OpeningType> openingTypes;
    private RssiConfiguration rssiConfiguration;

    public AdvertisementProfile(byte version, int nearRssi, int immediateRssi, int normalRssi, int tmRssi,
                                boolean extended, Set<OpeningType> openingTypes) {
        this.version = version;
        this.extended = extended;
        this.openingTypes = openingTypes;

        rssiConfiguration = new RssiConfiguration(nearRssi, immediateRssi, normalRssi, tmRssi);
    }

    public static UUID buildUuid(String serviceUuid, int serviceInstanceId) {
        return combineUuid(serviceUuid, serviceInstanceId);
    }

    public static UUID buildServiceUuid(String serviceUuid, int serviceInstanceId) {
        return combineUuid(serviceUuid, serviceInstanceId);
    }

    public static UUID buildCharacteristicUuid(String characteristicUuid, int serviceInstanceId) {
        return combineUuid(characteristicUuid, serviceInstanceId);
    }

    /**
     * Writes three bytes: tag 18, the OR of every type's supportedBitMask, and rssi.
     * ByteArrayOutputStream.write keeps only the low eight bits, so an rssi of -60 is stored as
     * 0xC4.
     */
    public static byte[] encodeSimple(Set<OpeningType> types, int rssi) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte mask = DEFAULT_FLAGS;
        for (OpeningType type : types) {
            mask |= type.supportedBitMask();
        }
        out.write(18);
        out.write(mask);
        out.write(rssi);

        return out.toByteArray();
    }

    /**
     * The mask gets DISABLED_FLAG when not active, ENCRYPTED_FLAG when encrypted, and each type's
     * bitmask. The record is five bytes led by 20, or six led by 21 when extended, the extra byte
     * being tmRssi. For example, active, unencrypted, not extended and no types gives 20, 0, near,
     * immediate, normal.
     */
    public static byte[] encodeAdvertisement(Set<OpeningType> types, int nearRssi, int immediateRssi, int normalRssi,
                                             int tmRssi, boolean extended, boolean active, boolean encrypted) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte mask = DEFAULT_FLAGS;
        if (!active) {
            mask |= DISABLED_FLAG;
        }
        if (encrypted) {
            mask |= ENCRYPTED_FLAG;
        }
        for (OpeningType type : types) {
            mask |= type.supportedBitMask();
        }
        out.write(extended ? 21 : 20);
        out.write(mask);
        out.write(nearRssi);
        out.write(immediateRssi);
        out.write(normalRssi);
        if (extended) {
            out.write(tmRssi);
        }

        return out.toByteArray();
    }

    public boolean supportsType(OpeningType type) {
        return openingTypes.contains(type);
    }

    public byte getVersion() {
        return version;
    }

    /**
     * Version 1 maps to V1 and 0 to V0; any other value, negatives included, yields V1NA.
     */
    public ProtocolVersion getProtocolVersion() {
        if (version == 1) {
            return ProtocolVersion.V1;
        } else if (version == 0) {
            return ProtocolVersion.V0;
        } else {
            return ProtocolVersion.V1NA;
        }
    }

    public boolean isExtended() {
        return extended;
    }

    public RssiConfiguration getRssiConfiguration() {
        return rssiConfiguration;
    }

    /**
     * Returns defaultValue unless the record starts with the magic and version 1. Any exception
     * also yields defaultValue, such as the NullPointerException from a null array or the
     * BufferUnderflowException from a short one.
     */
    public static AdvertisementProfile parse(byte[] service, AdvertisementProfile defaultValue) {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(service);
            // ByteBuffer reads big-endian, so reversing the short treats the bytes as
            // little-endian: 0x2E then 0x01 give 302.
            short magic = Short.reverseBytes(buffer.getShort());
            if (magic == PROTOCOL_MAGIC) {
                // The version is the upper nibble of the third byte: 0x15 masks to 0x10 and shifts
                // to 1.
                byte version = (byte) ((buffer.get() & RESERVED_MASK) >>> HEADER_SIZE);
                if (version == 1) {
                    return readFromBuffer(buffer, version);
                }
            }
            return defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Parses the given string with the hex form of UUID_SUFFIX appended, so a malformed result
     * makes UUID.fromString throw IllegalArgumentException. The instance id is then OR-ed into the
     * low bits of the least significant half.
     */
    private static UUID combineUuid(String serviceUuid, Integer serviceInstanceId) {
        UUID baseUUID = UUID.fromString(serviceUuid + HexUtils.toHex(UUID_SUFFIX));
        long leastSignificantBits = baseUUID.getLeastSignificantBits() | serviceInstanceId;

        return new UUID(baseUUID.getMostSignificantBits(), leastSignificantBits);
    }

    private static AdvertisementProfile readFromBuffer(ByteBuffer buffer, byte version) {
        Set<OpeningType> openingTypes = new HashSet<>();
        byte typesMask = buffer.get();

        // A clear DISABLED_FLAG bit gives true, and this value is passed as the constructor's
        // extended argument, so isExtended reports it.
        boolean alwaysOn = (typesMask & DISABLED_FLAG) == 0;

        // Each type whose bitmask shares a bit with the mask is added. With no match the set is
        // empty, EnumSet.copyOf below throws, and parse returns defaultValue.
        for (OpeningType openingType : OpeningType.values()) {
            if ((typesMask & openingType.supportedBitMask()) != 0) {
                openingTypes.add(openingType);
            }
        }

        byte nearRssi = (buffer.get());
        byte immediateRssi = (buffer.get());
        byte normalRssi = 0;
        // Near and immediate are required; normal falls back to 0 and tm to -75 when the record
        // ends early.
        byte tmRssi = -75;

        if (buffer.hasRemaining()) {
            normalRssi = buffer.get();
            if (buffer.hasRemaining()) {
                tmRssi = buffer.get();
            }
        }

        return new AdvertisementProfile(version, (int) nearRssi, (int) immediateRssi, (int) normalRssi,
                                        (int) tmRssi, alwaysOn, EnumSet.copyOf(openingTypes));
    }
}
