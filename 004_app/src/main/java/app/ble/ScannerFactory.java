/*
 * Chooses the scanner for the running Android version: API 24 and up, pulsed LE scanning; Lollipop
 * to Marshmallow, plain LE scanning; Jelly Bean MR2 to KitKat, BleScanner2; anything older throws.
 */
package app.ble;

import app.crypto.ScanConfig;

import android.content.Context;
import android.os.Build;

/*
Factory for BleScanController implementations, specific for the BT stack level.
*/
public class ScannerFactory {

    public BleScanController createScanner(Context context, TaskQueue scheduler, ScanListener2 scanListener, ScanConfig stateStore) {

        // Strictly greater than M means Nougat or later, which matches the Nougat TargetApi on
        // PulsedLeScanner.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return new PulsedLeScanner(context, scheduler, scanListener, stateStore);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new LeScanner(context, scheduler, scanListener, stateStore);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return new BleScanner2(context, scheduler, scanListener, stateStore);
        } else {
            throw new IllegalStateException("Bluetooth LE not supported");
        }
    }
}
