/*
 * Callback for resets, staged progress, event kinds, event details and messages.
 */
package app.ble;

public interface Tracker {
    void onReset();

    void onProgress(String stage, int progress);

    void onEvent(KeyEvent.EventKind eventKind);

    void onEventDetails(KeyEvent keyEvent);

    void onMessage(String message);
}
