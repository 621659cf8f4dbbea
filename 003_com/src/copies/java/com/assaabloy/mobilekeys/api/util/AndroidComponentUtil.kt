/*
 * Lets the app switch one of its own components on or off, read whether it is explicitly enabled,
 * and check whether a service class appears among running services. A logger is built once when
 * the object initializes, through a factory method found by reflection and cached in a shared
 * table, and only toggleComponent writes to it. Apart from that logger the methods share no state,
 * and each call queries the system again.
 */
package com.assaabloy.mobilekeys.api.util

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import java.lang.reflect.Method

object AndroidComponentUtil {
    // The logger factory is resolved through the cached reflective lookup
    private val logger: Log4KeysLogger = try {
        // The resolved factory Method is cached under this key, so later initializers that use the
        // same key reuse it instead of repeating the lookup.
        var factory = LookupTables.objectCache.get(1441232149)
        if (factory == null) {
            val method = (LookupTables.invokeMixed(
                762 - View.getDefaultSize(0, 0),
                (20129 + TextUtils.lastIndexOf("", '0')).toChar(),
                43 - (ViewConfiguration.getWindowTouchSlop() shr 8)
            ) as Class<*>).getMethod("", Class::class.java)
            LookupTables.objectCache.put(1441232149, method)
            factory = method
        }
        (factory as Method).invoke(null, AndroidComponentUtil::class.java) as Log4KeysLogger
    } catch (e: Throwable) {
        // Reflective calls wrap failures, so the underlying cause is rethrown when there is one;
        // any throw here makes the object fail to initialize.
        throw e.cause ?: e
    }

    /**
     * Enables/disables a specific component in the app.
     */
    @JvmStatic
    fun toggleComponent(context: Context, componentClass: Class<out Any?>, enable: Boolean) {
        logger.debug("{} service {}", if (enable) "enable" else "disable", componentClass)
        val name = ComponentName(context, componentClass)

        // DONT_KILL_APP changes the component state without stopping the app's process.
        context.packageManager.setComponentEnabledSetting(
            name,
            if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    /**
     * Checks if a specific component in the app is enabled
     */
    @JvmStatic
    fun isComponentEnabled(context: Context, componentClass: Class<out Any?>): Boolean {
        val name = ComponentName(context, componentClass)
        // A component that was never toggled reports COMPONENT_ENABLED_STATE_DEFAULT, so this
        // returns false for it even if the manifest enables it.
        return context.packageManager.getComponentEnabledSetting(name) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
    }

    /**
     * Compares fully qualified class names against each entry returned by the system, returns true
     * at the first match and false when the list is empty or has no match; Integer.MAX_VALUE asks
     * for an unlimited list.
     */
    @JvmStatic
    fun isServiceRunning(context: Context, serviceClass: Class<out Any?>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }
}
