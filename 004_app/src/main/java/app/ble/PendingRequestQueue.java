package app.ble;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.AbstractQueue;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Queue;

/**
 * A single-element-queue for storing a single pending request (command sequence, URL and HTTP method) on-disk.
 *
 * The data is kept in the shared preferences file named by {@link PendingRequestQueue#PREFS_NAME}.
 */
public class PendingRequestQueue extends AbstractQueue<KeyIdentifier> implements Queue<KeyIdentifier> {

    public static final String PREFS_NAME = "";

    public static final String COMMAND_KEY = "outgoing.command";
    public static final String URL_KEY = "outgoing.url";
    public static final String HTTP_METHOD_KEY = "outgoing.httpMethod";
    private final Context context;

    /**
     * Hook a queue up to the target context
     */
    public PendingRequestQueue(Context context) {
        this.context = context;
    }

    @Override
    public Iterator<KeyIdentifier> iterator() {
        if (isEmpty()) {
            return Collections.<KeyIdentifier>emptyList().iterator();
        } else {
            return Arrays.asList(peek()).iterator();
        }
    }

    /**
     * Returns the number of elements in this queue.
     *
     * @return number of elements in this queue.
     */
    @Override
    public int size() {
        return sharedPreferences().getString(COMMAND_KEY, null) == null ? 0 : 1;
    }

    /**
     * Inserts a pending request into the queue. Only one can be stored at any given time
     *
     * @param sequence to store
     * @throws IllegalArgumentException if command sequence is null
     */
    @Override
    public boolean offer(KeyIdentifier sequence) {
        if (sequence == null) {
            throw new IllegalArgumentException("Command sequence can not be null");
        }

        if (!isEmpty()) {
            return false;
        }

        sharedPreferences().edit()
                .putString(COMMAND_KEY, sequence.getKeyReference())
                .putString(URL_KEY, sequence.getSerialNumber())
                .putString(HTTP_METHOD_KEY, sequence.getKeyType().toString())
                .commit();

        return true;
    }

    /**
     * Retrieves and removes the head of this queue, or returns null if this queue is empty.
     *
     * @return the head of this queue, or null if this queue is empty.
     */
    @Override
    public KeyIdentifier poll() {
        KeyIdentifier res = peek();

        if (res != null) {
            sharedPreferences().edit()
                    .remove(COMMAND_KEY)
                    .remove(URL_KEY)
                    .commit();
        }

        return res;
    }

    /**
     * Retrieves, but does not remove, the head of this queue,
     * or returns null if this queue is empty.
     *
     * @return the head of this queue, or null if this queue is empty.
     */
    @Override
    public KeyIdentifier peek() {
        String sequence = sharedPreferences().getString(COMMAND_KEY, null);
        String url = sharedPreferences().getString(URL_KEY, null);
        String method = sharedPreferences().getString(HTTP_METHOD_KEY, null);

        if (sequence != null) {
            return new KeyIdentifier(url, sequence, HttpTransport.HttpMethod.fromName(method));
        }
        return null;
    }

    /**
     * Removes all of the elements from this collection (optional operation).
     * The collection will be empty after this method returns.
     *
     */
    @Override
    public void clear() {
        sharedPreferences().edit().clear().commit();
    }

    /**
     * Return the persistent shared preferences depending on the target context
     *
     * @return SharedPreferences
     */
    public SharedPreferences sharedPreferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
