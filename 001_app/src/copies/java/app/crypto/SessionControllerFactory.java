package app.crypto;

import android.content.Context;
import android.os.Build;

/**
 * Factory class for creating the session controller for the current API level.
 */
public class SessionControllerFactory {

    public BleSessionController createController(Context context, TaskScheduler2 scheduler,
                                                 ScanListener callback, ScanConfig config) {
        final int version = Build.VERSION.SDK_INT;
        if (version > Build.VERSION_CODES.M) {
            return new ScanManager(context, scheduler, callback, config);
        } else if (version >= Build.VERSION_CODES.LOLLIPOP) {
            return new BleScanner(context, scheduler, callback, config);
        } else if (version >= 18) {
            return new LeScanner(context, scheduler, callback, config);
        } else {
            throw new IllegalStateException(ObfuscatedStrings.decodeWithKey("",
                    '\u00a6', '\u0090', '\u0001'));
        }
    }

}
