/*
 * Builds a setup-initialization tracking event carrying an HTTP status code and a status value,
 * each as a key/value entry handed to TrackingEvent.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

import java.util.AbstractMap;

public class HttpStatusDetails extends TrackingEvent {

    private static final String HTTP_STATUS_KEY = "HTTP status";
    private static final String STATUS_KEY = "Status";

    public HttpStatusDetails(final int httpStatusCode,
                             final InternalErrorCode errorCode) {

        // The status entry holds the error code's enum name.
        super(KeyEvent.EventKind.SETUP_INIT,
                new AbstractMap.SimpleEntry<>(HTTP_STATUS_KEY, httpStatusCode),
                new AbstractMap.SimpleEntry<>(STATUS_KEY, errorCode.name())
        );
    }

    public HttpStatusDetails(final int httpStatusCode) {

        // With no error code given, the status entry is the integer 0 instead of a name.
        super(KeyEvent.EventKind.SETUP_INIT,
                new AbstractMap.SimpleEntry<>(HTTP_STATUS_KEY, httpStatusCode),
                new AbstractMap.SimpleEntry<>(STATUS_KEY, 0)
        );
    }

}
