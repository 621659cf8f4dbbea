/*
 * Bundles a scanned profile's UUID, name and optional RSSI threshold with its
 * AdvertisementProfile; version, RSSI configuration and payload are read through to that profile
 * on every call.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;

import java.util.UUID;

public class ProfileInfo {
    private final String name;
    private final AdvertisementProfile profile;
    private final UUID uuid;
    /**
     * Boxed so that it can be null; the getter returns whatever the constructor received.
     */
    private final Integer rssiThreshold;

    public ProfileInfo(UUID uuid, AdvertisementProfile profile, String name, Integer rssiThreshold) {
        this.uuid = uuid;
        this.profile = profile;
        this.name = name;
        this.rssiThreshold = rssiThreshold;
    }

    public UUID getUuid() {
        return uuid;
    }

    public AdvertisementProfile getProfile() {
        return profile;
    }

    /**
     * These delegating getters need a non-null profile and throw NullPointerException otherwise.
     */
    public CommunicationProfileVersion getProfileVersion() {
        return this.profile.getProfileVersion();
    }

    public RssiConfiguration getRssiConfiguration() {
        return this.profile.getRssiConfiguration();
    }

    public String getName() {
        return name;
    }

    public byte[] getProfileData() {
        return this.profile.getPayload();
    }

    public Integer getRssiThreshold() {
        return this.rssiThreshold;
    }

}
