/*
 * Generic single-method callback that receives one result value.
 */
package app.ble;

public interface ResultCallback<TCallbackObject> {
    void onResult(TCallbackObject result);
}
