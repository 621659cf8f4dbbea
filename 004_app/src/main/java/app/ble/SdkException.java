/*
 * Checked exception carrying a message and, optionally, an underlying cause.
 */
package app.ble;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
