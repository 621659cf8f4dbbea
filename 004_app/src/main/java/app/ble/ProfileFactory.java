/*
 * Supplies a SecureSession through createSession.
 */
package app.ble;

public interface ProfileFactory {
    SecureSession createSession();
}
