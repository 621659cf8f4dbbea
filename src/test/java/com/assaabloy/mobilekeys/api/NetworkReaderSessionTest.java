package com.assaabloy.mobilekeys.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.assaabloy.mobilekeys.api.network.NetworkConnectionEvent;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import app.crypto.EventBus;
import app.crypto.ReaderRequest;
import app.crypto.SessionFactory3;
import app.crypto.SocketResource;

/** The network reader's session behind the guard; the secure element stops at its hidden install parameters. */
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
        bus.register((EventReceiver<NetworkConnectionEvent>) e -> events.add(e.getEventType() + " " + e.getIdentifier()),
                NetworkConnectionEvent.class);
        List<ApduResult> answers = new ArrayList<>();
        List<ApduCommand> commands = new ArrayList<>(List.of(ApduCommand.parse(new byte[]{0, (byte) 0xA4, 4, 0, 0})));
        SeosResource reader = new SeosResource() {
            public void open() {
            }

            public ApduCommand read() {
                return commands.isEmpty() ? null : commands.remove(0);
            }

            public void write(ApduResult response) {
                answers.add(response);
            }

            public void close() {
            }
        };

        // closing the session opens the secure element once more, and that stops it as well
        assertThrows(MobileKeysException.class,
                () -> SessionFactory3.exchangeApdus(keys, new ReaderRequest("reader:8080", bus), reader));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(StatusWord.FILE_NOT_FOUND, answers.get(0).status());
        assertEquals("[OPENED reader:8080, INFO reader:8080]", String.valueOf(events));
    }

    @Test
    public void socketResourceOpensAReaderUriWithAPath() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new SocketResource(MobileKeysApiStartTest.apiConfiguration().networkParameters(),
                    Uri.parse("seosnetworkreader://127.0.0.1:" + server.getLocalPort() + "/reader"), 1024).open();
            server.accept().close();
        }
    }
}
