package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;

import com.assaabloy.mobilekeys.api.EventReceiver;
import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.hce.HceConnectionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Pieces of the SDK start that are built: the guard that getMobileKeys() runs first, the reader
 * connection events on the SDK's event bus, and the reader movement seen from RSSI samples.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void guardStaysInForce() {
        AccessGuard guard = new ReflectiveContextLauncher(context);
        try {
            guard.callStaticInitWithContext();
            fail("the guard's hidden class name must not resolve");
        } catch (Throwable expected) {
            assertTrue(String.valueOf(expected), expected instanceof ClassNotFoundException);
        }
    }

    @Test
    public void nfcReaderEventsReachRegisteredReceiver() {
        List<HceConnectionEvent> received = new ArrayList<>();
        EventReceiver<Object> receiver = event -> received.add((HceConnectionEvent) event);
        EventBus bus = EventBus.getInstance(context);
        bus.register(receiver, HceConnectionEvent.class);

        bus.post(ReaderConnectionEvents.fromPendingResult());
        bus.post(ReaderConnectionEvents.fromDeactivationReason(1));
        shadowOf(Looper.getMainLooper()).idle();
        bus.unregister(receiver, HceConnectionEvent.class);

        assertEquals(2, received.size());
        assertEquals(ReaderConnectionEventType.OPENED, received.get(0).getEventType());
        assertEquals(ReaderConnectionEventType.CLOSED, received.get(1).getEventType());
        assertEquals(1, received.get(1).getStatus());
    }

    @Test
    public void readerMovementFollowsFilteredRssi() {
        TrackedDevice reader = new TrackedDevice("00:11:22:33:44:55", "reader", null);
        long now = android.os.SystemClock.elapsedRealtime();
        for (int i = 0; i <= 5; i++) {
            reader.addSample(-90, now + i, RssiSensitivity.NORMAL);
        }
        assertEquals(Movement.STATIC, reader.getMovement2());
        reader.addSample(-40, now + 10, RssiSensitivity.NORMAL);
        assertEquals(Movement.TOWARDS, reader.getMovement2());
        for (int i = 1; i <= 20; i++) {
            reader.addSample(-40, now + 10 + i, RssiSensitivity.NORMAL);
        }
        assertEquals(-40, reader.getRssiFilter().getRawRssi());
        assertTrue(reader.getRssiFilter().getFilteredRssi() > -60);
    }
}
