/*
 * A KEY_ISSUED tracking event whose metrics are a single immutable entry, KEY_COUNT_LABEL mapped
 * to 1. The entry is built once per instance and returned by getEventMetrics.
 */
package app.ble;

import java.util.Collections;
import java.util.Map;

public class KeyCountInfo extends TrackingEvent {

    public static final String KEY_COUNT_LABEL = "Key count";
    private final Map<String, ? extends Number> keyCountValues = createKeyCountValues();

    public KeyCountInfo() {
        super(KeyEvent.EventKind.KEY_ISSUED);
    }

    @Override
    public Map<String, ? extends Number> getEventMetrics() {
        return keyCountValues;
    }

    private Map<String, ? extends Number> createKeyCountValues() {
        return Collections.singletonMap(KEY_COUNT_LABEL, 1);
    }
}
