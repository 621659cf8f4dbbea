/*
 * Reads and writes the lock's manufacturer-specific BLE advertisement, and derives UUIDs from
 * string prefixes. parse splits the buffer into three parts: a header byte, a configuration block
 * whose length the header gives, and a trailing payload. It builds an instance from the opening
 * flags and RSSI bytes, and returns the caller's fallback instance instead on any mismatch or read
 * failure. encode produces a three-byte form from a set of opening types and a counter, and
 * toServiceUuid and toLockUuid share one derivation.
 */
package com.assaabloy.mobilekeys.api.ble.advertisement.codec;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

public final class LockAdvertisement {

    private static final int PROTOCOL_VERSION = 1;
    /**
     * Evaluates to 0x80; parse treats an advertisement as compact when this bit of the opening
     * byte is clear.
     */
    private static final byte OPENING_COMPACT = (byte) (0x7F ^ 0xFF);
    private static final byte OPENING_PIN_REQUIRED = (byte) 0x40;
    private static final byte[] PADDING = {0, 0, 0};

    public final boolean compact;

    public final boolean pinRequired;

    public final byte[] payload;

    public final byte protocolVersion;

    public final String label;

    public Set<OpeningType> openingTypes;

    public RssiConfiguration rssiConfiguration;

    private final boolean reserved;

    /**
     * label is always null and reserved always false on this path; the four RSSI ints are wrapped
     * in one RssiConfiguration.
     */
    public LockAdvertisement(byte protocolVersion, int rssiLocal, int rssiPhoneProximity, int rssiPocket, int rssiOutsideDoor, boolean isCompact, boolean isPinRequired, byte[] payload, Set<OpeningType> openingTypes) {
        this.protocolVersion = protocolVersion;
        this.compact = isCompact;
        this.pinRequired = isPinRequired;
        this.reserved = false;
        this.payload = payload;
        this.label = null;
        this.openingTypes = openingTypes;
        rssiConfiguration = new RssiConfiguration(rssiLocal, rssiPhoneProximity, rssiPocket, rssiOutsideDoor);
    }

    public static UUID toServiceUuid(String serviceId, int extendedData) {
        return deriveUuid(serviceId, extendedData);
    }

    public static UUID toLockUuid(String address, int extendedData) {
        return deriveUuid(address, extendedData);
    }

    /**
     * Writes a constant lead byte, then the OR of every type's mask (zero for an empty set), then
     * the counter's low eight bits, since ByteArrayOutputStream.write keeps only the low byte: a
     * counter of 257 is written as 1.
     */
    public static byte[] encode(Set<OpeningType> openingTypes, int sequenceCounter) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte supportedOpenings = 0;
            for (OpeningType openingType : openingTypes) {
                supportedOpenings |= openingType.supportedBitMask();
            }
            baos.write(18);
            baos.write(supportedOpenings);
            baos.write(sequenceCounter);
            return baos.toByteArray();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Appends the hex text of PADDING to the prefix and parses it with UUID.fromString, so the
     * prefix must be a UUID string lacking exactly that suffix. The int is widened to long before
     * the OR, so a negative value also sets the upper 32 bits of the low half; a null Integer
     * throws on unboxing.
     */
    private static UUID deriveUuid(String serviceId, Integer extendedData) {
        UUID serviceUuid = UUID.fromString(serviceId + HexUtils.toHex(PADDING));
        long leastExtended = serviceUuid.getLeastSignificantBits() | extendedData;
        return new UUID(serviceUuid.getMostSignificantBits(), leastExtended);
    }

    public static LockAdvertisement parse(ByteBuffer advertisementData, Short manufacturerId, LockAdvertisement fullConfigBroadcaster) {
        try {
            // A null id also ends in the catch, because unboxing it throws.
            if (manufacturerId != 0x012E) return fullConfigBroadcaster;
            int protocolWithLength = advertisementData.get();
            // The high nibble is the version and the low nibble the configuration length: header
            // 0x13 gives version 1 and three configuration bytes.
            int protocolVersion = (byte) ((protocolWithLength & ~0x0F) >>> 4);
            if (protocolVersion != PROTOCOL_VERSION) return fullConfigBroadcaster;
            // slice to only read the configuration bytes
            final ByteBuffer data = advertisementData.slice();
            final int payloadLength = (protocolWithLength & 0x0F);
            // Caps the configuration at what the buffer still holds; the original buffer then
            // skips past it, so everything after it is copied out as the payload.
            final int maxLength = Math.min(data.limit(), (byte) payloadLength);
            data.limit(maxLength);
            advertisementData.position(advertisementData.position() + maxLength);
            final byte[] payload = new byte[advertisementData.remaining()];
            advertisementData.get(payload); // read the payload
            final Set<OpeningType> parsedTypes = EnumSet.noneOf(OpeningType.class);
            byte openingTypes = data.get();
            boolean pinRequired = (openingTypes & OPENING_PIN_REQUIRED) != 0;
            boolean compact = (openingTypes & OPENING_COMPACT) == 0;
            // Each OpeningType whose mask shares a bit with the opening byte is added.
            for (OpeningType openingType : OpeningType.values()) {
                if ((openingTypes & openingType.supportedBitMask()) != 0) parsedTypes.add(openingType);
            }
            // The configuration needs at least two bytes; with fewer, get throws
            // BufferUnderflowException and the fallback is returned.
            byte rssiLocalBroadcaster = data.get();
            // The last three RSSI bytes are optional; missing ones keep these defaults of 0, 0 and
            // -75.
            byte rssiPhoneProximity = 0;
            byte rssiInsidePocket = 0;
            byte rssiOutsideDoor = -75;
            if (data.hasRemaining()) rssiPhoneProximity = data.get();
            if (data.hasRemaining()) rssiInsidePocket = data.get();
            if (data.hasRemaining()) rssiOutsideDoor = data.get();

            return new LockAdvertisement(
                    (byte) protocolVersion,
                    rssiLocalBroadcaster,
                    rssiPhoneProximity,
                    rssiInsidePocket,
                    rssiOutsideDoor,
                    compact,
                    pinRequired,
                    payload,
                    parsedTypes);
        } catch (Exception e) {
            return fullConfigBroadcaster;
        }
    }

    /**
     * Declared to return RuntimeException so callers can write throw; the generic cast lets a
     * checked Throwable escape unchanged without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
