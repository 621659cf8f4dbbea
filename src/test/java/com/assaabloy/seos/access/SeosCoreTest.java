package com.assaabloy.seos.access;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.crypto.EccKeyPairBc;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.AkeCertificate;
import com.assaabloy.seos.access.domain.SeosHotp;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.crypto.AuthenticationTemplate;
import com.assaabloy.seos.access.internal.crypto.AuthenticationUtil;
import com.assaabloy.seos.access.internal.crypto.PseudoRandomCalculator;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.HotpMac;
import com.assaabloy.seos.access.util.InvalidCounterException;

import org.junit.Test;

/** The TLV, APDU, status word, OTP and key rules the Seos jobs rest on. */
public class SeosCoreTest {

    @Test
    public void hotpReadFromCredentialGivesRfc4226Values() throws Exception {
        // RFC 4226 appendix D: secret "12345678901234567890", counters 0 and 1.
        HotpMac mac = new HotpMac("12345678901234567890".getBytes("US-ASCII"), 0);
        String[] expected = {"755224", "287082"};
        for (String otp : expected) {
            byte[] hmac = mac.calculateNextHmac();
            byte[] tlv = new FluentOutputStream().write(SeosHotp.HOTP_TAG.toBytes())
                    .writeLength(hmac.length).write(hmac).toByteArray();
            SeosObject read = new SeosInputStream(tlv).readObject();
            assertTrue(read instanceof SeosHotp);
            assertEquals(otp, ((SeosHotp) read).format(6));
        }
    }

    @Test
    public void authenticationTemplateRoundTripsWithNestedSessionKeys() {
        byte[] enc = HexUtils.toBytes("00112233445566778899AABBCCDDEEFF");
        byte[] inner = new FluentOutputStream()
                .write(AuthenticationTemplate.SESSION_ENC.toBytes()).writeLength(enc.length).write(enc)
                .toByteArray();
        byte[] data = new AuthenticationTemplate(AuthenticationTemplate.SESSION_KEYS, inner).toByteArray();
        assertEquals(0x7C, data[0] & 0xFF);
        AuthenticationTemplate parsed = AuthenticationTemplate.parse(data);
        assertTrue(parsed.containsTag(AuthenticationTemplate.SESSION_KEYS));
        assertArrayEquals(enc, parsed.getContent(AuthenticationTemplate.SESSION_ENC));
    }

    @Test
    public void longTlvLengthAndTwoByteTags() throws Exception {
        byte[] value = new byte[300];
        byte[] tlv = new FluentOutputStream().write(new byte[]{(byte) 0xDF, 0x30}).writeLength(value.length)
                .write(value).toByteArray();
        assertArrayEquals(HexUtils.toBytes("DF30 82 012C"), java.util.Arrays.copyOf(tlv, 5));
        SeosObject read = new SeosInputStream(tlv).readObject();
        assertEquals(0xDF30, read.seosTag().tag());
        assertTrue(read.seosTag().isInSeosReservedRange());
        assertEquals(300, read.seosData().length);
    }

    @Test
    public void streamFromAnOffsetReadsEachObjectToTheEndOfTheInput() throws Exception {
        SeosInputStream in = new SeosInputStream(HexUtils.toBytes("FFFF DF30 02 0102"), 2);
        SeosObject read = in.readObject();
        assertEquals(0xDF30, read.seosTag().tag());
        assertArrayEquals(HexUtils.toBytes("0102"), read.seosData());
        assertNull(in.readObject());
    }

