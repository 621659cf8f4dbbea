/*
 * Runs a readback task through the task runner, straight away when the network monitor reports
 * connectivity, or otherwise after registering for a network callback and running it from
 * onNetworkAvailable. Both public entry points go through scheduleWhenNetworkReady. Only the extra
 * path is throttled, using lastReadbackTime, which holds when the last task was started and is
 * reset to 0 if starting it throws. The scheduler passes itself to the task factory as the
 * MobileKeysCallback, so completion and failure of the task are only logged here.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadbackScheduler implements NetworkAvailableListener, MobileKeysCallback {

    private static final Logger LOG = LoggerFactory.getLogger(ReadbackScheduler.class);
    /**
     * Throttle window for extra readbacks, in milliseconds.
     */
    private static final long READBACK_WINDOW_MS = 5000;
    private final TaskRunner taskRunner;
    private final ConnectivityListener networkMonitor;
    private final SecureElementSessions sessions;
    /**
     * Starts at 0, so with a real clock the first extra request is never seen as recent.
     */
    private long lastReadbackTime = 0;

    public ReadbackScheduler(TaskRunner taskRunner, ConnectivityListener networkMonitor, SecureElementSessions sessions) {
        this.taskRunner = taskRunner;
        this.networkMonitor = networkMonitor;
        this.sessions = sessions;
    }

    public void scheduleReadbackNow() {
        LOG.debug("Scheduling readback immediately");
        scheduleWhenNetworkReady();
    }

    public void scheduleExtraReadback() {
        // Example: with the last start at 10000 and now at 13000, the gap is 3000, below 5000, so
        // the request is ignored; at 15000 the gap is 5000, not below 5000, so it runs.
        if (!isReadbackRecent()) {
            LOG.debug("Scheduling extra readback");
            scheduleWhenNetworkReady();
        } else {
            LOG.debug("Extra readback already scheduled recently. Ignoring.");
        }
    }

    private void scheduleWhenNetworkReady() {
        if (networkMonitor.isNetworkAvailable()) {
            runReadback();
        } else {
            LOG.debug("Network was not available during readback. Waiting for network...");
            networkMonitor.register(this);
        }
    }

    private void runReadback() {
        try {
            // The time is stamped before the task runs, so a request made while the task is
            // running already counts as recent.
            lastReadbackTime = currentTimeMillis();
            taskRunner.runTask(new CallbackTaskFactory(sessions, this));
        } catch (Exception e) {
            // Clearing the stamp means a failed start does not block the next extra readback.
            lastReadbackTime = 0;
            LOG.error("Unexpected exception while executing readback task", e);
        }
    }

    @Override
    public void onNetworkAvailable() {
        LOG.debug("Network became available. Performing readback.");
        runReadback();
        // Registration is dropped only after the readback has been started.
        networkMonitor.unregister();
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        LOG.debug("Readback completed");
    }

    @Override
    public void handleMobileKeysTransactionFailed(MobileKeysException exception) {
        LOG.warn("Readback failed", exception);
    }

    /**
     * Public and not final, so a subclass can supply its own clock to the throttle check.
     */
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    private boolean isReadbackRecent() {
        return currentTimeMillis() - lastReadbackTime < READBACK_WINDOW_MS;
    }

}
