/*
 * Reports a failed personalization poll as a setup-personalize tracking event with HTTP status,
 * error status and poll count entries. The second constructor covers failures that have no
 * internal error code.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

import java.util.AbstractMap;

public class PollFailureEvent extends TrackingEvent {

    private static final String HTTP_STATUS_KEY = "HTTP status";
    private static final String STATUS_KEY = "Status";
    private static final String POLL_COUNT_KEY = "Poll count";

    public PollFailureEvent(int statusCode, InternalErrorCode errorCode, int pollCount) {
        // errorCode must not be null, since its name is read directly.
        super(KeyEvent.EventKind.SETUP_PERSONALIZE, new AbstractMap.SimpleEntry(HTTP_STATUS_KEY, statusCode), new AbstractMap.SimpleEntry(STATUS_KEY, errorCode.name()), new AbstractMap.SimpleEntry(POLL_COUNT_KEY, pollCount));
    }

    public PollFailureEvent(int statusCode, int pollCount) {
        // Status here is the integer 0, not a name string as in the other constructor.
        super(KeyEvent.EventKind.SETUP_PERSONALIZE, new AbstractMap.SimpleEntry(HTTP_STATUS_KEY, statusCode), new AbstractMap.SimpleEntry(STATUS_KEY, 0), new AbstractMap.SimpleEntry(POLL_COUNT_KEY, pollCount));
    }

}
