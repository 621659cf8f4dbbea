/*
 * Supplies the GATT client calls that the BleGattCallbackImpl base relies on: opening the
 * connection, requesting a larger MTU, requesting a connection priority, and handing a value to
 * the profile. Each request first sets a SessionState that names the pending request.
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.ble.SessionState;
import com.assaabloy.mobilekeys.api.ble.util.GattErrors;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides connection from this device's GATT client to server.
 */
@TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
public class GattConnector2 extends BleGattCallbackImpl {
    private static final Logger logger = LoggerFactory.getLogger(GattConnector2.class);

    public GattConnector2(Context context, TaskQueue queue, Map<Integer, UuidPair> uuidPairs, SessionCallback settings,
                          ConnectionParams connectionSettings, ConnectionParams.ConnectTiming connectTiming) {
        super(context, queue, uuidPairs, settings, connectionSettings, connectTiming);
    }

    @Override
    public BluetoothGatt connectGatt(BluetoothDevice device, GattCallbackHandler callback) {
        // autoConnect is taken from the connection settings.
        return device.connectGatt(getContext(), getConnectionSettings().autoConnect(),callback);
    }

    @Override
    public boolean hasNotifyCharacteristic(BluetoothGatt gatt) {
        // When negotiation is enabled, this requests 517 and returns requestMtu's boolean result.
        // Otherwise it returns false and leaves the session state unchanged.
        if (getConnectionSettings().shouldNegotiateMtu()) {
            logger.debug("Request to update MTU: {}", 517);
            setSessionState(SessionState.REQUESTING_MTU_UPDATE);
            return gatt.requestMtu(517);
        } else {
            return false;
        }
    }

    @Override
    public void setConnectionPriority(BluetoothGatt gatt, int priority) {
        // PRIORITY_NONE (-1) skips the request and leaves the session state unchanged.
        if (priority != ConnectionParams.PRIORITY_NONE) {
            logger.debug("Requesting connection priority: {}", GattErrors.connectionPriorityToString(priority));
            setSessionState(SessionState.REQUEST_CONNECTION_PRIORITY);
            gatt.requestConnectionPriority(priority);
        }
    }

    @Override
    public void applyMtu(int mtu) {
        // Passes the value unchanged to the profile's setPriority.
        getProfile().setPriority(mtu);
    }
}
