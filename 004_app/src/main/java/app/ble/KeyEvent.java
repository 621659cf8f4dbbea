/*
 * Describes a reported key event through its kind, a free-form data map and numeric metrics.
 * EventKind lists the possible kinds, and each kind carries a readable label.
 */
package app.ble;

import java.util.Map;

public interface KeyEvent {

    EventKind getEventType();

    Map<String, Object> getEventData();

    Map<String, ? extends Number> getEventMetrics();

    enum EventKind {
        UNLOCK("Unlock"),
        UNLOCK_FAILED("Unlock failed"),
        KEY_ISSUED("Key issued"),
        KEY_REVOKED("Key revoked"),
        KEY_UPDATED("Key updated"),
        CORRUPT_ENCRYPTION_KEY("Corrupt encryption key"),
        STARTED("Started"),
        PERSONALIZATION("Personalization"),
        PERSONALIZATION_FAILED("Personalization failed"),
        SETUP_INIT("Setup INIT"),
        SETUP_CDM("Setup CDM"),
        SETUP_AKE_1("Setup AKE Challenge"),
        SETUP_AKE_2(""),
        SETUP_AKE_OVERFLOW("Setup AKE Overflow"),
        SETUP_PERSONALIZE("Setup PERSONALIZE"),
        FILE_SYSTEM_PROTECTION_FAILED("Filesystem protection failed"),
        ;

        /**
         * Matches the constant name exactly, e.g. "KEY_ISSUED" rather than the label "Key issued";
         * an unknown name throws IllegalArgumentException.
         */
        public static EventKind fromName(String name) {
            return Enum.valueOf(EventKind.class, name);
        }

        private final String label;

        EventKind(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

}
