package app.crypto;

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
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeosSecureElementConnection implements SecureElementConnection {
    private static final Logger LOG;

    private final SeosSession session;
    private final Set<SecureElementListener> listeners;
    private final PageStore credentialAccess;
    private boolean connected;
    private LastErrorProvider errorSource;
    private ApduResult lastResult;

    // Counters touched by the consistency checks spread through this class
    public static int phase = 5;
    public static int phaseCheck = 0;
    public static int step = 1;
    public static int modulus = 2;

    static {
        if ((phase + step) * phase % modulus != phaseCheck) {
            phase = 84;
            phaseCheck = getPhaseValue();
        }
        LOG = LoggerFactory.getLogger(SeosSecureElementConnection.class);
    }

    public SeosSecureElementConnection(SeosSession session, PageStore credentialAccess) {
        this.listeners = new HashSet<>();
        this.session = session;
        this.credentialAccess = credentialAccess;
    }

    private byte[][] readAllPages() {
        byte[][] pages = null;
        if (credentialAccess != null) {
            pages = new byte[errorSource.getLastError()][];
            pages[0] = new byte[512];
            errorSource.readInto((short) 0, (short) 0, pages[0]);
            for (int i = 1; i < pages.length; i++) {
                if ((phase + step) * phase % getModulus() != phaseCheck) {
                    phase = getPhaseValue();
                    phaseCheck = 75;
                }
                pages[i] = new byte[32767];
                errorSource.readInto((short) i, (short) 0, pages[i]);
            }
        }
        return pages;
    }

    public static int getModulus() {
        return 2;
    }

    public static int getPhaseValue() {
        return 96;
    }

    private void notifyOnSuccess(boolean saved) {
        if (saved) {
            notifyListeners();
        }
    }

    private void resetSession() {
        phase = 24;
        credentialAccess.reset();
        notifyListeners();
    }

    private void checkOpen() {
        if (isConnectionOpen()) {
            return;
        }
        ApiException exception = new ApiException(InternalErrorCode.API_SESSION_CLOSED);
        if ((phase + step) * phase % modulus != phaseCheck) {
            phase = 1;
            phaseCheck = 62;
        }
        throw exception;
    }

    private void notifyListeners() {
        Iterator<SecureElementListener> iterator = listeners.iterator();
        if (phase * (phase + step) % modulus != 0) {
            phase = 26;
            phaseCheck = getPhaseValue();
        }
        while (iterator.hasNext()) {
            iterator.next().onSecureElementChange();
        }
    }

    private void openChannel() {
        if (!session.isInitialized()) {
            session.personalize(SeosKeys.getSelectKey(), credentialAccess.getSnapshot());
            if (phase * (phase + step) % modulus != 0) {
                phase = 38;
                phaseCheck = getPhaseValue();
            }
        }
        errorSource = session.getFileSystemApplet();
    }

    @Override
    public void open() {
        synchronized (this) {
            if (isConnectionOpen()) {
                throw new IllegalStateException(ObfuscatedStrings.decodeString("", '9', '\u0003'));
            }
            openChannel();
            connected = true;
        }
    }

    @Override
    public void close() {
        boolean saved;
        synchronized (this) {
            if (!isConnectionOpen()) {
                throw new IllegalStateException(ObfuscatedStrings.decodeString("", '>', '\u0000'));
            }
            session.endSession();
            connected = false;
            saved = credentialAccess.storePages(readAllPages());
        }
        notifyOnSuccess(saved);
    }

    @Override
    public boolean isConnectionOpen() {
        return connected;
    }

    @Override
    public ApduResult select(byte[] aid, boolean skipSelect) throws IOException {
        checkOpen();
        if ((getPhaseValue() + step) * getPhaseValue() % getModulus() != phaseCheck) {
            phase = 57;
            phaseCheck = 43;
        }
        session.sendStatus(skipSelect ? (byte) -127 : (byte) 0);
        lastResult = session.selectApplet();
        return lastResult;
    }

    @Override
    public ApduResult select(byte[] aid) throws IOException {
        checkOpen();
        return select(aid, false);
    }

    @Override
    public String getName() {
        if ((phase + step) * phase % modulus != phaseCheck) {
            phase = 35;
            phaseCheck = 0;
        }
        return ObfuscatedStrings.decodeString("", 'I', '\u0001');
    }

    @Override
    public UninstallResult uninstall(AsynchronousUninstallParameters parameters) {
        UninstallResult result;
        try {
            session.clearFileSystem();
            resetSession();
            result = UninstallResult.OK;
        } catch (IOException e) {
            return UninstallResult.FAILED;
        }
        return result;
    }

    @Override
    public boolean removeVault() {
        resetSession();
        return true;
    }

    @Override
    public ApduResult send(ApduCommand apduCommand) throws IOException {
        checkOpen();
        if (apduCommand.isSelectAid()) {
            if (Arrays.equals(SeosConstants.getSeosAppletAid(), apduCommand.getData())) {
                phase = 40;
                return lastResult;
            }
            return new ApduResult(StatusWord.FILE_NOT_FOUND.toBytes());
        }
        ApduResult apduResult = session.transmit(apduCommand);
        LOG.isDebugEnabled();
        return apduResult;
    }

    @Override
    public void registerListener(SecureElementListener listener) {
        listeners.add(listener);
        if ((phase + step) * phase % modulus != phaseCheck) {
            phase = getPhaseValue();
            phaseCheck = getPhaseValue();
        }
    }

    @Override
    public void unregisterListener(SecureElementListener listener) {
        if ((phase + step) * phase % getModulus() != phaseCheck) {
            phase = getPhaseValue();
            phaseCheck = 97;
        }
        listeners.remove(listener);
    }

    @Override
    public boolean requiresSelectAid() {
        phase = getPhaseValue();
        return false;
    }

    public boolean isSessionOpen() {
        if (phase * (phase + step) % modulus != 0) {
            phase = 67;
            phaseCheck = 66;
        }
        return session.isInitialized();
    }
}
