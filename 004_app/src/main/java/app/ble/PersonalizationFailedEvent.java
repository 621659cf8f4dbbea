/*
 * Builds a personalization-failed tracking event from an API exception. The event carries the
 * exception's full printed stack trace and its error code name as detail entries, and a fixed
 * metric counting one failure.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;

public class PersonalizationFailedEvent extends TrackingEvent {

    private static final String STATUS_KEY = "Status";
    private static final String DETAILS_KEY = "Details";
    private static final String FAILED_COUNT_KEY = "Personalization failed count";

    public PersonalizationFailedEvent(ApiException e) {
        // A null exception gives empty strings for both the details and the status entries.
        super(KeyEvent.EventKind.PERSONALIZATION_FAILED, new AbstractMap.SimpleEntry(DETAILS_KEY, stackTraceOf(e)), new AbstractMap.SimpleEntry(STATUS_KEY, e != null ? e.getErrorCode().name() : ""));
    }

    private static String stackTraceOf(Exception e) {
        if (e == null) {
            return "";
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        return writer.toString();
    }

    @Override
    public Map<String, ? extends Number> getEventMetrics() {
        // Every instance reports a count of 1 under the failed-count key.
        return Collections.singletonMap(FAILED_COUNT_KEY, 1);
    }

}
