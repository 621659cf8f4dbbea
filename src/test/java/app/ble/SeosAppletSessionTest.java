package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnectionException;
import com.assaabloy.seos.access.ApduConnection;
import com.assaabloy.seos.access.AuthenticatedKeyExchange;
import com.assaabloy.seos.access.SeosOfflineScript;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.SeosConnection;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeysetImpl;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.auth.PlainAuthenticationKeyset;
import com.assaabloy.seos.access.auth.PlainPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.crypto.EccKeyPairBc;
import com.assaabloy.seos.access.domain.AkeCertificate;
import com.assaabloy.seos.access.domain.AkeKeysetObject;
import com.assaabloy.seos.access.domain.AuthenticationKeysetFlags;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.Otp;
import com.assaabloy.seos.access.domain.OtpFormat;
import com.assaabloy.seos.access.domain.PlainAuthenticationKeysetObject;
import com.assaabloy.seos.access.domain.PlainPrivacyKeysetObject;
import com.assaabloy.seos.access.domain.PrivacyKeysetFlags;
import com.assaabloy.seos.access.domain.SeosTag;

import app.crypto.ExecutorSecureSession;
import app.crypto.SeosSessionManager;
import javacard.framework.AID;

import org.bouncycastle.util.encoders.Hex;
import org.junit.After;
import org.junit.Test;

/**
 * A reader's job over the software element: the Seos host code selects an ADF with privacy,
 * authenticates with a keyset of it and reads a credential object under secure messaging.
 */
public class SeosAppletSessionTest {
    private static final byte[] AID_BYTES = Hex.decode("A0000004400001010001");
    private static final Oid ADF = new Oid(Oid.Type.FULL, Hex.decode("2B0601040181E438010102011801"));
    private static final SeosTag CREDENTIAL_TAG = new SeosTag(0x5F10);
    private static final byte[] ENC = Hex.decode("000102030405060708090A0B0C0D0E0F");
    private static final byte[] MAC = Hex.decode("101112131415161718191A1B1C1D1E1F");
    private static final byte[] PRIVACY_ENC = Hex.decode("202122232425262728292A2B2C2D2E2F");
    private static final byte[] PRIVACY_MAC = Hex.decode("303132333435363738393A3B3C3D3E3F");
    private final ExecutorSecureSession manager = new ExecutorSecureSession();

    @After
    public void tearDown() {
        manager.finish();
    }

    private SeosConnection installApplet() {
        byte[] params = new byte[AID_BYTES.length + 1];
        params[0] = (byte) AID_BYTES.length;
        System.arraycopy(AID_BYTES, 0, params, 1, AID_BYTES.length);
        AID aid = new AID(AID_BYTES, (short) 0, (byte) AID_BYTES.length);
        manager.sendCommand(aid, (data, offset, length) -> CryptoApplet.install(data, offset, length),
                params, (short) 0, (byte) params.length);
        manager.getResponse(aid);
        return new SeosConnection(new ApduConnection() {
            @Override
            public ApduResult send(ApduCommand command) {
                return new ApduResult(manager.unwrap(new RawCommandApdu(command.toBytes())).toBytes());
            }

            @Override
            public boolean requiresSelectAid() {
                return false;
            }
        });
    }

    private static SessionParameters readerParameters(byte[] macKey) {
        return new SessionParameters.Builder()
                .setSelection(Select.selectAdf(ADF))
                .setPrivacyKeyset(new PlainPrivacyKeyset(KeyNumber.KEY_2, PRIVACY_ENC, PRIVACY_MAC))
                .setAuthenticationKeyset(new PlainAuthenticationKeyset(KeyNumber.KEY_1, false, ENC, macKey))
                .build();
    }

