package app.ble;

/**
 * Runtime exception for client code.
 */
public class ClientRuntimeException extends RuntimeException {

    public ClientRuntimeException(String message) {
        super(message);
    }
}
