/*
 * Wraps a Seos session together with the secure element connection it runs on, so closing the
 * session also releases the connection. Commands, reselection and selection queries reach the
 * delegate only while both the wrapper's flag and the delegate report open. Otherwise they throw
 * ApiException with API_SESSION_CLOSED.
 */
package app.ble;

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

public class TrackedSession implements Session, SessionBase {

    private static final Logger LOG = LoggerFactory.getLogger(TrackedSession.class);
    private final SecureElementConnection connection;
    private final Session delegate;
    /**
     * Only cleared by close, so a closed wrapper never counts as open again even if the delegate
     * still does.
     */
    private boolean open;

    public TrackedSession(SecureElementConnection connection, Session delegate) {
        this.connection = connection;
        this.delegate = delegate;
        this.open = true;
    }

    @Override
    public <T> CommandResult<T> execute(Command<T> command) {
        ensureOpen();
        return delegate.execute(command);
    }

    @Override
    public void reSelect(SessionParameters sessionParameters) throws SessionException {
        ensureOpen();
        delegate.reSelect(sessionParameters);
    }

    @Override
    public SelectionResult selectionResult() {
        ensureOpen();
        return delegate.selectionResult();
    }

    @Override
    public void close() {
        if (open) {
            // The flag is cleared first, so any later close call does nothing.
            open = false;
            try {
                // The delegate is only closed if it still reports open.
                if (delegate.isOpen()) {
                    delegate.close();
                }
            } finally {
                // Runs in finally, so the connection is released even if closing the delegate
                // throws.
                connection.close();
            }
        }
    }

    @Override
    public boolean isOpen() {
        return isSessionOpen();
    }

    @Override
    public boolean isSessionOpen() {
        // Both parts must be true. A delegate that closed by itself also makes the wrapper report
        // closed, although close still has to run to release the connection.
        return open && delegate.isOpen();
    }

    private void ensureOpen() {
        if (!isSessionOpen()) {
            LOG.warn("Verify session inactive: Secure element session is not open, throwing API exception");
            throw new ApiException(InternalErrorCode.API_SESSION_CLOSED);
        }
    }
}
