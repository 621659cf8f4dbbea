/*
 * Opens a GATT client connection to a device, taking the autoConnect flag and the transport from
 * the connection settings inherited from GattConnector2 and handing the given callback handler to
 * the platform.
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.M)
public class GattConnector extends GattConnector2 {
    public GattConnector(
            Context context,
            TaskQueue taskScheduler,
            Map<Integer, UuidPair> gattProfile,
            SessionCallback sessionCallback,
            ConnectionParams params,
            ConnectionParams.ConnectTiming priorityStrategies) {
        super(context, taskScheduler, gattProfile, sessionCallback, params, priorityStrategies);


    }

    @Override
    public BluetoothGatt connectGatt(BluetoothDevice device, GattCallbackHandler callbackHandler) {
        // The four-argument connectGatt with a transport parameter exists only from API level 23,
        // which the @TargetApi M annotation marks.
        BluetoothGatt gatt = device.connectGatt(getContext(), getConnectionSettings().autoConnect(), callbackHandler, getConnectionSettings().transportFlags());
        return gatt;
    }
}
