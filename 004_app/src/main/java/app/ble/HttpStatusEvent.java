/*
 * Builds tracking events for HTTP responses during setup. The setup step index picks the event
 * kind. The HTTP status code and the error code's enum name, or 0 when no code is given, are
 * stored as properties through TrackingEvent's entry constructor.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

import java.util.AbstractMap;

public class HttpStatusEvent extends TrackingEvent {
    private static final int maxSetupIndex = 2;

    private static final String statusKey = "Status";
    private static final String httpStatusKey = "HTTP status";

    public HttpStatusEvent(int statusCode, int index, InternalErrorCode result) {
        super(setupStatusFor(index),
                new AbstractMap.SimpleEntry<>(httpStatusKey, statusCode),
                new AbstractMap.SimpleEntry<String, Object>(statusKey, result.name())
        );
    }

    public HttpStatusEvent(int statusCode, int index) {
        super(setupStatusFor(index),
                new AbstractMap.SimpleEntry<>(httpStatusKey, statusCode),
                new AbstractMap.SimpleEntry<String, Object>(statusKey, 0)
        );
    }

    private static KeyEvent.EventKind setupStatusFor(int index) {
        // Every index above 2, for example 5, maps to the one overflow kind instead of forming a
        // name.
        if (index > maxSetupIndex) {
            return KeyEvent.EventKind.SETUP_AKE_OVERFLOW;
        }

        // Indexes 0 to 2 become SETUP_AKE_0 to SETUP_AKE_2 by name; a negative index such as -1
        // gives a name containing a minus sign, which no enum constant can have, so valueOf throws
        // IllegalArgumentException.
        return KeyEvent.EventKind.valueOf("SETUP_AKE_" + index);
    }
}
