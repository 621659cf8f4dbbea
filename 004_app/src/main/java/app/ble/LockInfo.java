/*
 * Holds a lock's service UUID, advertisement profile, display name and lock ID in final fields
 * that are set once by the constructor. Two getters read through to the profile instead of storing
 * their own copies.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;

import java.util.UUID;

public class LockInfo {

    private final UUID serviceUuid;
    private final AdvertisementProfile configuration;

    private final String displayName;

    private final Integer lockId;

    public LockInfo(UUID serviceUuid, AdvertisementProfile configuration, String displayName, Integer lockId) {
        this.serviceUuid = serviceUuid;
        this.configuration = configuration;
        this.displayName = displayName;
        this.lockId = lockId;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public AdvertisementProfile getConfiguration() {
        return configuration;
    }

    /**
     * Returns the profile's protocol version. If the constructor got a null profile, this method
     * and getRssiConfiguration throw NullPointerException.
     */
    public ProtocolVersion getAdvertisingSettings() {
        return configuration.getProtocolVersion();
    }

    public RssiConfiguration getRssiConfiguration() {
        return configuration.getRssiConfiguration();
    }

    public String getDisplayName() {
        return displayName;
    }

    public Integer getLockId() {
        return lockId;
    }

}