    @Test
    public void statusWordsAndGetResponse() {
        ApduResult result = new ApduResult(HexUtils.toBytes("CAFE6110"));
        assertTrue(result.isMoreDataStatus());
        assertArrayEquals(HexUtils.toBytes("CAFE"), result.data());
        ApduCommand getResponse = SeosApduFactory.getResponseCommand(result.status());
        assertEquals(0x10, getResponse.getLe() & 0xFF);
        assertSame(StatusWord.FILE_NOT_FOUND, StatusWord.parse(HexUtils.toBytes("6A82")));
        assertEquals("9000", StatusWord.NO_ERROR.toHexString());
        // The algorithm info is a hidden-string class; selection must still read its algorithms.
        SelectionResult selection = new SelectionResult(EncryptionAlgorithm.AES_128, HashAlgorithm.SHA_256, null, null);
        assertSame(HashAlgorithm.SHA_256, selection.algorithmInfo().hashAlgorithm());
    }

    @Test
    public void apduCommandEncodesAndParsesBack() {
        ApduCommand command = SeosApduFactory.getChallengeCommand((byte) 0x01,
                new AuthenticationTemplate(AuthenticationTemplate.CHALLENGE_TAG).toByteArray());
        byte[] bytes = command.toBytes();
        assertEquals(4 + 1 + 4 + (command.getLe() != null ? 1 : 0), bytes.length);
        assertEquals(command, ApduCommand.parse(bytes));
    }

    @Test
    public void aesCmacAndCbcMatchNistVectors() {
        // NIST SP 800-38B, AES-128 example 2 (16-byte message).
        SymmetricKey key = new SymmetricKeyBc(EncryptionAlgorithm.AES_128,
                HexUtils.toBytes("2b7e151628aed2a6abf7158809cf4f3c"));
        assertEquals("070A16B46B4D4144F79BDD9DD04A287C",
                HexUtils.toHex(key.cmac(HexUtils.toBytes("6bc1bee22e409f96e93d7e117393172a"))));
        // NIST SP 800-38A F.2.1, CBC-AES128 first block.
        byte[] cipher = key.encrypt(HexUtils.toBytes("6bc1bee22e409f96e93d7e117393172a"),
                HexUtils.toBytes("000102030405060708090a0b0c0d0e0f"), false);
        assertEquals("7649ABAC8119B246CEE98E9B12E9197D", HexUtils.toHex(cipher));
        byte[] padded = key.encrypt(HexUtils.toBytes("0102"), null, true);
        assertArrayEquals(HexUtils.toBytes("0102"), key.decrypt(padded, null, true));
    }

    @Test
    public void pseudoRandomCardRandomOfAnotherCounterAsksForResync() {
        SymmetricKey key = new SymmetricKeyBc(EncryptionAlgorithm.AES_128,
                HexUtils.toBytes("000102030405060708090A0B0C0D0E0F"));
        SymmetricKeyPair keys = new SymmetricKeyPair(key, key);
        byte[] randomAtSeven = PseudoRandomCalculator.deriveSessionKeys(keys, (short) 7).getHeader();
        AuthenticationUtil.verifyRandomIcc(keys, randomAtSeven, (short) 7, "R.ICC");
        try {
            AuthenticationUtil.verifyRandomIcc(keys, randomAtSeven, (short) 6, "R.ICC");
            fail("a card random of counter 7 must not pass for counter 6");
        } catch (InvalidCounterException expected) {
            assertEquals(7, expected.expectedCounter());
        }
    }

    @Test
    public void certificateFromSignedBodyCarriesTheSubjectKey() throws Exception {
        EccKeyPairBc subject = new EccKeyPairBc();
        EccKeyPairBc issuer = new EccKeyPairBc();
        byte[] body = AkeCertificate.createCertificateBody(subject.getPublicKey().uncompressedPoint());
        AkeCertificate certificate = AkeCertificate.createFromCertificateBody(body, issuer.getPublicKey(),
                issuer.getPrivateKey().sign(body));
        assertArrayEquals(subject.getPublicKey().uncompressedPoint(), certificate.publicPoint());
        assertArrayEquals(certificate.publicPoint(),
                AkeCertificate.parse(certificate.encoded(), issuer.getPublicKey()).publicPoint());
    }
}
