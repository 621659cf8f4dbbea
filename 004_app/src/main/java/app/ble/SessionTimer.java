package app.ble;

/**
 * The four timeouts of a BLE reader session, each posted on the session's task queue and reported
 * to the listener with its {@link MessageType} and length: the connection timeout runs from the
 * opening until the reader's first packet, the fragment timeout between the fragments of one
 * message, the APDU timeout from the first sent fragment until the reader's answer is complete,
 * and the disconnection timeout after the session's last fragment until the link goes down.
 */
public class SessionTimer {

    public interface TimeoutListener<T> {
        void onTimeout(T type, long timeout);
    }

    private Timeout connection;
    private Timeout fragment;
    private Timeout apdu;
    private Timeout disconnection;

    public void start(TaskQueue queue, TimeoutListener<MessageType> listener, int connectionTimeout,
                      int disconnectionTimeout, int apduTimeout, int apduFragmentTimeout) {
        cancel();
        connection = new Timeout(queue, listener, MessageType.CONNECTION, connectionTimeout);
        disconnection = new Timeout(queue, listener, MessageType.DISCONNECTION, disconnectionTimeout);
        apdu = new Timeout(queue, listener, MessageType.APDU, apduTimeout);
        fragment = new Timeout(queue, listener, MessageType.FRAGMENT, apduFragmentTimeout);
    }

    /** Starts the connection timeout. */
    public void activate() {
        schedule(connection);
    }

    /** Stops the connection timeout: the reader has sent. */
    public void cancelTimeout() {
        cancel(connection);
    }

    /** Starts the wait for the next fragment of a message. */
    public void startReceiveTimeout() {
        schedule(fragment);
    }

    /** A packet arrived: the wait for the next fragment is over. */
    public void restart() {
        cancel(fragment);
    }

    /** Starts the wait for the reader's answer to the message being sent. */
    public void startTransmitTimeout() {
        schedule(apdu);
    }

    /** The reader's answer is complete. */
    public void cancelReceiveTimeout() {
        cancel(apdu);
    }

    /** Starts the wait for the link to go down after the session's last fragment. */
    public void startDisconnectTimeout() {
        schedule(disconnection);
    }

    /** Stops the disconnection timeout. */
    public void release() {
        cancel(disconnection);
    }

    /** Stops every timeout. */
    public void cancel() {
        cancel(connection);
        cancel(fragment);
        cancel(apdu);
        cancel(disconnection);
    }

    private static void schedule(Timeout timeout) {
        if (timeout != null) {
            timeout.queue.postAtTime(timeout, timeout.millis);
        }
    }

    private static void cancel(Timeout timeout) {
        if (timeout != null) {
            timeout.queue.removeCallbacks(timeout);
        }
    }

    private static final class Timeout implements Runnable {
        private final TaskQueue queue;
        private final TimeoutListener<MessageType> listener;
        private final MessageType type;
        private final long millis;

        Timeout(TaskQueue queue, TimeoutListener<MessageType> listener, MessageType type, long millis) {
            this.queue = queue;
            this.listener = listener;
            this.type = type;
            this.millis = millis;
        }

        @Override
        public void run() {
            listener.onTimeout(type, millis);
        }
    }
}
