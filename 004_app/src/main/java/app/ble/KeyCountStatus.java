/*
 * Builds a STARTED tracking event that carries the key count as one labelled entry.
 */
package app.ble;

import java.util.AbstractMap;

public class KeyCountStatus extends TrackingEvent {

    public static final String KEY_COUNT_LABEL = "Key count";

    public KeyCountStatus(int keyCount) {
        super(KeyEvent.EventKind.STARTED, new AbstractMap.SimpleEntry(KEY_COUNT_LABEL, keyCount));
    }

}
