package app.ble;

/**
 * Interface that defines listener for session events.
 */

public interface SessionListener {
    /**
     * Method invoked on connection.
     */

    void onConnected();

    /**
     * Method invoked on session status change.
     * @param status Status of session.
     */

    void onStatusChanged(int status);

    /**
     * Method invoked when fragment has been sent.
     * @param sentFragment Representation of sent fragment.
     */

    void onFragmentSent(byte[] sentFragment);

    /**
     * Method invoked when fragment has been received.
     * @param receivedFragment Representation of received fragment.
     */

    void onFragmentReceived(byte[] receivedFragment);

    /**
     * Method invoked when APDU message has been received.
     * @param receivedApdu APDU blob.
     */

    void onApduReceived(byte[] receivedApdu);

    /**
     * Method invoked on disconnection.
     * @param status Status of ending message.
     * @param closingDelay Closing delay.
     */

    void onDisconnectRequested(MessageType status, long closingDelay);
}
