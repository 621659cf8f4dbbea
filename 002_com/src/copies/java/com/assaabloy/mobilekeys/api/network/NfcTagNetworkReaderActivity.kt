/*
 * Activity that hands a URI read from an NFC NDEF tag to the network reader controller and then
 * closes. Either onCreate overload calls openReader(), which gets the reader connection controller
 * from MobileKeysApi. It derives a NetworkReaderController from it through
 * DefaultReaderConnectionController.dispatch and passes that to openReader(controller). That
 * overload forwards the intent data only after the action, scheme and port checks pass.
 */
package com.assaabloy.mobilekeys.api.network

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils
import android.widget.ExpandableListView

import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.DefaultReaderConnectionController
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.common.reflect.DeviceState
import com.assaabloy.mobilekeys.common.reflect.ReflectiveUtils
import com.selbevia.origo.R

import java.lang.reflect.Method

class NfcTagNetworkReaderActivity : Activity() {

	// The logger factory method is resolved reflectively and cached by id
	private val LOGGER: Log4KeysLogger = try {
		val method = ReflectionCache.methodCache[358260692] ?: run {
			val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
			val found = (ReflectionCache.resolveClass(
				(1 + packedPositionForChild.compareTo(0L)).toChar(),
				754 - TextUtils.lastIndexOf("", '0'),
				43 + Color.blue(0)
			) as Class<*>).getMethod("a", Class::class.java)
			ReflectionCache.methodCache[358260692] = found
			found
		}
		(method as Method).invoke(null, NfcTagNetworkReaderActivity::class.java) as Log4KeysLogger
	} catch (e: Throwable) {
		// Rethrows the exception raised inside the invoked method instead of the reflection
		// wrapper, falling back to the caught throwable when it has no cause.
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

	override fun onStart() {
		super.onStart()
	}

	override fun onResume() {
		super.onResume()
	}

	override fun onPause() {
		super.onPause()
	}

	override fun attachBaseContext(newBase: Context) {
		super.attachBaseContext(newBase)
	}

	internal fun openReader() {
		try {
			val api = MobileKeysApi.getInstance()
			val controller = api.readerConnectionController
			val reflect = controller as DefaultReaderConnectionController

			openReader(DefaultReaderConnectionController.dispatch(arrayOf<Any>(reflect),
				-1821816289 * 127272859, 1821816289 * -605641763, System.identityHashCode(reflect)) as NetworkReaderController)

		} catch (e: IllegalStateException) {
			// Only IllegalStateException is caught here; other exceptions still propagate, but
			// finish() in finally runs either way.
			LOGGER.error("Couldn't open network reader", e)

		} finally {
			this.finish()
		}
	}

	internal fun openReader(controller: NetworkReaderController) {
		// If enabled is false or the screen is not interactive, the tag intent is dropped
		// silently, with no log entry.
		if (enabled && DeviceState.isScreenInteractive(this)) {
			if (intent == null) {
				LOGGER.warn("${ReflectiveUtils.simpleNameOf(this)} created with no intent. Ignoring.")
			} else if (NfcAdapter.ACTION_NDEF_DISCOVERED != intent.action) {
				LOGGER.warn("Intent not from NDEF tag. Ignoring.")
			} else if (intent.data?.scheme != getString(R.string.networkreaderscheme)) {
				LOGGER.warn("URI on NDEF tag not using the correct scheme (seosnetworkreader). Ignoring.")
			} else if (intent.data?.port == -1) {
				LOGGER.warn("Port not specified in URI on NDEF tag. Ignoring.")
			} else {
				controller.openNetworkReader(intent.data)
			}
		}
	}

	companion object {
		/**
		 * Starts false, so no tag URI is forwarded until other code sets this shared flag.
		 */
		var enabled = false
	}
}
