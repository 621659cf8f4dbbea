package app.ble;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.crypto.AttributeConfig;
import app.crypto.BaseProfile;
import app.crypto.DeviceStore;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The event filter of the analytics chain that MobileKeysApi.createEventManager() builds: every
 * event kind passes until a list of enabled event names is stored, then only those pass.
 */
@RunWith(RobolectricTestRunner.class)
public class EventThrottleLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void passesTheEventsOfTheStoredList() {
        List<AttributeConfig> events = Arrays.<AttributeConfig>asList(
                new BaseProfile(AttributeConfig.AttributeKind.ACCESS),
                new BaseProfile(AttributeConfig.AttributeKind.READER_SESSION));

        assertEquals(2, new EventThrottleLoader(context, "app").selectProfiles(events).size());

        DeviceStore.getPreferencesFor(context).edit()
                .putStringSet("eventThrottleConfig", Collections.singleton("ACCESS")).commit();
        List<AttributeConfig> passed = new EventThrottleLoader(context, "app").selectProfiles(events);
        assertEquals(1, passed.size());
        assertEquals(AttributeConfig.AttributeKind.ACCESS, passed.get(0).getType());
    }
}
