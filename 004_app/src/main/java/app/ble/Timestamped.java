package app.ble;

/**
 * Object wrapper that keeps object with timestamp. Immutable.
 */
public final class Timestamped<T> {

    /**
     * Only the reference is final; a mutable value can still change.
     */
    private final T value;
    /**
     * Stored as given; this class fixes no unit or clock.
     */
    private final long timestamp;

    /**
     * Default constructor.
     *
     * @param value wrapped value.
     * @param timestamp timestamp of the value.
     */
    public Timestamped(T value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public T getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
