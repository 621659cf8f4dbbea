/*
 * Scans for Bluetooth LE advertisements through the adapter's legacy callback API, gated by screen
 * state. The receiver registered in startMonitoring starts a scan when the screen turns on and
 * cancels scan tasks when it turns off. Advertisements whose service UUID matches a configured
 * pair are timestamped and passed to addScanCallback on the task queue.
 */
package app.ble;

import app.crypto.ScanConfig;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.util.ScreenOnOffReceiver;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(18)
public class BleScanner2 extends BleScanController implements ScreenOnOffReceiver.ScreenOnOffListener {

	private static final Logger log = LoggerFactory.getLogger(BleScanner2.class);


	/**
	 * startLeScan and stopLeScan must receive this same instance for the stop to take effect.
	 */
	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, final int rssi, final byte[] bytes) {
			handleScanResult(device, rssi, bytes);
		}
	};

	private final ScreenOnOffReceiver screenReceiver;

	public BleScanner2(Context context, TaskQueue scheduler, ScanListener2 scanListener2, ScanConfig scanConfiguration2) {
		super(context, scheduler, scanListener2, scanConfiguration2);

		this.screenReceiver = new ScreenOnOffReceiver(this, context);
	}

	@Override
	public void startMonitoring() {
		super.startMonitoring();

		// Unregistering first keeps a repeated startMonitoring call from leaving two
		// registrations.
		screenReceiver.unRegister();
		screenReceiver.register();
	}

	@Override
	public void onScreenOn() {
		this.startScanDelayed(0L);
	}

	@Override
	public void onScreenOff() {
		cancelScanTasks();
	}

	@Override
	public void releaseResources() {
		screenReceiver.unRegister();
	}

	@Override
	public void stopScanning0() {
		screenReceiver.unRegister();
	}

	@Override
	public boolean shouldScan() {
		// Example: with BLE on and the screen on, this is still false while a scan is already
		// running.
		return isBleEnabled() && PowerUtils.isScreenOn(context) && !isScanning();
	}

    private void handleScanResult(
			final BluetoothDevice device, final int rssi, final byte[] bytes) {
		UUID serviceGuid = AdvertisementParser.parseServiceUuid(bytes);

		final Map<?, UuidPair> serviceUuids = stateStore.lockServiceCodeUuids();

		// Each matching pair posts its own task, so one advertisement can yield several records.
		for (UuidPair uuidPair : serviceUuids.values()) {
			if (uuidPair.getServiceUuid().equals(serviceGuid)) {

				// Both clocks are read when the advertisement arrives, not when the queued task
				// later runs.
				final long timestamp = System.currentTimeMillis();
				final long uptime = SystemClock.elapsedRealtime();
				scheduler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// Reading the device address can need Bluetooth permission.
							ScanRecord record = ScanRecord.obtain(device.getAddress(), rssi, bytes, timestamp, uptime);
							addScanCallback(record);
							// Skipped when a SecurityException is thrown before it.
							record.recycle();
						} catch (SecurityException e) {
							log.warn("Failed to handle scan result: exception {}", e.getMessage());
						}
					}
				});
			}
		}
	}

	@Override
	public boolean stopBleScan() {
		try {
			BluetoothAdapter adapter = getBluetoothAdapter();
			if(adapter != null) {
				adapter.stopLeScan(scanCallback);
			} else {
				log.debug("Getting the BluetoothAdapter instance failed");
			}
		} catch (Exception e) {
			log.warn("Error trying to stop scanning", e);
		}

		// Reports true even with no adapter or a failed stop.
		return true;
	}

	@Override
	public boolean startBleScan() throws SecurityException {
		try {
			// A null adapter throws here, and the exception is reported as false.
			return getBluetoothAdapter().startLeScan(scanCallback);
		} catch (SecurityException e) {
			log.warn("Failed to startDelayed scanning", e.getMessage());
		} catch (Exception e) {
			log.warn("Failed to startDelayed scanning, {}", e.getMessage());
		}

		return false;
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onStopped() {
	}
}
