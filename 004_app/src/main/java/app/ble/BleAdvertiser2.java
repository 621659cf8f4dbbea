/*
 * Runs BLE advertising on Android API 21 and later through the adapter's BluetoothLeAdvertiser.
 * startAdvertising always starts a connectable advertisement: its main data carries the device
 * name, the transmit power and a service UUID, and its scan response carries an encoded
 * manufacturer payload. When the config asks for beacon mode, it also starts a non-connectable
 * beacon advertisement carrying a proximity UUID and four key bytes. Each advertisement has its
 * own callback object, and stopAdvertising passes that same object back to the platform to stop
 * it. Results reach the base class only through its notify methods, which are called from those
 * callbacks and from the stop paths.
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.util.AdvertisementErrorCodeUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * This class is responsible for the BLE advertisement mode: start and stop the advertisement mode.
 *
 */
@TargetApi(21)
public class BleAdvertiser2 extends BleAdvertiser {

    private static final Logger log = LoggerFactory.getLogger(BleAdvertiser2.class);


    /**
     * The platform returns no advertiser when Bluetooth is off or advertising is unsupported, so
     * this can be null; every start and stop checks for null and then skips the platform call.
     */
    private final BluetoothLeAdvertiser advertiser;

    private final AdvertiseCallback advertiseCallback;

    private final AdvertiseCallback beaconCallback;


    public BleAdvertiser2(Context context, TaskQueue taskQueue, AdvertisementConfig config, ScanListener listener) {

        super(taskQueue, context, config, listener);

        // On older platforms construction throws a RuntimeException, so any instance that exists
        // has this field assigned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.advertiser = getBluetoothManager().getAdapter().getBluetoothLeAdvertiser();
        } else {
            String error = "Unsupported platform";
            throw new RuntimeException(error);
        }

