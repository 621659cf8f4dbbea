/*
 * Runtime checks: isDebuggable tests the application's FLAG_DEBUGGABLE bit, and isEmulator returns
 * false unconditionally.
 */
package app.crypto;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class DebugUtil {
    private DebugUtil() {
    }

    public static boolean isEmulator() {
        return false;
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
