package app.crypto;

/** The device's network connection, as the SDK watches it. */
public interface Channel {
    /** Whether the network is connected now. */
    boolean isOpen();

    /** Starts watching; the listener is started each time the network comes up. */
    void setListener(Startable listener);

    /** Stops watching. */
    void closeChannel();
}
