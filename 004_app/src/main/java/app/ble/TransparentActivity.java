/*
 * Calls finish right after the base onCreate, so the activity closes as soon as it is created.
 */
package app.ble;

import android.app.Activity;
import android.os.Bundle;

public class TransparentActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
