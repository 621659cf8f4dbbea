/*
 * Specializes ScanResultCache for Reader devices. Each new device id becomes a ScannedReader
 * holding its advertisement payload and a signal filter made for that id. Sessions are handed out
 * as snapshots rather than as the cached object.
 */
package com.assaabloy.mobilekeys.api.ble.config

import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator
import com.assaabloy.mobilekeys.api.ble.base.ScanConfig
import com.assaabloy.mobilekeys.api.ble.base.ScanResultCache
import com.assaabloy.mobilekeys.api.ble.config.scan.base.advertisement.AdvertisementData
import com.assaabloy.mobilekeys.api.ble.config.scan.base.device.DeviceCallback
import com.assaabloy.mobilekeys.api.ble.config.scan.base.device.DeviceListener
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler

internal class FilteredSessionCreator(
    config: ScanConfig,
    scheduler: Scheduler,
    listener: DeviceListener,
    callback: DeviceCallback,
    private val filterCreator: SignalFilterCreator
) : ScanResultCache<Reader>(config, scheduler, listener, callback) {

    override fun createDevice(devId: String, adDatas: AdvertisementData): Reader {
        // filterCreator is asked once per created device, so each reader owns its own filter.
        return ScannedReader(devId, adDatas.payload, adDatas, filterCreator.createFilter(devId))
    }

    override fun unwrapSession(session: Reader): Reader {
        return (session as ScannedReader).snapshot()
    }
}
