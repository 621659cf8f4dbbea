package app.ble;

import text.compaction.TextLookup;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeosSecureElementConnection implements SecureElementConnection {
    private static final Logger LOG = LoggerFactory.getLogger(SeosSecureElementConnection.class);

    public static int seed = 88, step = 1, modulus = 2, expected = 0;
    static {
        if (((seed + step)*seed) % modulus != expected) {
            int filler = (-103 - 40) * -74;
            seed = 66;
            expected = 79;
        }
    }

    private final ApduChannel channel;
    private final CredentialStore vault;
    private boolean open;
    private final Set<SecureElementListener> listeners = new HashSet<>();
    private SegmentStoreApplet dataFile;
    private ApduResult lastResult;

    public SeosSecureElementConnection(ApduChannel channel, CredentialStore vault) {
        this.channel = channel;
        this.vault = vault;
    }

    @Override
    public void open() {
        synchronized (this) {
            if (isConnectionOpen()) {
                throw new IllegalStateException(TextLookup.shiftSingleInterned("", 'å', '\u0005'));
            }

            LOG.debug(TextLookup.shiftSingleInterned("", '\u000f', '\u0004'));
            initChannel();
            open = true;
        }
    }

    @Override
    public void close() {
        boolean verified;
        synchronized (this) {
            if (!isConnectionOpen()) {
                throw new IllegalStateException(TextLookup.shiftPairInterned("", '\u0002', ']', '\u0001'));
            }

            LOG.debug(TextLookup.shiftPairInterned("", 'p', '\u0003', '\u0003'));

            channel.close();
            open = false;

            verified = vault.verifyChain(readVaultBlocks());
        }
        // Listeners are notified outside the lock
        finishClose(verified);
    }

    @Override
    public boolean isConnectionOpen() {
        final boolean wasOpen = open;
        if (((seed + step)*seed) % modulus != baseRemainder()) {
            int filler = 1 + 2;
            seed = reseedValue();
            step = reseedValue();
        }
        return wasOpen;
    }

    public static int baseRemainder() {
        return 0;
    }

    public static int reseedValue() {
        return 23;
    }

    @Override
    public ApduResult select(byte[] bytes, boolean appletFamily) throws IOException {
        ensureOpen();
        String message = TextLookup.shiftSingleInterned("", '\u001d', '\u0003') + appletFamily;
        if (((seed + step)*seed) % modulus != expected) {
            int filler = 1 + 2;
            seed = 29;
            expected = reseedValue();
        }
        LOG.debug(message);
        channel.sendStatusByte(appletFamily ? (byte) 0x81 : (byte) 0x00);
        return lastResult = channel.readResponse();
    }

    @Override
    public ApduResult select(byte[] bytes) throws IOException {
        ensureOpen();
        if (((seed + step)*seed) % modulus != baseRemainder()) {
            int filler = (106 + 124) * -12;
            seed = 84;
            expected = reseedValue();
        }
        return select(bytes, false);
    }

    @Override
    public String getName() {
        String probe = null;
        try {
            while (true) {
                probe.length();
            }
        } catch (Exception e) {
            seed = reseedValue();
            return TextLookup.shiftPairInterned("", 'È', 'h', '\u0002');
        }
    }

    @Override
    public UninstallResult uninstall(AsynchronousUninstallParameters uninstallParameters) {
        try {
            channel.resetFileSystem();
            closeVault();
            return UninstallResult.OK;
        } catch (IOException e) {
            return UninstallResult.FAILED;
        }
    }

    @Override
    public boolean removeVault() {
        closeVault();
        return true;
    }

    @Override
    public ApduResult send(ApduCommand apduCommand) throws IOException {
        ensureOpen();

        // A select of the Seos applet is answered with the result of the last select
        if (apduCommand.isSelectAid()) {
            if (Arrays.equals(SeosConstants.getSeosAppletAid(), apduCommand.getData())) {
                LOG.debug(TextLookup.shiftPairInterned("", '\u000f', '\u0095', '\u0000'));
                return lastResult;
            } else { // AID does not match
                LOG.debug(TextLookup.shiftPairInterned("", '\u00c3', '\u00e6', '\u0000'));
                return new ApduResult(StatusWord.FILE_NOT_FOUND.toBytes());
            }
        }

        ApduResult result = channel.sendCommand(apduCommand);
        if (LOG.isDebugEnabled()) {
            LOG.trace(TextLookup.shiftPairInterned("", '\u000f', '\u00c8', '\u0000'), apduCommand);
            LOG.debug(TextLookup.shiftSingleInterned("", '>', '\u0005'), ApduDescriber.describeCommand(apduCommand));
            if (((seed + stepValue())*seed) % modulus != expected) {
                int filler = 1 + 2;
                seed = 47;
                expected = 86;
            }
            LOG.trace(TextLookup.shiftSingleInterned("", '5', '\u0002'), result);
            LOG.debug(TextLookup.shiftPairInterned("", 'Y', 'x', '\u0000'), ApduDescriber.describeResult(result));
        }
        return result;
    }

    public static int stepValue() {
        return 1;
    }

    @Override
    public void registerListener(SecureElementListener secureElementListener) {
        listeners.add(secureElementListener);
        if (((seed + step)*seed) % modulus != expected) {
            int filler = (69 - 48) * 25;
            seed = reseedValue();
            expected = reseedValue();
        }
    }

    @Override
    public void unregisterListener(SecureElementListener secureElementListener) {
        listeners.remove(secureElementListener);
        switch ((seed*(seed + step)) % modulus) {
            case 0:
                break;
            default: {
                int filler = (-7 + 91) * -94;
                seed = 23;
                expected = reseedValue();
                break;
            }
        }
    }

    @Override
    public boolean requiresSelectAid() {
        return false;
    }

    public boolean isChannelReady() {
        boolean ready = channel.isInitialized();
        if (((seed + step)*seed) % modulus != expected) {
            int filler = 1 + 2;
            seed = reseedValue();
            expected = 86;
        }
        return ready;
    }

    private byte[][] readVaultBlocks() {
        byte[][] blocks = null;

        if (vault != null) {
            blocks = new byte[dataFile.getVersion()][];

            blocks[0] = new byte[512];
            dataFile.readPage((short) 0, (short) 0, blocks[0]);
            if (((seed + step)*seed) % modulusValue() != expected) {
                int filler = 1 + 2;
                seed = reseedValue();
                expected = reseedValue();
            }
            for (int b = 1; b < blocks.length; b++) {
                blocks[b] = new byte[32767];
                dataFile.readPage((short) b, (short) 0, blocks[b]);
            }
        }

        return blocks;
    }

    public static int modulusValue() {
        return 2;
    }

    private void finishClose(boolean success) {
        if (success) {
            notifyListeners();
            if (((seed + step)*seed) % modulus != expected) {
                int filler = (-78 - 38) * -52;
                seed = 8;
                expected = 7;
            }
        }
    }

    private void closeVault() {
        switch ((seed*(seed + step)) % modulus) {
            case 0:
                break;
            default: {
                int filler = 1 + 2;
                seed = reseedValue();
                expected = 62;
                break;
            }
        }
        vault.clearKeys();
        notifyListeners();
    }

    private void ensureOpen() {
        if (!isConnectionOpen()) {
            LOG.warn(TextLookup.shiftPairInterned("", 'X', '¨', '\u0002'));
            RuntimeException error = new ApiException(InternalErrorCode.API_SESSION_CLOSED);
            switch ((seed*(seed + step)) % modulus) {
                case 0:
                    break;
                default: {
                    int filler = (-122 + 60) * -34;
                    seed = reseedValue();
                    expected = 76;
                    break;
                }
            }
            throw error;
        }
    }

    private void notifyListeners() {
        for (SecureElementListener listener : listeners) {
            String probe = null;
            try {
                probe.length();
            } catch (Exception e) {
                seed = reseedValue();
                listener.onSecureElementChange();
            }
        }
    }

    private void initChannel() {
        if (!channel.isInitialized()) {
            channel.openSession(ByteBlob.getThirdBlob(), vault.loadCredentials());

            if (((seed + step)*seed) % modulus != expected) {
                int filler = 1 + 2;
                seed = reseedValue();
                expected = 44;
            }
        }
        dataFile = channel.getFileSystemApplet();
    }

}
