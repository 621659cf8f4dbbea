/*
 * Turns raw BLE scan record bytes into a LockInfo. PacketReader splits the record into tagged
 * Advertisement structures, and parse switches on each tag to pick up a 128-bit service UUID,
 * manufacturer data that selects an AdvertisementProfile, a name and a TX power. Profiles sit in a
 * SparseArray filled once in the constructor, and findProfile picks one by the first two
 * manufacturer bytes. A parse exception is logged and the values collected so far are returned,
 * with SERVICE_UUID and DEFAULT_PROFILE as fallbacks.
 */
package app.ble;

import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvertisementParser {

    public static final UUID SERVICE_UUID = UUID.fromString("ff29052e-75b8-40cb-b41c-2404a5a31a53");
    public static final byte PROTOCOL_TYPE = (byte) 0xb5;

    private static final Logger LOG = LoggerFactory.getLogger(AdvertisementParser.class);
    private static final byte AD_TYPE_UUID128 = 7;
    private static final byte AD_TYPE_MANUFACTURER_DATA = (byte) 0xff;
    private static final byte AD_TYPE_SHORT_NAME = 8;
    private static final byte AD_TYPE_FULL_NAME = 9;
    private static final byte AD_TYPE_TX_POWER = 10;
    private static final byte DEFAULT_RSSI_THRESHOLD_LOW = -40;
    private static final byte DEFAULT_RSSI_THRESHOLD_MID = -65;
    private static final byte DEFAULT_RSSI_THRESHOLD_HIGH = -50;

    public static final AdvertisementProfile DEFAULT_PROFILE = new AdvertisementProfile(
        (byte) -1,
        DEFAULT_RSSI_THRESHOLD_LOW,
        DEFAULT_RSSI_THRESHOLD_MID,
        DEFAULT_RSSI_THRESHOLD_HIGH,
        PROTOCOL_TYPE,
        false,
        Collections.emptySet());

    /**
     * Keyed by profile id; findProfile looks up here and falls back to DEFAULT_PROFILE for unknown
     * ids.
     */
    public final SparseArray<AdvertisementProfile> profiles = new SparseArray<>();

    public AdvertisementParser(final SparseArray<byte[]> profiles) {
        // The default goes in under key 302 first; a given profile with the same key replaces it,
        // since SparseArray keeps one value per key.
        this.profiles.append(302, DEFAULT_PROFILE);
        for (int i = 0; i < profiles.size(); i++) {
            final int key = profiles.keyAt(i);
            final byte[] data = profiles.valueAt(i);
            // Each raw profile is parsed against DEFAULT_PROFILE.
            final AdvertisementProfile profile = AdvertisementProfile.parse(data, DEFAULT_PROFILE);
            this.profiles.append(key, profile);
        }
    }

    /**
     * Returns the UUID of the last 16-byte UUID128 structure in the record, or SERVICE_UUID if
     * there is none; on a parse error the UUID found before the error is kept.
     */
    public static UUID parseServiceUuid(byte[] scanRecord) {
        UUID serviceUuid = SERVICE_UUID;
        try {
            final PacketReader reader = new PacketReader(scanRecord);
            Advertisement advertisement;
            while ((advertisement = reader.readObject()) != null) {
                if (advertisement.getTag() == AD_TYPE_UUID128 && advertisement.getValue().length == 16) {
                    serviceUuid = readUuid(advertisement.getValue());
                }
            }
        } catch (Exception e) {
            LOG.warn("Failed to parse advertisement package");
        }
        return serviceUuid;
    }

    private static UUID readUuid(byte[] value) {
        // BLE uses LSB while java UUID is MSB, therefore we need to reverse
        final ByteBuffer buffer = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        // Bytes 0 to 7 read little-endian become the low half and bytes 8 to 15 the high half, so
        // the last byte of the value becomes the UUID's first byte.
        final long lsb = buffer.getLong();
        final long msb = buffer.getLong();
        return new UUID(msb, lsb);
    }

    /**
     * Uses the platform default charset, and the whole array becomes the name.
     */
    public static String decodeName(byte[] scanRecord) {
        return new String(scanRecord);
    }

    public LockInfo parse(byte[] scanRecord) {
        UUID serviceUuid = SERVICE_UUID;
        String name = "";
        Integer txPower = null;
        AdvertisementProfile profile = DEFAULT_PROFILE;
        try {
            final PacketReader reader = new PacketReader(scanRecord);
            Advertisement advertisement;
            while ((advertisement = reader.readObject()) != null) {
                // A later structure with the same tag overwrites the earlier value; unknown tags
                // are ignored.
                switch (advertisement.getTag()) {
                    case AD_TYPE_UUID128:
                        if (advertisement.getValue().length == 16) {
                            serviceUuid = readUuid(advertisement.getValue());
                        }
                        break;
                    case AD_TYPE_MANUFACTURER_DATA:
                        profile = findProfile(advertisement.getValue());
                        break;
                    case AD_TYPE_SHORT_NAME:
                    case AD_TYPE_FULL_NAME: {
                        String advMsg = decodeName(advertisement.getValue());
                        name = advMsg;
                        break;
                    }
                    case AD_TYPE_TX_POWER: {
                        // Only the first byte is read, as a signed value; an empty value throws,
                        // which ends parsing with the fields read so far.
                        txPower = (int) advertisement.getValue()[0];
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LOG.warn("Failed to parse advertisement package");
        }
        return new LockInfo(serviceUuid, profile, name, txPower);
    }

    public AdvertisementProfile findProfile(byte[] manufacturerSpecificBytes) {
        try {
            // The first two bytes are read as a little-endian id: bytes 0x2E 0x01 give 0x012E,
            // which is 302, the default profile's key.
            final Short id = Short.reverseBytes(ByteBuffer.wrap(manufacturerSpecificBytes).getShort());
            return AdvertisementProfile.parse(manufacturerSpecificBytes, profiles.get(id, DEFAULT_PROFILE));
        } catch (RuntimeException ignore) {
            // Fewer than two bytes, or a RuntimeException from the profile parse, yields
            // DEFAULT_PROFILE.
            return DEFAULT_PROFILE;
        }
    }
}
