/*
 * Reports whether the device screen counts as on, through PowerManager.
 */
package app.ble;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public final class PowerUtils {
    private PowerUtils() {
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20 (KITKAT_WATCH); older releases fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        } else {
            return powerManager.isScreenOn();
        }
    }
}
