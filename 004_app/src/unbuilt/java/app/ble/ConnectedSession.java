package app.ble;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Session implementation that ignores fragments, responses and abort requests.
 */

public class ConnectedSession extends BaseSession {
    private static final Logger LOG = LoggerFactory.getLogger(ConnectedSession.class);

    public ConnectedSession(SessionListener connectSessionListener,
                            ApduFragmenter apduFragmenter,
                            ProfileFactory profileFactory,
                            TaskQueue taskScheduler,
                            ConnectionParams connectionParams,
                            SessionConfig sessionConfig,
                            FragmentQueue fragmentQueue,
                            ConnectionCallback callback) {
        super(connectSessionListener, apduFragmenter, profileFactory, taskScheduler, connectionParams, sessionConfig, fragmentQueue, callback);


    }

    @Override
    public void onFragment(ApduFragment fragment) {

    }

    @Override
    public void onUnexpectedEot() {
        getCallback().notifyUnexpectedEot();
    }

    @Override
    public void onResponseReady(byte[] key, byte[] data) {

    }

    @Override
    public void sendAbort() {

    }
}
