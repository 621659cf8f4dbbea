/*
 * Reports whether the given permission is granted. Android 6.0 (API 23) and later use
 * Context.checkSelfPermission, and older versions use checkCallingOrSelfPermission.
 */
package app.ble;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionChecker {

	@TargetApi(23) public static final boolean hasPermission(Context context, String permission) {
		boolean hasPermission =
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED :
				context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;

		return hasPermission;
	}

}
