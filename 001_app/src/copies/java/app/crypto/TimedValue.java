/*
 * Immutable pair of a value and a timestamp. The value may be null and is stored by reference.
 */
package app.crypto;

public final class TimedValue<T> {

    private final T value;
    private final long timestamp;

    public TimedValue(T value, long timestamp) {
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
