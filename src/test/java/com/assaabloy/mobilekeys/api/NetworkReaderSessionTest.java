package com.assaabloy.mobilekeys.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.assaabloy.mobilekeys.api.network.NetworkConnectionEvent;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.crypto.EventBus;
import app.crypto.ReaderRequest;
import app.crypto.SessionFactory3;

/**
 * The network reader's session (what {@code openNetworkReaderSynchronous} runs behind the guard):
 * the reader's APDUs go to the secure element, which stops at its hidden install parameters; the
 * session reports opened and the failure under the reader's address.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkReaderSessionTest {

    @Test
    public void reportsOpenedAndTheFailureUnderTheReaderAddress() throws Exception {
        MobileKeysApi api = MobileKeysApi.getInstance();
        if (!api.isInitialized()) {
            api.initialize(RuntimeEnvironment.getApplication(), MobileKeysApiStartTest.apiConfiguration(),
                    MobileKeysApiStartTest.scanConfiguration());
        }
        MobileKeys keys = KeysBehindGuard.build(api);
        EventBus bus = EventBus.getInstance(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        EventReceiver<NetworkConnectionEvent> receiver =
                event -> events.add(event.getIdentifier() + " " + event.getEventType() + " " + event.getInfo());
        bus.register(receiver, NetworkConnectionEvent.class);
        List<ApduResult> answers = new ArrayList<>();
        SeosResource reader = new SeosResource() {
            private boolean sent;

            @Override
            public void open() {
            }

            @Override
            public ApduCommand read() {
                if (sent) {
                    return null;
                }
                sent = true;
                return ApduCommand.parse(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x00});
            }

            @Override
            public void write(ApduResult response) {
                answers.add(response);
            }

            @Override
            public void close() {
            }
        };

        // closing the session opens the secure element once more, and that stops it as well
        assertThrows(MobileKeysException.class,
                () -> SessionFactory3.exchangeApdus(keys, new ReaderRequest("reader:8080", bus), reader));
        shadowOf(Looper.getMainLooper()).idle();
        bus.unregister(receiver, NetworkConnectionEvent.class);

        assertEquals(1, answers.size());
        assertEquals(StatusWord.FILE_NOT_FOUND, answers.get(0).status());
        assertEquals("[reader:8080 OPENED INFO_NO_INFO, reader:8080 INFO INFO_UNKNOWN]", String.valueOf(events));
    }
}
