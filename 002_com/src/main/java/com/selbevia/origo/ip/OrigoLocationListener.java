package com.selbevia.origo.ip;

/**
 * Listener of identity positioning, registered on an {@link OrigoLocationHandle}.
 */
public interface OrigoLocationListener {
    /** Progress of deregistering identity positioning. */
    enum DeregistrationStatus {
        INITIATED,
        IN_PROGRESS,
        SUCCESS,
        FAILED
    }
}
