package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import app.crypto.ExecutorSecureSession;
import javacard.framework.AID;
import javacard.security.Checksum;
import javacard.security.ECPrivateKey;
import javacard.security.ECPublicKey;
import javacard.security.KeyAgreement;
import javacard.security.KeyBuilder;
import javacard.security.KeyPair;

import org.bouncycastle.util.encoders.Hex;
import org.junit.After;
import org.junit.Test;

/** The applet runtime, the Seos applet and the crypto behind javacard.security. */
public class SoftwareSecureElementTest {
    private static final byte[] SEOS_AID = Hex.decode("A0000004400001010001");
    private final ExecutorSecureSession manager = new ExecutorSecureSession();

    @After
    public void tearDown() {
        manager.finish();
    }

    private AID installSeos() {
        byte[] params = new byte[SEOS_AID.length + 3];
        params[0] = (byte) SEOS_AID.length;
        System.arraycopy(SEOS_AID, 0, params, 1, SEOS_AID.length);
        AID aid = new AID(SEOS_AID, (short) 0, (byte) SEOS_AID.length);
        manager.sendCommand(aid, (data, offset, length) -> CryptoApplet.install(data, offset, length),
                params, (short) 0, (byte) params.length);
        return aid;
    }

    private byte[] send(String apdu) {
        return manager.unwrap(new RawCommandApdu(Hex.decode(apdu))).toBytes();
    }

    @Test
    public void seosAppletAnswersSelectWithItsAid() {
        AID aid = installSeos();
        byte[] response = manager.getResponse(aid).toBytes();
        assertEquals("6f0c840a" + Hex.toHexString(SEOS_AID) + "9000", Hex.toHexString(response));
    }

    @Test
    public void commandWithoutSelectedAppletIsRefused() {
        installSeos();
        assertEquals("6985", Hex.toHexString(send("80150100020600")));
    }

    @Test
    public void adfCreatedByAdminSelectHoldsPutData() {
        manager.getResponse(installSeos());
        byte[] selected = send("8015040005060328f2a1");
        assertEquals("cd0209070603", Hex.toHexString(Arrays.copyOf(selected, 6)));
        assertEquals("9000", Hex.toHexString(Arrays.copyOfRange(selected, selected.length - 2, selected.length)));
        assertEquals("9000", Hex.toHexString(send("00db3fff05df1f020102")));
        assertEquals("df1f0201029000", Hex.toHexString(send("00cb3fff045c02df1f")));
        assertEquals("6a88", Hex.toHexString(send("00cb3fff045c02df20")));
        assertEquals("060328f2a19000", Hex.toHexString(send("8015010300")));
        assertEquals("cd020907", Hex.toHexString(Arrays.copyOf(send("80a50400030d01a1"), 4)));
        assertEquals("9000", Hex.toHexString(send("80150201050603" + "28f2a1")));
        assertEquals("9000", Hex.toHexString(send("8015010300")));
        assertEquals("6a82", Hex.toHexString(send("80a50400030d01a1")));
    }

    @Test
    public void crcGivesTheMsbFirstCheckValues() {
        byte[] check = "123456789".getBytes();
        byte[] out = new byte[4];
        Checksum crc16 = Checksum.getInstance(Checksum.ALG_ISO3309_CRC16, false);
        crc16.init(new byte[]{(byte) 0xFF, (byte) 0xFF}, (short) 0, (short) 2);
        crc16.doFinal(check, (short) 0, (short) check.length, out, (short) 0);
        // Polynomial 1021 most significant bit first, seeded FFFF, complemented out: CRC-16/GENIBUS.
        assertEquals(0xD64E, ((out[0] & 0xFF) << 8) | (out[1] & 0xFF));
        Checksum crc32 = Checksum.getInstance(Checksum.ALG_ISO3309_CRC32, false);
        crc32.init(Hex.decode("FFFFFFFF"), (short) 0, (short) 4);
        crc32.doFinal(check, (short) 0, (short) check.length, out, (short) 0);
        // Polynomial 04C11DB7 most significant bit first, seeded FFFFFFFF, complemented out: CRC-32/BZIP2.
        assertEquals("fc891918", Hex.toHexString(out));
    }

    @Test
    public void keyAgreementGivesBothSidesTheSameSecret() {
        KeyPair alice = new KeyPair(KeyPair.ALG_EC_FP, (short) 256);
        KeyPair bob = new KeyPair(KeyPair.ALG_EC_FP, (short) 256);
        alice.genKeyPair();
        bob.genKeyPair();
        byte[] alicePoint = new byte[65];
        byte[] bobPoint = new byte[65];
        ((ECPublicKey) alice.getPublic()).getW(alicePoint, (short) 0);
        ((ECPublicKey) bob.getPublic()).getW(bobPoint, (short) 0);
        byte[] s1 = new byte[32];
        byte[] s2 = new byte[32];
        KeyAgreement a = KeyAgreement.getInstance(KeyAgreement.ALG_EC_SVDP_DH_PLAIN, false);
        a.init((ECPrivateKey) alice.getPrivate());
        assertEquals(32, a.generateSecret(bobPoint, (short) 0, (short) 65, s1, (short) 0));
        KeyAgreement b = KeyAgreement.getInstance(KeyAgreement.ALG_EC_SVDP_DH_PLAIN, false);
        b.init((ECPrivateKey) bob.getPrivate());
        b.generateSecret(alicePoint, (short) 0, (short) 65, s2, (short) 0);
        assertArrayEquals(s1, s2);
    }

    @Test
    public void publicKeyTakesAPointOfAnotherLength() {
        KeyPair pair = new KeyPair(KeyPair.ALG_EC_FP, (short) 256);
        pair.genKeyPair();
        byte[] w = new byte[65];
        ((ECPublicKey) pair.getPublic()).getW(w, (short) 0);
        byte[] compressed = new byte[33];
        compressed[0] = (byte) (2 + (w[64] & 1));
        System.arraycopy(w, 1, compressed, 1, 32);
        ECPublicKey key = (ECPublicKey) KeyBuilder.buildKey(KeyBuilder.TYPE_EC_FP_PUBLIC, (short) 256, false);
        key.setW(compressed, (short) 0, (short) 33);
        key.setW(w, (short) 0, (short) 65);
        key.setW(compressed, (short) 0, (short) 33);
        byte[] out = new byte[65];
        assertEquals(33, key.getW(out, (short) 0));
        assertArrayEquals(compressed, Arrays.copyOf(out, 33));
    }
}
