package com.assaabloy.mobilekeys.api.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndroidComponentUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(AndroidComponentUtil.class);

    /**
     * Enables or disables the component identified by 'componentClass'.
     *
     * @param context        {@link Context} to retrieve {@link PackageManager} reference
     * @param componentClass class to identify component
     * @param enabled        enable/disable flag
     */
    public static void toggleComponent(Context context, Class componentClass, boolean enabled) {
        LOGGER.debug("{} service {}", enabled ? "enable" : "disable", componentClass);
        ComponentName receiver = new ComponentName(context, componentClass);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the app's process alive when the component state changes. Without
        // it, the system may stop the app.
        pm.setComponentEnabledSetting(receiver,
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Checks if the component identified by 'componentClass' is enabled.
     *
     * @param context        {@link Context} to retrieve {@link PackageManager} reference
     * @param componentClass class to identify component
     * @return true if enabled, false otherwise
     */
    public static boolean isComponentEnabled(Context context, Class componentClass) {
        ComponentName receiver = new ComponentName(context, componentClass);
        PackageManager pm = context.getPackageManager();
        // Only an explicit ENABLED state returns true. COMPONENT_ENABLED_STATE_DEFAULT returns
        // false even when the manifest enables the component.
        return PackageManager.COMPONENT_ENABLED_STATE_ENABLED == pm.getComponentEnabledSetting(receiver);
    }

    /**
     * Checks if the service with the class name of 'clazz' is running.
     *
     * @param context {@link Context} to retrieve {@link ActivityManager} reference
     * @param clazz   class of the service to find
     * @return true if service is running, false otherwise
     */
    public static boolean isServiceRunning(final Context context, final Class clazz) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so no cap hides the one being searched
        // for. Recent Android versions return only the caller's own services here.
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            // Matches by the fully qualified class name, so two services with the same simple name
            // in different packages are told apart.
            if (clazz.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
