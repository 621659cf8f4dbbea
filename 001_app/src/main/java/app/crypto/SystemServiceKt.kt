/*
 * runOnBackground hands an action to InvokeTask with no callback for completion or failure.
 * getTypedSystemService maps the requested reified class to a service name decoded at call time,
 * asks the application context for that service, and casts the result back to the requested type.
 * Because the function is inline and reified, each call site gets its own copy of the lookup
 * table. Only the classes listed in the branches are supported.
 */
package app.crypto

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.SearchManager
import android.app.UiModeManager
import android.app.job.JobScheduler
import android.app.usage.NetworkStatsManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.media.AudioManager
import android.media.MediaRouter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.PowerManager
import android.os.Vibrator
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

/**
 * execute() uses AsyncTask's default serial executor, so these actions run one after another,
 * unlike runAsync's thread pool. Exceptions from the action are not caught here.
 */
fun runOnBackground(action: () -> Unit) {
    InvokeTask(action).execute()
}

// Looks up the system service matching Result; unsupported types throw ValidationException.
inline fun <reified Result : Any> Context.getTypedSystemService(): Result {
    // The bound reference uses the application context, so the lookup does not depend on which
    // context, such as an Activity, is the receiver.
    val getSystemService: (String) -> Any? = applicationContext::getSystemService

    // Branches compare KClass values for equality, so a subclass or supertype of a listed class
    // does not match and falls through to the else branch.
    return when (Result::class) {
        // Each branch decodes its service name at every call. The decodeWithKey branches pass
        // three character arguments and the decodeString branches pass two.
        PowerManager::class -> getSystemService(ObfuscatedStrings.decodeWithKey("", '\u00d7', '?', '\u0002'))
        WindowManager::class -> getSystemService(ObfuscatedStrings.decodeWithKey("", '\u009d', '\u001c', '\u0003'))
        LayoutInflater::class -> getSystemService(ObfuscatedStrings.decodeString("", '\u00c8', '\u0003'))
        ActivityManager::class -> getSystemService(ObfuscatedStrings.decodeString("", '\u0082', '\u0002'))
        AlarmManager::class -> getSystemService(ObfuscatedStrings.decodeString("", '#', '\u0003'))
        NotificationManager::class -> getSystemService(ObfuscatedStrings.decodeString("", '\u008a', '\u0005'))
        KeyguardManager::class -> getSystemService(ObfuscatedStrings.decodeString("", '\u00b5', '\u0001'))
        LocationManager::class -> getSystemService(ObfuscatedStrings.decodeWithKey("", '\u0089', ':', '\u0000'))
        SearchManager::class -> getSystemService(ObfuscatedStrings.decodeString("", '\u000c', '\u0000'))
        Vibrator::class -> getSystemService(ObfuscatedStrings.decodeWithKey("", '\u008b', '\u0012', '\u0001'))
        ConnectivityManager::class -> getSystemService(ObfuscatedStrings.decodeString("", 'Y', '\u0004'))
        WifiManager::class -> getSystemService(ObfuscatedStrings.decodeString("", '\u00fb', '\u0000'))
        AudioManager::class -> getSystemService(ObfuscatedStrings.decodeString("", '"', '\u0003'))
        MediaRouter::class -> getSystemService(ObfuscatedStrings.decodeString("", '\u00bc', '\u0000'))
        TelephonyManager::class -> getSystemService(ObfuscatedStrings.decodeString("", '3', '\u0000'))
        InputMethodManager::class -> getSystemService(ObfuscatedStrings.decodeString("", '\u00cc', '\u0001'))
        UiModeManager::class -> getSystemService(ObfuscatedStrings.decodeString("", '`', '\u0000'))
        DownloadManager::class -> getSystemService(ObfuscatedStrings.decodeWithKey("", 'C', 'Q', '\u0001'))
        BluetoothManager::class -> getSystemService(ObfuscatedStrings.decodeWithKey("", ')', '\u0002', '\u0000'))
        BatteryManager::class -> getSystemService(ObfuscatedStrings.decodeString("", '3', '\u0005'))
        JobScheduler::class -> getSystemService(ObfuscatedStrings.decodeString("", '\u0017', '\u0004'))
        SubscriptionManager::class -> getSystemService(ObfuscatedStrings.decodeString("", 'm', '\u0005'))
        // This is the last supported type. A null return from getSystemService fails the cast
        // below with an exception rather than returning null.
        NetworkStatsManager::class -> getSystemService(ObfuscatedStrings.decodeString("", 'y', '\u0002'))
        else -> throw ValidationException(Result::class.simpleName!!)
    } as Result
}
