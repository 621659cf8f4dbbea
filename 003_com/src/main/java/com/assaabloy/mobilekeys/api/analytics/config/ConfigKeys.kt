package com.assaabloy.mobilekeys.api.analytics.config

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.assaabloy.mobilekeys.api.analytics.TrackerConfig
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Helpers of the analytics client: the key of a tracker configuration (instance cache and
 * store names), the network check before uploads, event timestamps and screen sizes.
 */
object ConfigKeys {

    /** Hex SHA-256 of the configuration's name and token: one tracker and one store per configuration. */
    @JvmStatic
    fun key(config: TrackerConfig): String =
        MessageDigest.getInstance("SHA-256").digest((config.name + config.token).toByteArray())
            .joinToString("") { "%02x".format(it) }

    /** Uploads are sent only while the device has a network connection. */
    @JvmStatic
    fun isAnalyticsEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** UTC ISO-8601 time of an event. */
    @JvmStatic
    fun formatTime(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date(timeMillis))

    /** Screen size in pixels from its size in dp and the density in dpi. */
    @JvmStatic
    fun convert(sizeDp: Int, densityDpi: Int): Int = sizeDp * densityDpi / 160

    /** The package's info, or null when the package manager does not know it. */
    @JvmStatic
    fun getPackageInfoSafe(packageManager: PackageManager, packageName: String): PackageInfo? =
        try {
            packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

    @JvmStatic
    fun getLongVersionCode(info: PackageInfo): Long = info.longVersionCode

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun isWifiConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    @JvmStatic
    fun isBluetoothEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        return manager?.adapter?.isEnabled == true
    }
}
