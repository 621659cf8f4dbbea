/*
 * Kinds of session diagnostic messages, each carrying a display label.
 */
package app.ble;

/**
 * Type of message related with session routine diagnostics.
 */
public enum MessageType {
    APDU("APDU"),
    FRAGMENT("fragment"),
    CONNECTION("connection"),
    DISCONNECTION("disconnection");

    public final String label;

    public static MessageType parse(String action) {
        // Matches constant names, not labels: parse("FRAGMENT") works, parse("fragment") throws
        // IllegalArgumentException.
        return Enum.valueOf(app.ble.MessageType.class, action);
    }

    private MessageType(String label) {
        this.label = label;
    }
}
