package app.ble;

public interface ConnectionParams {
    /**
     * With PRIORITY_NONE, GattConnector2 skips both the session state change and the priority
     * request.
     */
    int PRIORITY_NONE = -1;
    int PRIORITY_DEFAULT = 0;
    int PRIORITY_HIGH = 1;

    int getConnectionPriority();

    /**
     * Returns {@code true} if MTU should be set, {@code false} otherwise.
     *
     * @return {@code true} if MTU should be set, {@code false} otherwise.
     */
    boolean shouldNegotiateMtu();

    /**
     * Returns connection timeout.
     *
     * @return connection timeout.
     */
    int getConnectionTimeout();

    /**
     * Returns disconnection timeout.
     *
     * @return disconnection timeout.
     */
    int getDisconnectionTimeout();

    /**
     * Returns APDU response timeout.
     *
     * @return APDU timeout.
     */
    int getApduTimeout();

    /**
     * Returns timeout for receiving a single APDU fragment.
     *
     * @return Timeout for a single APDU Fragment to get received.
     */
    int getApduFragmentTimeout();
    /**
     * Returns byte array representation of the EOT payload.
     *
     * @return array of bytes.
     */
    byte[] getEotPayload();

    boolean autoConnect();

    int transportFlags();

    int physicalFlags();

    enum ConnectTiming {
        DISABLED,
        BEFORE_CONNECTED,
        AFTER_CONNECTED
        ;
        /**
         * Enum.valueOf throws IllegalArgumentException for an unknown name and
         * NullPointerException for null.
         */
        public static ConnectTiming stageFromName(String name) {
            return ConnectTiming.valueOf(ConnectTiming.class, name);
        }

    }
}
