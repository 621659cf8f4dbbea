package com.selbevia.origo.ip.util;

import static org.junit.Assert.assertEquals;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.selbevia.origo.api.ble.OrigoReader;
import com.selbevia.origo.statistics.rssi.RssiStatistics;
import com.selbevia.origo.statistics.scanhistory.ScanHistoryStats;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.crypto.AdvertisementProfile;
import app.crypto.ProfileInfo;
import app.crypto.ReaderScanResult;

/** The reader's name is read from its scan response, past the entries that come before it. */
@RunWith(RobolectricTestRunner.class)
public class ScanResponseNameTest {

    @Test
    public void nameEntryAfterAnotherEntryIsRead() {
        // Profile entry (version 1, two bytes), then the scan response: an entry of type 1 with two
        // data bytes, the first of them 0x25, and the name entry "Door".
        byte[] record = {0x12, 0x0f, (byte) -60, 0x12, 0x25, 0x00, 0x24, 'D', 'o', 'o', 'r'};
        AdvertisementProfile profile = AdvertisementProfile.parseOrDefault(ByteBuffer.wrap(record), (short) 302, null);
        Reader reader = new ReaderScanResult(-60, -60, 0L, "00:11:22:33:44:55", "Door",
                new ProfileInfo(UUID.randomUUID(), profile, "Door", null), Movement.STATIC,
                Collections.<Long>emptyList());

        assertEquals("Door", OrigoScanParser.parseLocalName(new OrigoReader(reader)));
        assertEquals("Door", RssiStatistics.getAdvertisedName(reader));
        assertEquals("Door", ScanHistoryStats.getReaderId(reader));
    }
}
