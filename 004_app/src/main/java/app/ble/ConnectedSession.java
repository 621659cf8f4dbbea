/*
 * Session variant for the connected state in which received fragments, ready responses and abort
 * requests do nothing. The only action it takes is asking the session timer to start the
 * disconnect timeout once an end of transaction arrives.
 */
package app.ble;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Session implementation that ignores fragments, responses and abort requests.
 */

public class ConnectedSession extends AbstractSession {
    private static final Logger LOG = LoggerFactory.getLogger(ConnectedSession.class);

    public ConnectedSession(SessionListener connectSessionListener,
                            ApduFragmenter apduFragmenter,
                            ProfileFactory profileFactory,
                            TaskQueue taskScheduler,
                            ConnectionParams connectionParams,
                            FragmentAssembler sessionConfig,
                            FragmentQueue fragmentQueue,
                            SessionTimer callback) {
        super(connectSessionListener, apduFragmenter, profileFactory, taskScheduler, connectionParams, sessionConfig, fragmentQueue, callback);


    }

    @Override
    public void onFragmentReceived(ApduFragment fragment) {

    }

    @Override
    public void onEotReceived() {
        // This is the sole callback in this class with an effect, so an end of transaction is the
        // one event that moves this session on.
        getCallback().startDisconnectTimeout();
    }

    @Override
    public void onResponseReady(byte[] key, byte[] data) {

    }

    @Override
    public void sendAbort() {

    }
}
