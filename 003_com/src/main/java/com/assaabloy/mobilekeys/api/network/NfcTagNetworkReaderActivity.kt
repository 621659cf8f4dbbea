/*
 * Receives an NDEF tag intent, checks it, and asks the network reader controller to open a reader
 * at the URI on the tag, then closes itself. Both onCreate overloads call openReader. That method
 * takes the controller from the MobileKeysApi singleton, passes it to the checking overload, and
 * always ends the activity. The enabled flag is shared by all instances, and the device must be
 * interactive. The logger is resolved the same reflective way as in AndroidComponentUtil and under
 * the same cache key.
 */
package com.assaabloy.mobilekeys.api.network

import android.app.Activity
import android.content.Context
import android.graphics.PointF
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.PersistableBundle
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import app.crypto.ReaderConnectionImpl
import app.crypto.simpleNameOf
import com.assaabloy.mobilekeys.common.util.StringCipher
import com.selbevia.origo.R
import java.lang.reflect.Method

class NfcTagNetworkReaderActivity : Activity() {
    companion object {
        /**
         * While this stays false, every tag intent is ignored without logging.
         */
        var enabled = false
    }

    // The logger factory is resolved through the cached reflective lookup
    private val logger: Log4KeysLogger = try {
        var factory = LookupTables.objectCache.get(1441232149)
        if (factory == null) {
            val length = PointF.length(0.0f, 0.0f)
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
            val method = (LookupTables.invokeMixed(
                762 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                (20128 + (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)).toChar(),
                42 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
            ) as Class<*>).getMethod("", Class::class.java)
            LookupTables.objectCache.put(1441232149, method)
            factory = method
        }
        (factory as Method).invoke(null, NfcTagNetworkReaderActivity::class.java) as Log4KeysLogger
    } catch (e: Throwable) {
        throw e.cause ?: e
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openReader()
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        openReader()
    }

    internal fun openReader() {
        try {
            // Only IllegalStateException is caught and logged here, and the finally block calls
            // finish whether or not opening succeeded.
            val readerConnectionController = MobileKeysApi.getInstance().readerConnectionController as ReaderConnectionImpl
            openReader(readerConnectionController.getNetworkController())
        } catch (e: IllegalStateException) {
            logger.error("Couldn't open network reader", e)
        } finally {
            finish()
        }
    }

    internal fun openReader(controller: NetworkReaderController) {
        // The checks run in order, and each rejection logs a warning and returns before the
        // controller is called.
        if (enabled && StringCipher.isDeviceInteractive(this)) {
            if (intent == null) {
                logger.warn(simpleNameOf(this) + " created with no intent. Ignoring.")
                return
            }
            if (NfcAdapter.ACTION_NDEF_DISCOVERED != intent.action) {
                logger.warn("Intent not from NDEF tag. Ignoring.")
                return
            }

            // A missing data URI gives null, which never equals the resource string, so such
            // intents are rejected here.
            if (intent.data?.scheme != getString(R.string.networkreaderscheme)) {
                logger.warn("URI on NDEF tag not using the correct scheme (seosnetworkreader). Ignoring.")
                return
            }

            // Uri.getPort returns -1 when the URI has no explicit port.
            if (intent.data?.port == -1) {
                logger.warn("Port not specified in URI on NDEF tag. Ignoring.")
                return
            }

            // The whole tag URI, including scheme, host and port, is handed to the controller.
            controller.openNetworkReader(intent.data)
        }
    }

    public override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    public override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }
}
