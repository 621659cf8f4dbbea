package com.selbevia.origo.ip.helper;

import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode;
import com.selbevia.origo.ip.OrigoLocationErrorCodes;
import com.selbevia.origo.ip.OrigoLocationListener;

import java.util.EnumSet;
import java.util.Set;

/**
 * The identity positioning service state that the sync, credential and deregistration jobs report
 * to: whether the service runs and which actions are still pending.
 * A revoked or cleared pass, an error that stops positioning or a finished deregistration stop
 * the service.
 */
public class OrigoServiceHelper {

    /** What the backend said of the positioning pass. */
    public enum PassStatus {
        UPDATED,
        REVOKED,
        INVALID_DATE_TIME_DETECTED,
        CLEAR_EXISTING_IP_DATA
    }

    /** The jobs the service runs. */
    public enum ActionType {
        LOCATION_DATA_SYNC,
        CREDENTIAL_UPDATE,
        DEREGISTRATION
    }

    /** Told by the retry timers to try again, or that the retries are used up. */
    public interface ServiceCallback {
        void onRetry();

        void onRetriesExhausted();
    }

    public interface HelperCallback extends ServiceCallback {
    }

    /** A sync job: asked to sync, told when a sync failed. */
    public interface ServiceStateListener {
        void onSyncRequested();

        void onSyncFailed();
    }

    private final Set<ActionType> pendingActions = EnumSet.noneOf(ActionType.class);
    private boolean started;
    private boolean running;

    public synchronized void start() {
        started = true;
        running = true;
    }

    public synchronized void stop() {
        running = false;
        started = false;
        pendingActions.clear();
    }

    /** Starts again if the service was running. */
    public synchronized void restart() {
        if (running) {
            stop();
            start();
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized boolean isStopped() {
        return !started && !running;
    }

    public synchronized void updatePassStatus(PassStatus status) {
        if (status == PassStatus.REVOKED || status == PassStatus.CLEAR_EXISTING_IP_DATA) {
            stop();
        }
    }

    public void notifyPassStatus(PassStatus status) {
        updatePassStatus(status);
    }

    public synchronized void performAction(ActionType action) {
        pendingActions.add(action);
    }

    public void notifyAction(ActionType action) {
        performAction(action);
    }

    public void notifyDeregistration(ActionType action) {
        performAction(action);
    }

    public synchronized void completeAction(ActionType action) {
        pendingActions.remove(action);
    }

    public void onActionCompleted(ActionType action) {
        completeAction(action);
    }

    /** An error that stops positioning. */
    public synchronized void reportError(OrigoLocationErrorCodes error) {
        stop();
    }

    public void reportLocationError(OrigoLocationErrorCodes error) {
        reportError(error);
    }

    public synchronized void notifyDeregistrationStatus(OrigoLocationListener.DeregistrationStatus status,
                                                        OrigoMobileKeysApiErrorCode errorCode) {
        if (status == OrigoLocationListener.DeregistrationStatus.SUCCESS) {
            stop();
        }
        completeAction(ActionType.DEREGISTRATION);
    }
}
