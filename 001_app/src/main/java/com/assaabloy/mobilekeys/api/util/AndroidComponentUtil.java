/*
 * Static helpers over Android's package and activity managers: enabling or disabling one of the
 * app's own components, checking whether a component is explicitly enabled, and checking whether a
 * service class appears among running services.
 */
package com.assaabloy.mobilekeys.api.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndroidComponentUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(AndroidComponentUtil.class);

    public static void toggleComponent(Context context, Class cls, boolean state) {
        ComponentName componentName = new ComponentName(context, cls);

        // DONT_KILL_APP keeps the app's process alive after the change.
        context.getPackageManager().setComponentEnabledSetting(componentName,
                state ?
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static boolean isComponentEnabled(Context context, Class cls) {
        ComponentName componentName = new ComponentName(context, cls);

        // Only an explicit ENABLED setting counts; the DEFAULT state, where the manifest decides,
        // returns false.
        return context.getPackageManager().getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    public static boolean isServiceRunning(Context context, Class cls) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE removes the cap on how many services are listed; matching is by fully
        // qualified class name only.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
