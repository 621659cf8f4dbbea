package com.assaabloy.seos.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.auth.PlainAuthenticationKeyset;
import com.assaabloy.seos.access.auth.PlainPrivacyKeyset;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosHotp;
import com.assaabloy.seos.access.internal.crypto.SecureData;

import java.util.List;

import org.junit.Test;

/** The offline script job: selection, pseudo-random authentication and a command in secure messaging. */
public class SeosOfflineScriptTest {

    private static final byte[] KEY = HexUtils.toBytes("404142434445464748494A4B4C4D4E4F");

    @Test
    public void scriptAuthenticatesAndWrapsTheAddedCommand() {
        ScriptParameters parameters = new ScriptParameters.Builder()
                .setSelection(Select.selectAdf(Oid.fromDotNotation("1.3.6.1.4.1.22764.1")))
                .setPrivacyKeyset(new PlainPrivacyKeyset(KeyNumber.KEY_0, KEY, KEY))
                .setAuthenticationKeyset(new PlainAuthenticationKeyset(KeyNumber.KEY_1, false, KEY, KEY), 5)
                .setCardAlgorithms(EncryptionAlgorithm.AES_128, HashAlgorithm.SHA_256)
                .setDiversifier(new Diversifier(HexUtils.toBytes("0102030405060708")))
                .enableTestVectors()
                .build();
        SeosOfflineScript script = new SeosOfflineScript(parameters);
        script.addScriptCommand(Commands.putSeosObject(new SeosHotp(0, KEY)));
        List<ApduCommand> apdus = script.generateScript();

        // select Seos, select the ADF with privacy, get challenge, mutual authentication, put data
        assertEquals(5, apdus.size());
        ApduCommand putData = apdus.get(4);
        assertTrue(putData.usesSecureMessaging());
        SecureData secured = SecureData.parseFromBytes(putData.getData());
        assertNotNull(secured.getDataTag(SecureData.Tags.CRYPTOGRAM));
        assertEquals(8, secured.getDataTag(SecureData.Tags.MAC).getData().length);
        // The object is written encrypted, so its plain value must not show in the APDU.
        assertTrue(!HexUtils.toHex(putData.toBytes()).contains(HexUtils.toHex(KEY)));
    }

    @Test
    public void keysetSetAfterAnEarlierBuildStillWrapsTheAddedCommand() {
        ScriptParameters.Builder builder = new ScriptParameters.Builder()
                .setSelection(Select.selectAdf(Oid.fromDotNotation("1.3.6.1.4.1.22764.1")))
                .setPrivacyKeyset(new PlainPrivacyKeyset(KeyNumber.KEY_0, KEY, KEY))
                .setCardAlgorithms(EncryptionAlgorithm.AES_128, HashAlgorithm.SHA_256)
                .setDiversifier(new Diversifier(HexUtils.toBytes("0102030405060708")))
                .enableTestVectors();
        builder.build();
        builder.setAuthenticationKeyset(new PlainAuthenticationKeyset(KeyNumber.KEY_1, false, KEY, KEY), 5);
        SeosOfflineScript script = new SeosOfflineScript(builder.build());
        script.addScriptCommand(Commands.putSeosObject(new SeosHotp(0, KEY)));
        List<ApduCommand> apdus = script.generateScript();

        assertEquals(5, apdus.size());
        assertTrue(apdus.get(4).usesSecureMessaging());
    }
}
