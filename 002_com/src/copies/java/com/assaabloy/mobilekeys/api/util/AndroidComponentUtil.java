/*
 * Static helpers that enable or disable an app component by its class, report whether it is
 * explicitly enabled, and check whether a service with that class name is running. They use
 * PackageManager and ActivityManager taken from the given Context.
 */
package com.assaabloy.mobilekeys.api.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;

public class AndroidComponentUtil {
    private AndroidComponentUtil() {
    }

    private static final Log4KeysLogger LOGGER = DeviceProbe.getLogger(AndroidComponentUtil.class);

    public static void toggleComponent(Context context, Class aClass, boolean enable) {
        LOGGER.debug("{} service {}", enable ? "enable" : "disable", aClass);
        ComponentName componentName = new ComponentName(context, aClass);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the app's process alive while the component's enabled state changes.
        pm.setComponentEnabledSetting(componentName,
                enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static boolean isComponentEnabled(Context context, Class aClass) {
        ComponentName componentName = new ComponentName(context, aClass);
        PackageManager pm = context.getPackageManager();
        // A component left in its default state reports COMPONENT_ENABLED_STATE_DEFAULT, so this
        // returns false for it even when the manifest enables it.
        return pm.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    public static boolean isServiceRunning(Context context, Class aClass) {
        // Matches on the fully qualified class name against every running service the system
        // returns. It stops at the first match.
        for (ActivityManager.RunningServiceInfo rssi : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (aClass.getName().equals(rssi.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
