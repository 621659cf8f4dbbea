/*
 * Adapts the GATT connection handler for older Android devices (API 19 target): it connects using
 * the configured autoConnect flag and then forces a GATT cache refresh through reflection. MTU and
 * connection-priority requests are not carried out, and notify characteristics are reported
 * absent.
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.lang.reflect.Method;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link GattConnectionHandler} for Android pre-lollipop devices.
 */
@TargetApi(19)
public class BleGattCallbackImpl extends GattConnectionHandler {
    private static final Logger logger = LoggerFactory.getLogger(GattConnector2.class);

    public BleGattCallbackImpl(Context context, TaskQueue actionQueue,
                               Map<Integer, UuidPair> additionalUuids, SessionCallback sessionCallback,
                               ConnectionParams connectionSettings, ConnectionParams.ConnectTiming connectionStrategy) {
        super(context, actionQueue, additionalUuids, sessionCallback, connectionSettings, connectionStrategy);
    }

    @Override
    public boolean hasNotifyCharacteristic(BluetoothGatt gatt) {
        // Always false on this path, whatever the device offers.
        return false;
    }

    @Override
    public BluetoothGatt connectGatt(BluetoothDevice device, GattCallbackHandler gattCallback) {
        BluetoothGatt gatt = device.connectGatt(getContext(), getConnectionSettings().autoConnect(),
                gattCallback);
        // The cache refresh runs right after connectGatt, before the handle is returned to the
        // caller.
        refreshGattCache(gatt);
        return gatt;
    }

    @Override
    public void applyMtu(int mtu) {
    }

    // Calls the hidden BluetoothGatt.refresh() through reflection
    private void refreshGattCache(BluetoothGatt gatt) {
        try {
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                refresh.invoke(gatt);
            }
        } catch (Exception e) {
            logger.warn("An exception occured while refreshing device");
        }
    }

    @Override
    public void setConnectionPriority(BluetoothGatt gatt, int connectionPriority) {
        // -1 is treated as no request and ignored silently; any other value only logs a warning.
        if (connectionPriority != -1) {
            logger.warn("Requesting connection priority update is not available on KitKat and below");
        }
    }
}
