package app.crypto;

import com.android.tools.r8.GeneratedOutlineSupport;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

public class AdvertisementProfile {
    public static final byte FLAGS_NONE = (byte) 0;
    public static final short PROTOCOL_ID = (short) 302;
    private static final byte FLAG_COMPACT = (byte) 128;
    private static final byte FLAG_ENCRYPTED = (byte) 64;
    private static final byte FLAG_HAS_KEY = (byte) 64;
    private static final byte FLAG_SIGNED = (byte) 16;
    private static final int CURRENT_VERSION = 1;
    private static final byte[] RESERVED_BYTES = new byte[]{(byte) 0, (byte) 0, (byte) 0};
    private static final byte MASK_LOW = (byte) 15;
    private static final byte MASK_RANGE = (byte) -16;
    private static final int LENGTH_FIELD = 4;
    private final boolean compact;
    private final boolean encrypted;
    private final String deviceName;
    private final boolean signed;
    private final byte[] payload;
    private final byte version;
    private Set<OpeningType> openingTypes;
    private RssiConfiguration rssiConfiguration;

    public AdvertisementProfile(byte version, int rssi1m, int rssi2m, int rssi4m, int rssi8m, boolean compact, boolean encrypted, boolean signed, byte[] payload, String deviceName, Set<OpeningType> openingTypes) {
        this.version = version;
        this.compact = compact;
        this.encrypted = encrypted;
        this.signed = signed;
        this.payload = payload;
        this.deviceName = deviceName;
        this.openingTypes = openingTypes;
        this.rssiConfiguration = new RssiConfiguration(rssi1m, rssi2m, rssi4m, rssi8m);
    }

    public static UUID deriveServiceUuid(String key, int shortUuidUnsignedShort) {
        return buildUuid(key, shortUuidUnsignedShort);
    }

    public static UUID deriveCharacteristicUuid(String key, int shortUuidUnsignedShort) {
        return buildUuid(key, shortUuidUnsignedShort);
    }

    public static UUID deriveDescriptorUuid(String key, int shortUuidUnsignedShort) {
        return buildUuid(key, shortUuidUnsignedShort);
    }

