package com.assaabloy.mobilekeys.api.ble.session

import android.content.Intent
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.internal.StatisticsProvider
import org.slf4j.LoggerFactory

/**
 * The BLE service event logger that LoggerFactory2 hands out before Android 10. It records the same
 * events as BleIntentLogger, timed from the last action, but keeps the start of that action itself
 * instead of stamping it into the intent.
 */
internal class BleEventLogger : IntentCallback
{
    private val logger = LoggerFactory.getLogger(BleEventLogger::class.java)
    private var startTime = 0L

    override fun onAction(action: String, intent: Intent)
    {
        startTime = System.currentTimeMillis()
        record(action)
    }

    override fun onStatus(status: String)
    {
        record(status)
    }

    override fun onMessage(message: String, intent: Intent?)
    {
        record(message)
    }

    private fun record(message: String)
    {
        val elapsed = System.currentTimeMillis() - startTime
        logger.info("{} {} {}", startTime, message, elapsed)
        val event = BleStatisticEvent(startTime.toString(), message, elapsed)
        val instance = MobileKeysApi.getInstance()
        if (instance.isInitialized) {
            (instance.mobileKeys as? StatisticsProvider)?.statistics?.recordEvent(event)
        }
    }
}
