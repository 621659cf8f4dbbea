package com.assaabloy.seos.access.commands;

import static org.junit.Assert.assertArrayEquals;

import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.util.SeosException;

import org.junit.Test;

/** The generated key pair's public point is read from the response template (7F49) by its tag 86. */
public class KeyPairResponseTest {

    private final GenerateAsymmetricKeyPairCommand command =
            new GenerateAsymmetricKeyPairCommand(KeyNumber.KEY_0, new SeosTag(0x5F20), new SeosTag(0x5F21));

    @Test
    public void publicPointIsTakenFromTheResponseTemplate() {
        byte[] response = {0x7F, 0x49, 0x07, (byte) 0x80, 0x01, 0x01, (byte) 0x86, 0x02, 0x04, 0x0A};
        assertArrayEquals(new byte[]{0x04, 0x0A}, command.parseResponse(response));
    }

    @Test(expected = SeosException.class)
    public void templateWithoutPublicPointIsRejected() {
        command.parseResponse(new byte[]{0x7F, 0x49, 0x03, (byte) 0x80, 0x01, 0x01});
    }
}
