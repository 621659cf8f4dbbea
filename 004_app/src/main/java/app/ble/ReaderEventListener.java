/*
 * Declares callbacks for connect, disconnect and failure, each given the Peripheral involved.
 */
package app.ble;

public interface ReaderEventListener {

    void onConnected(Peripheral lockControl);

    void onDisconnected(Peripheral lockControl);

    void onFailed(Peripheral e);

}
