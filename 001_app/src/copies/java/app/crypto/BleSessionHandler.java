/*
 * Passes every collaborator to the base class and does nothing on fragment, ready and frame
 * events; when the session ends it only starts the fourth timer from the shared timers.
 */
package app.crypto;

public class BleSessionHandler extends AbstractSessionHandler {
    public BleSessionHandler(DeviceAdapter deviceAdapter, SessionCrypto crypto, SessionEndListener sessionEndListener, TaskScheduler2 scheduler, QueueTimeoutConfig queueTimeouts, SessionTimers timers, BleSessionCallbacks callbacks, QueueManager command) {
        super(deviceAdapter, crypto, sessionEndListener, scheduler, queueTimeouts, timers, callbacks, command);
    }

    @Override
    public void onFragmentsReady(byte[] packet1, byte[] packet2) {
        // EMPTY
    }

    @Override
    public void onReady() {
        // EMPTY
    }

    @Override
    public void onFrameReceived(Frame frame) {
        // EMPTY
    }

    @Override
    public void onSessionEnd() {
        getTimers().scheduleFourth();
    }

    @Override
    public boolean isAuthenticated() {
        // Always reports the session as not authenticated.
        return false;
    }
}
