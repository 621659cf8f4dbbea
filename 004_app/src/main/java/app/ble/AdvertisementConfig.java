/*
 * Read-only source of the settings that BleAdvertiser2 turns into its connectable advertisement
 * and, in beacon mode, its beacon advertisement.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

import java.util.Set;

public interface AdvertisementConfig {

    boolean isBeaconMode();

    String getDeviceName();

    String getServiceUuid();

    int getServiceId();

    int getManufacturerId();

    boolean isTxPowerIncluded();

    boolean isEncrypted();

    boolean isSecure();

    boolean isRollingCode();

    int getPayloadVersion();

    int getMajorVersion();

    int getProtocolVersion();

    int getFlags();

    Set<OpeningType> getOpeningTypes();

    int getAdvertiseMode();

    int getTxPowerLevel();

    /**
     * The beacon advertisement decodes this hex and copies its first four bytes, so it must decode
     * to at least four bytes.
     */
    String getKeyHex();

    String getIdentifier();

    String getSecretHex();

    String getToken();

    long getTimestamp();

    int getRetryDelay();

}
