/*
 * Unchecked BLE connection failure that records whether it may be retried; the single-argument
 * constructor marks it retryable.
 */
package app.ble;

public class ConnectionException extends RuntimeException {
    private final boolean retryable;

    public ConnectionException(String msg) {
        this(msg, true);
    }

    public ConnectionException(String msg, boolean retryable){
        super(msg);
        this.retryable = retryable;
    }

    public boolean isRetryable(){
        return retryable;
    }
}