    @Test
    public void readerAuthenticatesAndReadsCredentialOverSecureMessaging() throws Exception {
        SeosConnection connection = installApplet();
        byte[] credential = new byte[300];
        for (int i = 0; i < credential.length; i++) {
            credential[i] = (byte) i;
        }
        // Personalization: create the ADF, write its keysets and the credential object.
        Session admin = connection.establishSession(new SessionParameters.Builder()
                .setSelection(Select.extendedSelectAdf(ADF))
                .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
                .build());
        AuthenticationKeysetFlags flags = new AuthenticationKeysetFlags.Builder().withContact(true)
                .withContactless(true).withOptional(false).build();
        assertEquals(CommandResult.Status.SUCCESS, admin.execute(Commands.putSeosObject(
                new PlainAuthenticationKeysetObject(KeyNumber.KEY_1, flags, ENC, MAC))).status());
        assertEquals(CommandResult.Status.SUCCESS, admin.execute(Commands.putSeosObject(new PlainPrivacyKeysetObject(
                KeyNumber.KEY_2, new PrivacyKeysetFlags.Builder().withContact(true)
                .withContactless(true).build(), PRIVACY_ENC, PRIVACY_MAC))).status());
        assertEquals(CommandResult.Status.SUCCESS, admin.execute(Commands.putSeosObject(
                new DataObject(CREDENTIAL_TAG, credential))).status());
        admin.close();

        Session reader = connection.establishSession(readerParameters(MAC));
        assertEquals(ADF, reader.selectionResult().selectedAdf());
        CommandResult<DataObject> read = reader.execute(Commands.getSeosObject(SeosObjects.dataObject(CREDENTIAL_TAG)));
        assertEquals(CommandResult.Status.SUCCESS, read.status());
        assertArrayEquals(credential, read.responseData().seosData());
        // A second secured command keeps both send sequence counters in step.
        assertArrayEquals(credential, reader.execute(
                Commands.getSeosObject(SeosObjects.dataObject(CREDENTIAL_TAG))).responseData().seosData());
        reader.close();

        try {
            connection.establishSession(readerParameters(ENC));
            fail("a wrong MAC key must not authenticate");
        } catch (SessionException expected) {
            assertEquals(SessionException.Phase.AUTHENTICATION, expected.getPhase());
        }
    }

    @Test
    public void authenticatedKeyExchangeWithAndWithoutTerminalPrivacyOpensSecureMessaging() throws Exception {
        SeosConnection connection = installApplet();
        EccKeyPairBc cardRoot = new EccKeyPairBc();
        EccKeyPairBc cardStatic = new EccKeyPairBc();
        EccKeyPairBc terminalRoot = new EccKeyPairBc();
        byte[] credential = Hex.decode("0102030405");
        Session admin = connection.establishSession(new SessionParameters.Builder()
                .setSelection(Select.extendedSelectAdf(ADF))
                .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
                .build());
        assertEquals(CommandResult.Status.SUCCESS, admin.execute(Commands.putSeosObject(new AkeKeysetObject(
                KeyNumber.KEY_3, new AuthenticationKeysetFlags.AkeBuilder().withContact(true).withContactless(true)
                        .build(), cardStatic.getPrivateKey(),
                AkeCertificate.create(cardStatic.getPublicKey(), cardRoot.getPrivateKey()),
                terminalRoot.getPublicKey()))).status());
        admin.execute(Commands.putSeosObject(new DataObject(CREDENTIAL_TAG, credential)));
        admin.close();

        for (boolean privacy : new boolean[]{true, false}) {
            SessionParameters.Builder parameters = new SessionParameters.Builder()
                    .setSelection(Select.selectAdf(ADF))
                    .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
                    .setAuthenticationKeyset(new AsymmetricAuthenticationKeysetImpl(KeyNumber.KEY_3, false,
                            terminalRoot.getPrivateKey(), cardRoot.getPublicKey(), new EccKeyPairBc(),
                            new EccKeyPairBc()));
            Session terminal = connection.establishSession(privacy ? parameters.build()
                    : parameters.disableTerminalPrivacy().build());
            CommandResult<DataObject> read = terminal.execute(
                    Commands.getSeosObject(SeosObjects.dataObject(CREDENTIAL_TAG)));
            assertArrayEquals(credential, read.responseData().seosData());
            terminal.close();
        }

        // The backend's way: an AKE with dynamic key encryption keys, then an offline script that
        // writes a symmetric keyset wrapped under them; a reader then authenticates with it.
        AuthenticatedKeyExchange exchange = new AuthenticatedKeyExchange(new AsymmetricAuthenticationKeysetImpl(
                KeyNumber.KEY_3, false, terminalRoot.getPrivateKey(), cardRoot.getPublicKey(), new EccKeyPairBc(),
                new EccKeyPairBc()), true);
        List<ApduResult> akeResults = new ArrayList<>();
        for (ApduCommand command : exchange.generateAkeChallenge()) {
            akeResults.add(new ApduResult(manager.unwrap(new RawCommandApdu(command.toBytes())).toBytes()));
        }
        SeosOfflineScript script = exchange.akeAuthenticatedScript(akeResults);
        script.addScriptCommand(Commands.putSeosObject(new PlainAuthenticationKeysetObject(KeyNumber.KEY_1,
                new AuthenticationKeysetFlags.Builder().withContact(true).withContactless(true).withOptional(false)
                        .build(), ENC, MAC)));
        for (ApduCommand command : script.generateScript()) {
            assertEquals(StatusWord.NO_ERROR,
                    new ApduResult(manager.unwrap(new RawCommandApdu(command.toBytes())).toBytes()).status());
        }
        Session reader = connection.establishSession(new SessionParameters.Builder()
                .setSelection(Select.selectAdf(ADF))
                .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
                .setAuthenticationKeyset(new PlainAuthenticationKeyset(KeyNumber.KEY_1, false, ENC, MAC))
                .build());
        assertArrayEquals(credential, reader.execute(
                Commands.getSeosObject(SeosObjects.dataObject(CREDENTIAL_TAG))).responseData().seosData());
        reader.close();

        // A terminal certificate that the card's root key did not sign is refused.
        try {
            connection.establishSession(new SessionParameters.Builder()
                    .setSelection(Select.selectAdf(ADF))
                    .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
                    .setAuthenticationKeyset(new AsymmetricAuthenticationKeysetImpl(KeyNumber.KEY_3, false,
                            new EccKeyPairBc().getPrivateKey(), cardRoot.getPublicKey(), new EccKeyPairBc(),
                            new EccKeyPairBc()))
                    .build());
            fail("a terminal certificate of another root must not authenticate");
        } catch (SessionException expected) {
            assertEquals(SessionException.Phase.AUTHENTICATION, expected.getPhase());
        }
    }

