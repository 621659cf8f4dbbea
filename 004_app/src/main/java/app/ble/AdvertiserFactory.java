/*
 * Picks the advertiser for the running Android version: Lollipop or later gets BleAdvertiser2 and
 * older versions get an IllegalStateException.
 */
package app.ble;

import android.content.Context;
import android.os.Build;

/*
Factory for BleAdvertiser implementations, specific for the BT stack level.
*/
public class AdvertiserFactory {

    public BleAdvertiser createAdvertiser(Context context, TaskQueue scheduler, AdvertisementConfig config, ScanListener scanListener) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new BleAdvertiser2(context, scheduler, config, scanListener);
        } else {
            // The version name for the error message is read by reflection, taking the public
            // field of VERSION_CODES at index SDK_INT + 1; it is used only for the message text.
            final String osName = Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT + 1].getName();
            throw new IllegalStateException(String.format("Advertising is not supported on %s", osName));
        }
    }
}
