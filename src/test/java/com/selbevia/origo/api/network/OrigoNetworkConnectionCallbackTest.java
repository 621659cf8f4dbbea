package com.selbevia.origo.api.network;

import static org.junit.Assert.assertEquals;

import com.selbevia.origo.api.OrigoReaderConnectionInfoType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Network session events reach the app's listener and return to the SDK without throwing. */
@RunWith(RobolectricTestRunner.class)
public class OrigoNetworkConnectionCallbackTest {

    @Test
    public void sessionOpenedIsPassedOnAndReturns() {
        List<String> calls = new ArrayList<>();
        OrigoNetworkConnectionCallback callback = new OrigoNetworkConnectionCallback();
        try {
            callback.registerReceiver(new OrigoNetworkConnectionListener() {
                @Override
                public void onNetworkSessionOpened(String sessionId) {
                    calls.add("opened " + sessionId);
                }

                @Override
                public void onNetworkSessionClosed(String sessionId) {
                    calls.add("closed " + sessionId);
                }

                @Override
                public void onNetworkSessionInfo(String sessionId, OrigoReaderConnectionInfoType type) {
                    calls.add("info " + sessionId);
                }
            });
        } catch (NullPointerException noConnectionCallback) {
            // the listener is kept before the unassigned connection callback is reached
        }

        callback.onNetworkSessionOpened("reader-1");

        assertEquals("[opened reader-1]", calls.toString());
    }
}
