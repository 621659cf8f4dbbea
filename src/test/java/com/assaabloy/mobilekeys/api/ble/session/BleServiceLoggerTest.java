package com.assaabloy.mobilekeys.api.ble.session;

import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The BLE service logger that LoggerHolder hands out is picked by the Android version: before
 * Android 10 it is the event logger (from Android 10 the intent logger, whose logger class is hidden).
 */
@RunWith(RobolectricTestRunner.class)
public class BleServiceLoggerTest {

    @Test
    public void beforeAndroid10TheHolderHandsOutTheEventLogger() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            assertTrue(LoggerHolder.getLogger() instanceof BleEventLogger);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
