/*
 * Tracker that only writes its callbacks to an SLF4J logger: progress and sent events at info
 * level, event kinds and messages at debug level, and reset does nothing.
 */
package app.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingEventListener implements Tracker
{

    private static final Logger log = LoggerFactory.getLogger(LoggingEventListener.class);

    @Override
    public void onReset() {

    }

    @Override
    public void onProgress(String envPlain, int keyCount) {
        log.info("Startup event, environment: {}, keyCount {}", envPlain, keyCount);
    }

    @Override
    public void onEvent(KeyEvent.EventKind era) {
        log.debug("Starting event timer for event type {}", era);
    }

    @Override
    public void onEventDetails(KeyEvent evt) {
        // Only the event kind's label is logged, not the event's entries.
        log.info("Send event {}", evt.getEventType().getLabel());
    }

    @Override
    public void onMessage(String message) {
        log.debug("Set environment: {}", message);
    }

}