    public static byte[] encodeOpeningTypes(Set<OpeningType> openingTypes, int extraByte) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte openingTypesByte = FLAGS_NONE;
        for (OpeningType type : openingTypes) {
            openingTypesByte = (byte) (openingTypesByte | type.supportedBitMask());
        }
        output.write(18);
        output.write(openingTypesByte);
        output.write(extraByte);
        return output.toByteArray();
    }

    public static byte[] encodeAdvertisement(Set<OpeningType> openingTypes, int rssi1m, int rssi2m, int rssi4m, int rssi8m, boolean includeKeyRssi,
                                             boolean compact, boolean encrypted, boolean signed,
                                             int payloadByteCount, int payloadCrc) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int payloadLength = LENGTH_FIELD + 16;
        if (includeKeyRssi) {
            payloadLength++;
        }
        byte flagsAndVersionByte = FLAGS_NONE;
        if (!compact) {
            flagsAndVersionByte = (byte) (FLAGS_NONE | FLAG_COMPACT);
        }
        if (encrypted) {
            flagsAndVersionByte = (byte) (flagsAndVersionByte | FLAG_ENCRYPTED);
        }
        if (signed) {
            flagsAndVersionByte = (byte) (flagsAndVersionByte | FLAG_SIGNED);
            payloadLength += 6;
        }
        for (OpeningType type : openingTypes) {
            flagsAndVersionByte = (byte) (flagsAndVersionByte | type.supportedBitMask());
        }
        output.write((byte) payloadLength);
        output.write((byte) flagsAndVersionByte);
        output.write((byte) rssi1m);
        output.write((byte) rssi2m);
        output.write((byte) rssi4m);
        if (includeKeyRssi) {
            output.write((byte) rssi8m);
        }
        if (signed) {
            for (byte b : emptyPayload(payloadByteCount)) {
                output.write((byte) b);
            }
            output.write((byte) ((payloadCrc >> 8) & 255));
            output.write((byte) (payloadCrc & 255));
        }
        return output.toByteArray();
    }

    private static byte[] emptyPayload(int payloadByteCount) {
        return new byte[0];
    }

    public static AdvertisementProfile parseOrDefault(ByteBuffer buffer, Short protocolId, AdvertisementProfile defaultValue) {
        try {
            if (protocolId.shortValue() != PROTOCOL_ID) {
                return defaultValue;
            }
            byte rawHeader = (byte) buffer.get();
            byte version = (byte) ((rawHeader & MASK_RANGE) >>> 4);
            if (version != CURRENT_VERSION) {
                return defaultValue;
            }
            byte payloadByteLength = (byte) (rawHeader & MASK_LOW);
            ByteBuffer payloadBuffer = buffer.slice();
            payloadBuffer.limit(Math.min(payloadBuffer.limit(), payloadByteLength));
            buffer.position(buffer.position() + payloadBuffer.limit());
            byte[] payload = new byte[buffer.remaining()];
            buffer.get(payload);
            return parseBody(payloadBuffer, version, payload);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static UUID buildUuid(String baseUuidString, Integer shortUuidUnsignedShort) {
        UUID uuid = UUID.fromString(GeneratedOutlineSupport.outline1(baseUuidString).append(HexUtils.toHex(RESERVED_BYTES)).toString());
        UUID uuid2 = uuid;
        return new UUID(uuid.getMostSignificantBits(), uuid2.getLeastSignificantBits() | ((long) shortUuidUnsignedShort.intValue()));
    }

    private static AdvertisementProfile parseBody(ByteBuffer buffer, byte version, byte[] payload) {
        Set<OpeningType> openingTypes = EnumSet.noneOf(OpeningType.class);
        byte typesByte = buffer.get();
        boolean encrypted = false;
        if ((typesByte & 64) != 0) {
            encrypted = true;
        }
        boolean compact = false;
        if ((typesByte & 128) == 0) {
            compact = true;
        }
        for (OpeningType type : OpeningType.values()) {
            if ((typesByte & type.supportedBitMask()) != 0) {
                openingTypes.add(type);
            }
        }
        byte rssi1m = buffer.get();
        byte rssi2m = 0;
        byte rssi4m = 0;
        byte rssi8m = -75;
        if (buffer.hasRemaining()) {
            rssi2m = buffer.get();
        }
        if (buffer.hasRemaining()) {
            rssi4m = buffer.get();
        }
        if (buffer.hasRemaining()) {
            rssi8m = buffer.get();
        }
        buffer.hasRemaining();
        return new AdvertisementProfile(version, rssi1m, rssi2m, rssi4m, rssi8m, compact, encrypted, false, payload, null, openingTypes);
    }

    private static String formatBytes(ByteBuffer buffer) {
        try {
            byte zero = buffer.get();
            byte res00 = buffer.get();
            byte res01 = buffer.get();
            byte res02 = buffer.get();
            short crc = buffer.getShort();
            return String.format(ObfuscatedStrings.decodeString("", '·', '\u0003'), new Object[]{unsignedByteString(res02), unsignedByteString(res01), unsignedByteString(res00), unsignedByteString(zero), unsignedShortString(crc)});
        } catch (Exception e) {
            return null;
        }
    }

    private static String unsignedByteString(byte dataByte) {
        return String.valueOf(dataByte & 255);
    }

    private static String unsignedShortString(short dataShort) {
        return String.valueOf(65535 & dataShort);
    }

    public boolean supportsOpeningType(OpeningType lockType) {
        return this.openingTypes.contains(lockType);
    }

    public Set<OpeningType> getOpeningTypes() {
        return Collections.unmodifiableSet(this.openingTypes);
    }

    public byte getVersion() {
        return this.version;
    }

    public CommunicationProfileVersion getProfileVersion() {
        byte b = this.version;
        if (b == 1) {
            return CommunicationProfileVersion.V1;
        }
        if (b == 0) {
            return CommunicationProfileVersion.V0;
        }
        return CommunicationProfileVersion.V1NA;
    }

    public boolean isCompact() {
        return this.compact;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public boolean isSigned() {
        return this.signed;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public RssiConfiguration getRssiConfiguration() {
        return this.rssiConfiguration;
    }
}
