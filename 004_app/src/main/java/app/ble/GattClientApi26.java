/*
 * GATT client for API level 26 and newer. It connects through the BluetoothDevice.connectGatt
 * overload that also takes transport and PHY flags, and it reads the auto-connect choice and both
 * flags from the connection settings. All other behaviour is inherited from GattConnector.
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

@TargetApi(26)
public class GattClientApi26 extends GattConnector {


    public GattClientApi26(Context context, TaskQueue eventQueue, final Map<Integer, UuidPair> profileList,
                    SessionCallback callback, ConnectionParams connectionSettings, ConnectionParams.ConnectTiming priorityStrategies) {
        super(context, eventQueue, profileList, callback, connectionSettings, priorityStrategies);
    }


    @Override
    public BluetoothGatt connectGatt(BluetoothDevice device, GattCallbackHandler callbackHandler) {

        return device.connectGatt(getContext(), getConnectionSettings().autoConnect(), callbackHandler,
                getConnectionSettings().transportFlags(), getConnectionSettings().physicalFlags());
    }

}
