/*
 * Creates a GATT server handler on API 21 and newer; on older versions it throws
 * IllegalStateException with the platform version in the message.
 */
package app.ble;

import android.content.Context;
import android.os.Build;

public class GattServerFactory {

    public BleSessionManager createGattServer(TaskQueue eventQueue, Context context, SessionListener2 callback,
                                              AdvertisementConfig config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new GattServerHandler(eventQueue, context, callback, config);
        }

        // The message uses a field name of Build.VERSION_CODES, picked by index from the SDK
        // level.
        final String name = Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT + 1].getName();
        throw new IllegalStateException(String.format("Being GATT server is not supported on %s", name));
    }

}
