package com.assaabloy.mobilekeys.api.hce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.crypto.EventBus;
import app.crypto.ReaderConnectionEvents;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HCE events the service posts on the SDK's event bus reach the app's listener until it unregisters. */
@RunWith(RobolectricTestRunner.class)
public class HceConnectionCallbackTest {

    @Test
    public void listenerGetsOpenedAndClosedUntilUnregistered() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        HceConnectionCallback callback = new HceConnectionCallback(context);
        callback.registerReceiver(new HceConnectionListener() {
            @Override
            public void onHceSessionOpened() {
                calls.add("opened");
            }

            @Override
            public void onHceSessionClosed(int status) {
                calls.add("closed " + status);
            }

            @Override
            public void onHceSessionInfo(ReaderConnectionInfoType info) {
                calls.add("info");
            }
        });
        EventBus bus = EventBus.getInstance(context);

        bus.post(ReaderConnectionEvents.fromPendingResult());
        bus.post(ReaderConnectionEvents.fromDeactivationReason(1));
        shadowOf(Looper.getMainLooper()).idle();
        callback.unregisterReceiver();
        bus.post(ReaderConnectionEvents.fromPendingResult());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[opened, closed 1]", calls.toString());
    }
}
