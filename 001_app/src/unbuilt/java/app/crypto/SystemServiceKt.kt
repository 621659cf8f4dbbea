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

fun runOnBackground(action: () -> Unit) {
    InvokeTask(action).execute()
}

// Looks up the system service matching Result; unsupported types throw ValidationException.
inline fun <reified Result : Any> Context.getTypedSystemService(): Result {
    val getSystemService = applicationContext::getSystemService

    return when (Result::class) {
        PowerManager::class -> getSystemService(yysyyy.b0064d0064ddd0064("", '\u00d7', '?', '\u0002'))
        WindowManager::class -> getSystemService(yysyyy.b0064d0064ddd0064("", '\u009d', '\u001c', '\u0003'))
        LayoutInflater::class -> getSystemService(yysyyy.bd00640064ddd0064("", '\u00c8', '\u0003'))
        ActivityManager::class -> getSystemService(yysyyy.bd00640064ddd0064("", '\u0082', '\u0002'))
        AlarmManager::class -> getSystemService(yysyyy.bd00640064ddd0064("", '#', '\u0003'))
        NotificationManager::class -> getSystemService(yysyyy.bd00640064ddd0064("", '\u008a', '\u0005'))
        KeyguardManager::class -> getSystemService(yysyyy.bd00640064ddd0064("", '\u00b5', '\u0001'))
        LocationManager::class -> getSystemService(yysyyy.b0064d0064ddd0064("", '\u0089', ':', '\u0000'))
        SearchManager::class -> getSystemService(yysyyy.bd00640064ddd0064("", '\u000c', '\u0000'))
        Vibrator::class -> getSystemService(yysyyy.b0064d0064ddd0064("", '\u008b', '\u0012', '\u0001'))
        ConnectivityManager::class -> getSystemService(yysyyy.bd00640064ddd0064("", 'Y', '\u0004'))
        WifiManager::class -> getSystemService(yysyyy.bd00640064ddd0064("", '\u00fb', '\u0000'))
        AudioManager::class -> getSystemService(yysyyy.bd00640064ddd0064("", '"', '\u0003'))
        MediaRouter::class -> getSystemService(yysyyy.bd00640064ddd0064("", '\u00bc', '\u0000'))
        TelephonyManager::class -> getSystemService(yysyyy.bd00640064ddd0064("", '3', '\u0000'))
        InputMethodManager::class -> getSystemService(yysyyy.bd00640064ddd0064("", '\u00cc', '\u0001'))
        UiModeManager::class -> getSystemService(yysyyy.bd00640064ddd0064("", '`', '\u0000'))
        DownloadManager::class -> getSystemService(yysyyy.b0064d0064ddd0064("", 'C', 'Q', '\u0001'))
        BluetoothManager::class -> getSystemService(yysyyy.b0064d0064ddd0064("", ')', '\u0002', '\u0000'))
        BatteryManager::class -> getSystemService(yysyyy.bd00640064ddd0064("", '3', '\u0005'))
        JobScheduler::class -> getSystemService(yysyyy.bd00640064ddd0064("", '\u0017', '\u0004'))
        SubscriptionManager::class -> getSystemService(yysyyy.bd00640064ddd0064("", 'm', '\u0005'))
        NetworkStatsManager::class -> getSystemService(yysyyy.bd00640064ddd0064("", 'y', '\u0002'))
        else -> throw ValidationException(Result::class.simpleName!!)
    } as Result
}
