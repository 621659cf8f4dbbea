package com.assaabloy.mobilekeys.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.HceService;

import org.robolectric.Robolectric;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK start as a host app does it: initialize, then the keys object and the reader
 * connection controller. The API is a process-wide singleton, so it is initialized once.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileKeysApiStartTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MobileKeysApi api = MobileKeysApi.getInstance();

    static ApiConfiguration apiConfiguration() {
        return new ApiConfiguration.Builder()
                .setApplicationId("start-test")
                .setApplicationDescription("start test host")
                .build();
    }

    static ScanConfiguration scanConfiguration() {
        return new ScanConfiguration.Builder(new OpeningTrigger[]{}, 1).build();
    }

    @Before
    public void initializeOnce() {
        if (!api.isInitialized()) {
            api.initialize(context, apiConfiguration(), scanConfiguration());
        }
    }

    @Test
    public void initializeSucceedsAndSecondIsRefused() {
        assertTrue(api.isInitialized());
        try {
            api.initialize(context, apiConfiguration(), scanConfiguration());
            fail("a second initialize must be refused");
        } catch (IllegalStateException expected) {
            assertTrue(api.isInitialized());
        }
    }

    @Test
    public void getMobileKeysThrowsFromTheGuard() {
        try {
            api.getMobileKeys();
            fail("the guard's hidden class name must not resolve");
        } catch (Throwable expected) {
            assertTrue(String.valueOf(expected), expected instanceof ClassNotFoundException);
        }
    }

    @Test
    public void readerConnectionControllerIsBuiltOnce() {
        ReaderConnectionController controller = api.getReaderConnectionController();
        assertNotNull(controller);
        assertSame(controller, api.getReaderConnectionController());
        assertFalse(controller.isScanning());
        assertNotNull(controller.getScanConfiguration());
    }

    @Test
    public void controllerTurnsHceOnAndOffAndTheServiceRefusesWithoutKeys() {
        ReaderConnectionController controller = api.getReaderConnectionController();
        ComponentName hce = new ComponentName(context, HceService.class);
        PackageManager packageManager = context.getPackageManager();

        controller.enableHce();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packageManager.getComponentEnabledSetting(hce));
        // No personalized key is reachable (getMobileKeys() stops at the guard), so a reader's
        // SELECT gets no answer.
        HceService service = Robolectric.setupService(HceService.class);
        assertNull(service.processCommandApdu(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x00}, null));

        controller.disableHce();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packageManager.getComponentEnabledSetting(hce));
    }
}