    @Test
    public void otpOfAKeyIsGeneratedOnTheElementAsTheOtpReaderAsksForIt() throws Exception {
        SeosConnection connection = installApplet();
        // The session OtpReader opens: extended select of the key's ADF, privacy key 0 disabled.
        Session session = connection.establishSession(new SessionParameters.Builder()
                .setSelection(Select.extendedSelectAdf(ADF))
                .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
                .build());
        session.execute(Commands.putSeosObject(new Otp.Builder().withCounter(0)
                .withSecret("12345678901234567890".getBytes("US-ASCII")).withFormat(OtpFormat.formatted(6)).build()));
        // RFC 4226 appendix D, counters 0 and 1.
        assertEquals("755224", session.execute(Commands.getSeosObject(SeosObjects.OTP_VALUE)).responseData().formatted());
        assertEquals("287082", session.execute(Commands.getSeosObject(SeosObjects.OTP_VALUE)).responseData().formatted());
        assertEquals(2, session.execute(Commands.getSeosObject(SeosObjects.OTP_COUNTER_VALUE)).responseData().counter());
    }

    @Test
    public void aFailedOpeningOrASelfClosedSessionReleasesTheSecureElement() throws Exception {
        boolean[] open = {false};
        SecureElementConnection element = (SecureElementConnection) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SecureElementConnection.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "open": open[0] = true; return null;
                        case "close": open[0] = false; return null;
                        case "isConnectionOpen": return open[0];
                        case "select": throw new IOException("no Seos applet");
                        default: return null;
                    }
                });
        SecureElementSessions plain = new SecureElementSessions(element);
        plain.setRetryParameters(10, 50);
        for (SecureElementSessions sessions : new SecureElementSessions[]{plain, new SeosSessionManager(element, () -> { })}) {
            // Each attempt finds the element free again, so it fails on the select, not as busy.
            for (int attempt = 0; attempt < 2; attempt++) {
                try {
                    sessions.openSession(readerParameters(MAC));
                    fail("the select fails");
                } catch (SecureElementConnectionException expected) {
                    assertFalse(open[0]);
                }
            }
        }

        // The wrapped session closes by itself first; closing the wrapper still releases the element.
        Session session = installApplet().establishSession(new SessionParameters.Builder()
                .setSelection(Select.extendedSelectAdf(ADF))
                .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0)).build());
        element.open();
        TrackedSession tracked = new TrackedSession(element, session);
        session.close();
        tracked.close();
        assertFalse(open[0]);
    }
}
