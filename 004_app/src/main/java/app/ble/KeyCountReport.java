/*
 * A tracking event of kind KEY_REVOKED whose only metric is "Key count" with the fixed value -1.
 * The map is built once per instance and cannot be modified.
 */
package app.ble;

import java.util.Collections;
import java.util.Map;

public class KeyCountReport extends TrackingEvent {

    public static final String KEY_COUNT_LABEL = "Key count";
    private final Map<String, ? extends Number> counts = createCounts();

    public KeyCountReport() {
        super(KeyEvent.EventKind.KEY_REVOKED);
    }

    @Override
    public Map<String, ? extends Number> getEventMetrics() {
        return counts;
    }

    private Map<String, ? extends Number> createCounts() {
        return Collections.singletonMap(KEY_COUNT_LABEL, -1);
    }
}
