/*
 * Runs connectable BLE advertising for a scan worker session, one advertisement per UUID index
 * from the worker's settings, each carrying a derived service UUID and manufacturer data. Starting
 * through hasBlePermission renews a periodic task and then launches every advertisement. Stopping
 * through isBluetoothEnabled delays that task, stops each advertisement by its callback, and has
 * the base class shut down and reset state. When the periodic task reports a result while the
 * worker is still active, the worker goes to timeout handling. Each advertisement reports its
 * start outcome to the base class through its own callback.
 */
package com.assaabloy.mobilekeys.api.ble.advertising

import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.os.ParcelUuid
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.config.ScanConfiguration2
import com.assaabloy.mobilekeys.api.ble.bridge.AdvertisingParameters
import com.assaabloy.mobilekeys.api.ble.bridge.BleScanWorker
import com.assaabloy.mobilekeys.api.ble.bridge.BleSession
import com.assaabloy.mobilekeys.api.ble.advertisement.codec.LockAdvertisement
import com.assaabloy.mobilekeys.api.ble.util.AdvertisementErrorCodeUtils
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.filelogger.LoggerFactory
import com.assaabloy.mobilekeys.api.internal.looper.PeriodicTask
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import com.assaabloy.mobilekeys.api.internal.looper.TaskCallback
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.mobilekeys.common.tools.StringUtils
import java.util.concurrent.TimeUnit

internal class BleAdvertiser(
    context: Context,
    scheduler: Scheduler,
    advertisingParameters: AdvertisingParameters,
    scanConfiguration: ScanConfiguration2,
    session: BleSession,
) : BleScanWorker(scheduler, context, advertisingParameters, scanConfiguration, session), TaskCallback<Any?> {
    private val advertiseTask: PeriodicTask<Any?>
    private var advertiser: BluetoothLeAdvertiser? = null
    private var callbacks = emptyList<AdvertiseCallback>()
    private var startedCallbacks = emptyList<AdvertiseCallback>()

    private fun startAdvertising() {
        val parameters = settings

        // Replaces the callback list with one callback per UUID index, so each advertisement can
        // later be stopped by its callback; an empty index list starts nothing.
        callbacks = parameters.uuidIndexes().map { index ->
            val advertiseSettings = AdvertiseSettings.Builder()
                .setAdvertiseMode(parameters.advertiseMode())
                .setConnectable(true)
                .setTxPowerLevel(parameters.txPowerLevel())
                .build()

            // Each index gives its own service UUID, derived from the base UUID, so the
            // advertisement sets differ by UUID.
            val serviceUuid = LockAdvertisement.serviceUuid(parameters.baseUuid(), index)

            // The device name is included only when a non-empty name is configured; the TX power
            // level and service UUID are always included.
            val advDataBuilder = AdvertiseData.Builder()
                .setIncludeDeviceName(!StringUtils.isEmpty(parameters.deviceName()))
                .setIncludeTxPowerLevel(true)
                .addServiceUuid(ParcelUuid(serviceUuid))

            val result = AdvertiseResultCallback()
            val manufacturerData = LockAdvertisement.manufacturerData(
                parameters.manufacturerDataHeader(), parameters.manufacturerDataPayload()
            )
            advDataBuilder.addManufacturerData(parameters.manufacturerId(), manufacturerData)
            val advData = advDataBuilder.build()

            logger.debug("", serviceUuid.toString(), HexUtils.toHex(manufacturerData))
            // If getAdvertiser throws here, the map ends early and callbacks keeps its previous
            // value.
            getAdvertiser()!!.startAdvertising(advertiseSettings, advData, result)
            result
        }
    }

    // Lazily resolves the adapter's LE advertiser; fails when the adapter provides none.
    private fun getAdvertiser(): BluetoothLeAdvertiser? {
        if (advertiser == null) {
            advertiser = bluetoothConfig.adapter.bluetoothLeAdvertiser
                ?: throw IllegalStateException("")
        }

        return advertiser
    }

    /**
     * Runs when advertiseTask completes its period; only an active worker is sent to timeout
     * handling.
     */
    override fun onResult(result: Any?) {
        logger.debug("")
        if (isActive()) {
            logger.debug("")
            onTimeout()
        }
    }

    /**
     * Stops advertising: delays the task without delivering a result, stops the advertisements
     * from the last start before the base shutdown, then stops startedCallbacks and resets state;
     * always returns true.
     */
    public override fun isBluetoothEnabled(): Boolean {
        advertiseTask.delayWithoutResult()
        stopAllAdvertisers()

        releaseCallbacks()
        return true
    }

    /**
     * Renews the timeout task before launching the advertisements; always returns true.
     */
    public override fun hasBlePermission(): Boolean {
        advertiseTask.renew()
        startAdvertising()

        return true
    }

    public override fun isSupported(): Boolean {
        return BleSupportHelper.isBleEnabled(context, true)
    }

    private fun releaseCallbacks() {
        logger.debug("")
        val iterator: Iterator<android.bluetooth.le.AdvertiseCallback?> = startedCallbacks.iterator()

        while (iterator.hasNext()) {
            val callback = iterator.next()
            // getAdvertiser throws instead of returning null, so this check only satisfies the
            // nullable type.
            val ad = getAdvertiser()
            if (null != ad) {
                ad.stopAdvertising(callback)
            }
        }

        // Base state is reset only after every callback in the list has been stopped.
        super.resetState()
    }

    private fun stopAllAdvertisers() {
        logger.debug("")
        val iterator : Iterator<android.bluetooth.le.AdvertiseCallback?> = callbacks.iterator()

        while (iterator.hasNext()) {
            val callback = iterator.next()
            val ad = getAdvertiser()
            if (null != ad) {
                ad.stopAdvertising(callback)
            }
        }

        // The base shutdown runs only after each advertisement in callbacks has been stopped.
        super.shutdown()
    }

    companion object {

        /**
         * 10 minutes is 600,000 ms, the period passed to advertiseTask.
         */
        private val timeoutMillis = TimeUnit.MINUTES.toMillis(10L)
        private val logger: Log4KeysLogger = LoggerFactory.getLogger(BleAdvertiser::class.java)
    }

    /**
     * One instance is created per started advertisement, so success or failure is reported once
     * per UUID index.
     */
    inner class AdvertiseResultCallback : AdvertiseCallback() {

        public override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
            this@BleAdvertiser.onAdvertisingStarted()
            logger.debug("")
        }

        public override fun onStartFailure(errorCode: Int) {
            // The error code is logged in readable form before the base class is told the start
            // failed.
            logger.error("", AdvertisementErrorCodeUtils.asString(errorCode))

            this@BleAdvertiser.onAdvertisingFailed()
        }
    }

    init {
        // The worker itself is the task's callback, so onResult runs when the 10-minute period
        // ends.
        this.advertiseTask = PeriodicTask(scheduler, this as TaskCallback<Any?>, timeoutMillis)
    }
}
