package com.assaabloy.mobilekeys.common.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.tsm.Environment;

import org.junit.Test;

/** Invitation codes: four groups of four Base32 characters carrying the environment nibble. */
public class InvitationCodeTest {

    @Test
    public void formattedCodeCarriesItsEnvironmentAndAvoidsLookalikes() {
        for (int i = 0; i < 20; i++) {
            String code = new InvitationCode(Environment.INTEGRATION).formatEncoded();
            assertTrue(code, code.matches("[A-Z2-7]{4}(-[A-Z2-7]{4}){3}"));
            assertFalse(code, code.matches(".*[01IO].*"));
            assertTrue(InvitationCode.validateCodeFormat(code));
            assertEquals(Environment.INTEGRATION.code(), InvitationCode.environmentFromCode(code));
            assertEquals(10, InvitationCode.decode(code).length);
        }
        assertFalse(InvitationCode.validateCodeFormat("ABCD-EFGH-JKLM"));
    }
}
