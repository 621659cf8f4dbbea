package com.assaabloy.mobilekeys.api.internal.packet;

import static org.junit.Assert.assertThrows;

import com.assaabloy.mobilekeys.api.internal.asn1.TlvReader;

import java.io.IOException;

import org.junit.Test;

/** An application element of indefinite length is refused with an I/O error. */
public class PacketReaderTest {

    @Test
    public void indefiniteLengthIsAnIoError() {
        byte[] element = {0x61, (byte) 0x80, 0x04, 0x01, 0x00, 0x00, 0x00};
        assertThrows(IOException.class, () -> new PacketReader(element).readPacket());
        assertThrows(IOException.class, () -> new TlvReader(element).readElement());
    }
}
