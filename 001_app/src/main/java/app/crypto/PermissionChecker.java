/*
 * Reports whether a permission is granted, choosing the Context check by platform level.
 */
package app.crypto;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionChecker {

    @TargetApi(23)
    public static final boolean hasPermission(Context context, String permission) {
        boolean hasPermission;

        // From API 23 the app's own grant is checked. Older levels use
        // checkCallingOrSelfPermission, which also passes when a calling process holds the
        // permission.
        if (Build.VERSION.SDK_INT >= 23) {
            hasPermission = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            hasPermission = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }

        return hasPermission;
    }
}
