/*
 * Picks a GATT client implementation by the running Android version: API 26 and newer gets
 * GattClientApi26, 23 to 25 gets GattConnector, 21 and 22 get GattConnector2, and anything older
 * gets BleGattCallbackImpl. Every branch passes the same arguments.
 */
package app.ble;

import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

public class GattClientFactory {

	public GattConnectionHandler createGattClient(final Context context, final TaskQueue eventQueue, final Map<Integer, UuidPair> profileList,
												  final SessionCallback callback, final ConnectionParams settings, ConnectionParams.ConnectTiming priorityStrategies) {

		// Checks run from newest to oldest, so each device gets the newest implementation its
		// level allows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return new GattClientApi26(context, eventQueue, profileList, callback, settings, priorityStrategies);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return new GattConnector(context, eventQueue, profileList, callback, settings, priorityStrategies);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new GattConnector2(context, eventQueue, profileList, callback, settings, priorityStrategies);
		} else {
			return new BleGattCallbackImpl(context, eventQueue, profileList, callback, settings, priorityStrategies);
		}
	}

}
