/*
 * Wraps a Seos session and the secure element connection it runs on, so the two close together and
 * no command reaches a closed session. Each of execute, reSelect and selectionResult calls
 * checkOpen before delegating to the wrapped session. The wrapper counts as open only while its
 * own flag is set and the wrapped session also reports open. close clears the flag and then closes
 * the session before the connection.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.SessionBase;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuardedSession implements Session, SessionBase {
    private static final Logger log = LoggerFactory.getLogger(GuardedSession.class);
    private final SecureElementConnection connection;
    private final Session session;
    /**
     * Set true at construction and cleared only by close; it is never set back.
     */
    private boolean open;

    public GuardedSession(SecureElementConnection connection, Session session) {
        this.connection = connection;
        this.session = session;
        this.open = true;
    }

    /**
     * Throws ApiException with API_SESSION_CLOSED when either this wrapper was closed or the
     * wrapped session reports itself closed.
     */
    private void checkOpen() {
        if (!isSessionOpen()) {
            throw new ApiException(InternalErrorCode.API_SESSION_CLOSED);
        }
    }

    @Override
    public <T> CommandResult<T> execute(Command<T> command) {
        checkOpen();
        return session.execute(command);
    }

    @Override
    public void reSelect(SessionParameters sessionParameters) throws SessionException {
        checkOpen();
        session.reSelect(sessionParameters);
    }

    @Override
    public SelectionResult selectionResult() {
        checkOpen();
        return session.selectionResult();
    }

    @Override
    public void close() {
        // The flag is cleared before closing the wrapped session and connection, so a second
        // close does nothing and the connection is closed at most once, even when the inner
        // session has already closed by itself.
        if (open) {
            open = false;
            session.close();
            connection.close();
        }
    }

    @Override
    public boolean isOpen() {
        // Delegates so that both interfaces report the same state.
        return isSessionOpen();
    }

    @Override
    public boolean isSessionOpen() {
        // If the wrapped session closes on its own, this reports closed, yet the connection stays
        // open until close is called.
        return open && session.isOpen();
    }

}