        // For the connectable advertisement, a successful start is reported to the base class as
        // scan started and a failure as scan error.
        advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                BleAdvertiser2.this.notifyScanStarted();
                log.debug("Advertise start success");
            }

            @Override
            public void onStartFailure(int error) {
                log.error("Advertise start failure: {}", AdvertisementErrorCodeUtils.asString(error));
                BleAdvertiser2.this.notifyScanError();
            }
        };

        // For the beacon advertisement, a successful start is reported as reader found and a
        // failure as scan timeout.
        beaconCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                BleAdvertiser2.this.notifyReaderFound();
                log.debug("Beacon advertise start success");
            }

            @Override
            public void onStartFailure(int error) {
                log.error("Beacon advertise start failure: {}", AdvertisementErrorCodeUtils.asString(error));
                BleAdvertiser2.this.notifyScanTimeout();
            }
        };
    }

    /**
     * Both advertisements are stopped even if the beacon one was never started, so listeners
     * always get both scan stopped and reader lost.
     */
    @Override
    public boolean stopAdvertising() {
        stopAdvertisement();
        stopBeaconAdvertisement();
        return true;
    }

    /**
     * Returns true straight away; whether advertising really began is only known later, through
     * the callbacks.
     */
    @Override
    public boolean startAdvertising() {
        startAdvertisement();
        if (getConfig().isBeaconMode()) {
            startBeaconAdvertisement();
        }
        return true;
    }

    @Override
    public boolean isAdvertisingSupported() {
        return BleSupportHelper.isBleEnabled(getContext());
    }


    /**
     * Starts connectable advertising with the service UUID and the manufacturer payload.
     */
    @TargetApi(21)
    private void startAdvertisement() {

        AdvertisementConfig config = getConfig();

        BluetoothAdapter adapter = getBluetoothManager().getAdapter();
        // The adapter name is set before the data is built because setIncludeDeviceName takes the
        // name from the adapter, not from this builder.
        adapter.setName(config.getDeviceName());

        AdvertiseData data = new AdvertiseData.Builder()
                .setIncludeDeviceName(true)
                .setIncludeTxPowerLevel(true)
                .addServiceUuid(new ParcelUuid(AdvertisementProfile.buildServiceUuid(config.getServiceUuid(), config.getServiceId())))
                .build();

        byte[] payload = AdvertisementProfile.encodeAdvertisement(config.getOpeningTypes(), config.getFlags(), config.getProtocolVersion(),
                config.getMajorVersion(), config.getPayloadVersion(), config.isRollingCode(), config.isSecure(), config.isEncrypted());

        log.debug("Starting advertising with {}", HexUtils.toHex(payload));

        // The manufacturer payload goes in the scan response, which leaves the main packet to the
        // name, the power level and the service UUID.
        AdvertiseData scanResponse = new AdvertiseData.Builder()
                .addManufacturerData(getConfig().getManufacturerId(), payload)
                .build();

        AdvertiseSettings advertiseSettings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(config.getAdvertiseMode())
                .setConnectable(true)
                .setTxPowerLevel(config.getTxPowerLevel())
                .build();

        if (advertiser != null) {
            advertiser.startAdvertising(advertiseSettings, data, scanResponse, advertiseCallback);
        }
    }

    @TargetApi(21)
    private void stopAdvertisement() {
        log.debug("Stopping advertisement");

        if (advertiser != null) {
            advertiser.stopAdvertising(advertiseCallback);
        }

        // Scan stopped is reported even when there was no advertiser to stop.
        super.notifyScanStopped();
    }


    @TargetApi(21)
    private void startBeaconAdvertisement() {

        AdvertisementConfig config = getConfig();

        BluetoothAdapter adapter = getBluetoothManager().getAdapter();
        adapter.setName(config.getDeviceName());

        byte[] key = HexUtils.toBytes(config.getKeyHex());

        AdvertiseData.Builder builder = new AdvertiseData.Builder();

        // Indexes 0 to 22 are filled with the type, the length, 16 UUID bytes, four key bytes and
        // the power byte, and the whole 24-byte array is sent.
        ByteBuffer mADV = ByteBuffer.allocate(24);

        final UUID proximityUUID = AdvertisementProfile.buildUuid(config.getIdentifier(), config.getServiceId());

        // ByteBuffer writes big-endian, so putting the most significant half first gives the UUID
        // bytes in their usual printed order.
        ByteBuffer uuidBytes = ByteBuffer.wrap(new byte[16]);
        uuidBytes.putLong(proximityUUID.getMostSignificantBits());
        uuidBytes.putLong(proximityUUID.getLeastSignificantBits());
        byte[] uuidArray = uuidBytes.array();

        mADV.put(0, (byte) 0x02);   // Data type: iBeacon
        mADV.put(1, (byte) 0x15);   // Data length: 21
        // Index i takes UUID byte i-2, so indexes 2 to 17 hold all 16 bytes.
        for (int i = 2; i <= 17; i++) {
            mADV.put(i, uuidArray[i - 2]);   // Proximity UUID
        }

        // First four key bytes
        mADV.put(18, key[0]);
        mADV.put(19, key[1]);
        mADV.put(20, key[2]);
        mADV.put(21, key[3]);
        mADV.put(22, (byte) 0xB5);    // RSSI at 1m

        builder.addManufacturerData(0x4C, mADV.array());

        final AdvertiseData advertiseData = builder.build();

        // This advertisement is not connectable, and the platform stops it by itself after 60000
        // ms.
        final AdvertiseSettings advertiseSettings = new AdvertiseSettings.Builder()
                                                            .setAdvertiseMode(config.getAdvertiseMode())
                                                            .setConnectable(false)
                                                            .setTimeout(60000)
                                                            .setTxPowerLevel(config.getTxPowerLevel())
                                                            .build();

        if (advertiser != null) {
            // Unlike the connectable advertisement, this one is started without a scan response.
            advertiser.startAdvertising(advertiseSettings, advertiseData, beaconCallback);
        }
    }

    @TargetApi(21)
    private void stopBeaconAdvertisement() {
        log.debug("Stopping advertisement");

        if (advertiser != null) {
            advertiser.stopAdvertising(beaconCallback);
        }

        // Reader lost is reported even when beacon mode was off and no beacon advertisement was
        // started.
        super.notifyReaderLost();
    }

}
