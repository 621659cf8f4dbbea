/*
 * Context helpers for Android system state. isInForeground checks whether the app's own process is
 * running at foreground importance, using a typed system-service lookup that maps a requested
 * manager class to its Context service-name constant. The two public reified extensions take the
 * class from the type argument and pass it, with the context, to AndroidComponentUtil.
 */
package com.assaabloy.mobilekeys.api.util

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
import android.os.Process
import android.os.Vibrator
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.assaabloy.mobilekeys.common.reflect.ReflectiveStringException

/**
 * Returns true only when the app's own process appears in the running-process list with importance
 * at or below 100. Lower importance numbers mean higher priority, so this also includes any level
 * more important than foreground. It returns false when the list is null or has no entry for this
 * process.
 */
fun isInForeground(context: Context): Boolean {
    val applicationContext = context.applicationContext

    val manager = applicationContext.systemService<ActivityManager>()
    // The entry is matched by Process.myPid() rather than by process name.
    return manager.runningAppProcesses?.firstOrNull {
        it.pid == Process.myPid()
    }?.let {
        // 100 is ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        it.importance <= 100
    } ?: false
}

/**
 * Throws [ReflectiveStringException] for a type without a known service name.
 *
 * @return The system service matching value of the provided [T : Any]
 */
private inline fun <reified T : Any> Context.systemService(): T {
    // Branches match only on exact KClass equality, so the type argument must be one of these
    // classes itself. If getSystemService returns null, the cast to the non-null T throws instead
    // of returning.
    return when (T::class) {
        LayoutInflater::class -> getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        PowerManager::class -> getSystemService(Context.POWER_SERVICE)
        WindowManager::class -> getSystemService(Context.WINDOW_SERVICE)
        ActivityManager::class -> getSystemService(Context.ACTIVITY_SERVICE)
        AlarmManager::class -> getSystemService(Context.ALARM_SERVICE)
        NotificationManager::class -> getSystemService(Context.NOTIFICATION_SERVICE)
        KeyguardManager::class -> getSystemService(Context.KEYGUARD_SERVICE)
        LocationManager::class -> getSystemService(Context.LOCATION_SERVICE)
        SearchManager::class -> getSystemService(Context.SEARCH_SERVICE)
        Vibrator::class -> getSystemService(Context.VIBRATOR_SERVICE)
        ConnectivityManager::class -> getSystemService(Context.CONNECTIVITY_SERVICE)
        WifiManager::class -> getSystemService(Context.WIFI_SERVICE)
        AudioManager::class -> getSystemService(Context.AUDIO_SERVICE)
        MediaRouter::class -> getSystemService(Context.MEDIA_ROUTER_SERVICE)
        TelephonyManager::class -> getSystemService(Context.TELEPHONY_SERVICE)
        InputMethodManager::class -> getSystemService(Context.INPUT_METHOD_SERVICE)
        UiModeManager::class -> getSystemService(Context.UI_MODE_SERVICE)
        DownloadManager::class -> getSystemService(Context.DOWNLOAD_SERVICE)
        BluetoothManager::class -> getSystemService(Context.BLUETOOTH_SERVICE)
        BatteryManager::class -> getSystemService(Context.BATTERY_SERVICE)
        JobScheduler::class -> getSystemService(Context.JOB_SCHEDULER_SERVICE)
        NetworkStatsManager::class -> getSystemService(Context.NETWORK_STATS_SERVICE)
        SubscriptionManager::class -> getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)
        else -> throw ReflectiveStringException(T::class.simpleName!!)
    } as T
}

/**
 * Reified, so the caller writes toggleComponent<SomeComponent>(true) and T::class.java is passed
 * on without a Class argument.
 */
inline fun <reified T : Any> Context.toggleComponent(enabled: Boolean) {
    AndroidComponentUtil.toggleComponent(this, T::class.java, enabled)
}

/**
 * Same pattern: the Class for the check comes from the reified type argument.
 */
inline fun <reified T : Any> Context.isServiceRunning(): Boolean = AndroidComponentUtil.isServiceRunning(this, T::class.java)
