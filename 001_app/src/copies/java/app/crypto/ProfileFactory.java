package app.crypto;

import android.content.Context;
import android.os.Build;

public class ProfileFactory {

    public Profile createProfile(TaskScheduler2 scheduler, Context context, ProfileConfig config, ConnectionSettings connectionSettings) {
        if (Build.VERSION.SDK_INT >= 21) {
            return new AndroidProfile(scheduler, context, config, connectionSettings);
        } else {
            throw new IllegalStateException(String.format(ObfuscatedStrings.decodeWithKey("", '\u00cb', 'k', '\u0000'), Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT + 1].getName()));
        }
    }
}
