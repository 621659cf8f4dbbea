package app.crypto;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureElementReaderSession implements ReaderSession {

    private static final Logger LOG = LoggerFactory.getLogger(SecureElementReaderSession.class);

    private final SecureElementConnection connection;

    private boolean open;

    public SecureElementReaderSession(SecureElementConnection connection, byte[] appId, boolean persistentAppInstance) throws IOException {
        this.connection = connection;
        connection.select(appId, persistentAppInstance);
        this.open = true;
    }

    private void checkOpen() {
        if (!isSessionOpen()) {
            throw new IllegalStateException(ObfuscatedStrings.decodeWithKey("", '\u00bf', '\u009d', '\u0001'));
        }
    }

    @Override
    public ApduResult process(ApduCommand apduCommand) {
        checkOpen();
        try {
            return connection.send(apduCommand);
        } catch (Exception e) {
            return new ApduResult(StatusWord.UNKNOWN.toBytes());
        }
    }

    @Override
    public void close() {
        if (open) {
            if (connection.isConnectionOpen()) {
                connection.close();
            }
            open = false;
        }
    }

    @Override
    public boolean isSessionOpen() {
        return open && connection.isConnectionOpen();
    }
}
