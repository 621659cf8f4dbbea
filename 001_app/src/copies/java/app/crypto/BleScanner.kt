/*
 * Runs a Bluetooth LE scan filtered by the service UUIDs the connector supplies, and picks the
 * scan mode from the connector's setting and whether a connection is active. Connection events
 * flip the active flag and call restart, so the scan is issued again with the new mode.
 * isSessionReady skips that restart when a scan with the same mode is already running. Each result
 * is handed to the task scheduler, its RSSI is raised by a step from the threshold table, and it
 * is passed to addCallback as a ScanEvent.
 */
package app.crypto

import android.annotation.TargetApi
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.os.ParcelUuid

import com.assaabloy.mobilekeys.api.ble.ScanMode
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

import java.util.Collections
import java.util.TreeMap

import org.slf4j.LoggerFactory

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
open class BleScanner(
   context: Context, handler: TaskScheduler, listener: ScanListener, connector: BleConnector
) : BleSessionController(context, handler, listener, connector), ConnectionEvents {
   /**
    * Held so the same callback object can later be passed to stopScan; it is cleared only once
    * stopScan has been called.
    */
   private var scanCallback: ScanCallback? = null
   /**
    * Mode of the last scan that started, compared in isSessionReady to decide whether a running
    * scan must be restarted.
    */
   var lastScanMode = 0
      private set
   /**
    * Set by onConnected and cleared by onDisconnected; it is what resolveScanMode receives as its
    * connected argument.
    */
   private var active = false
   val isActive: Boolean
      get() = active

   private val leScanner: BluetoothLeScanner?
      get() {
         val adapter = adapter
         return adapter.bluetoothLeScanner
      }

   // Maps the configured mode to a ScanSettings scan mode (2 = low latency, 1 = balanced, 0 = low power)
   private fun resolveScanMode(connected: Boolean): Int {
      when (connector.scanMode()) {
         ScanMode.OPTIMIZE_PERFORMANCE -> return 2
         // Example: with power optimization, a live connection gives balanced (1) and no
         // connection gives low power (0).
         ScanMode.OPTIMIZE_POWER_CONSUMPTION -> return if (connected) 1 else 0
         else -> throw UnsupportedOperationException(ObfuscatedStrings.decodeWithKey("", '¤', '¦', '\u0002'))
      }
   }

   override val isAdapterReady: Boolean
      get() = isBluetoothEnabled && !isRunning

   override fun releaseResources() {
      tryStopScanning()
   }

   override fun stopScanning() {
      tryStopScanning()
   }

   /**
    * If the LE scanner is unavailable the callback is kept, so a later call can still stop it; the
    * result is true in every case.
    */
   override fun tryStopScanning(): Boolean {
      val oldCallback = scanCallback
      if (oldCallback != null) {
         val scanner = leScanner
         if (scanner != null) {
            scanner.stopScan(oldCallback)
            scanCallback = null
         }
      }
      return true
   }

   // Starts an LE scan unless one with the same scan mode is already running
   override fun isSessionReady(): Boolean {
      try {
         val scanMode = resolveScanMode(active)
         // A running scan is left alone only when the mode is unchanged, so a connect or
         // disconnect under power optimization does lead to a new scan.
         if (isRunning && scanMode == lastScanMode) {
            return false
         }
         val scanner = leScanner ?: return false
         val serviceUuids = connector.lockServiceCodeUuids()
         val filters = ArrayList<ScanFilter>(serviceUuids.size)
         // One builder is reused: each loop pass overwrites its service UUID before build, so each
         // filter carries a single UUID.
         var builder = connector.scanFilterBuilder()
         if (builder == null) builder = ScanFilter.Builder()
         val uuidIterator: Iterator<UuidPair> = serviceUuids.values.iterator()

         while (uuidIterator.hasNext()) {
            val uuids: UuidPair = uuidIterator.next()
            filters.add(builder.setServiceUuid(ParcelUuid(uuids.serviceUuid)).build())
         }

         // Settings from the connector take precedence; otherwise the report delay is 0, so
         // results arrive one at a time through onScanResult.
         val settings = connector.scanSettings() ?: builder(scanMode).build()
         val callback = ScanResultCallback(this)
         scanCallback = callback
         scanner.startScan(filters, settings, callback)
         lastScanMode = scanMode
         return true
      } catch (e: SecurityException) {
         // missing permission: the scan is not started
      } catch (e: Exception) {
         // any other failure: the scan is not started
      }

      return false
   }

   override fun onDisconnected() {
      active = false
      restart()
   }

   override fun onServicesDiscovered() {
   }

   override fun onError() {
   }

   override fun onConnected() {
      active = true
      restart()
   }

   open fun builder(scanMode: Int): ScanSettings.Builder {
      return ScanSettings.Builder().setScanMode(scanMode).setReportDelay(0L)
   }

   companion object {
      private val logger = LoggerFactory.getLogger(
         BleScanner::class.java
      )

      // RSSI thresholds mapped to the correction added to the reported RSSI
      private val rssiLevels = TreeMap<Int, Int>()

      /**
       * Finds the greatest threshold strictly below rssi: -50 maps to the -52 entry, giving 7 and
       * an adjusted RSSI of -43, while -80 falls to the minimum entry and gets 0.
       */
      fun lookupPowerLevel(rssi: Int): Int {
         return rssiLevels.lowerEntry(rssi).value
      }

      /**
       * Sorts in ascending order, so the weakest signal comes first.
       */
      private val rssiComparator = Comparator { lhs: ScanResult, rhs: ScanResult ->
         lhs.rssi - rhs.rssi
      } as Comparator<ScanResult>

      init {
         rssiLevels[-43] = 10
         rssiLevels[-46] = 9
         rssiLevels[-49] = 8
         rssiLevels[-52] = 7
         rssiLevels[-55] = 6
         rssiLevels[-58] = 5
         rssiLevels[-61] = 4
         rssiLevels[-64] = 3
         rssiLevels[-67] = 2
         rssiLevels[-70] = 1
         rssiLevels[Integer.MIN_VALUE] = 0
      }
   }

   private class ScanResultCallback internal constructor(private val owner: BleScanner) : ScanCallback() {
      override fun onScanResult(callbackType: Int, result: ScanResult) {
         // Work is posted to the scheduler instead of running on the thread that delivers the
         // callback.
         owner.handler.offer {
            try {
               val adjustedRssi = result.rssi + BleScanner.lookupPowerLevel(result.rssi)
               // Dividing the nanosecond timestamp by 1,000,000 gives milliseconds.
               val event = ScanEvent.obtain(
                  result.device.address, adjustedRssi, result.scanRecord!!.bytes, result.timestampNanos / 1000000L
               )
               owner.addCallback(event)
               // The event is recycled right after addCallback returns, so anything kept from it
               // must be copied there.
               event.recycle()
            } catch (e: SecurityException) {
               // missing permission: the result is dropped
            }
         }
      }

      override fun onBatchScanResults(results: MutableList<ScanResult>) {
         // The batch is offered weakest first, in the order of the sort.
         Collections.sort(results, rssiComparator)
         val resultIterator: Iterator<ScanResult> = results.iterator()

         while (resultIterator.hasNext()) {
            val result: ScanResult = resultIterator.next()
            owner.handler.offer {
               try {
                  val adjustedRssi = result.rssi + BleScanner.lookupPowerLevel(result.rssi)
                  val event = ScanEvent.obtain(
                     result.device.address, adjustedRssi, result.scanRecord!!.bytes, result.timestampNanos / 1000000L
                  )
                  owner.addCallback(event)
                  event.recycle()
               } catch (e: SecurityException) {
                  // missing permission: the result is dropped
               }
            }
         }
      }

      override fun onScanFailed(errorCode: Int) {
         // A failed scan is answered by restarting the session.
         owner.restart()
      }
   }
}
