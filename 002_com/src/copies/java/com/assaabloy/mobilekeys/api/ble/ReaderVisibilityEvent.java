package com.assaabloy.mobilekeys.api.ble;

import android.view.KeyEvent;

import com.loader.cache.ReflectiveBridge;

import java.lang.reflect.Method;

/**
 * Event which is posted when readers are appearing or disappearing or being updated.
 */
public class ReaderVisibilityEvent {

    private final ReaderVisibilityEventType eventType;
    private final Reader reader;

    private static final byte[] encodedBytes = new byte[]{

    };

    private static final int decodeKey = 43;

    enum ReaderVisibilityEventType {
        READER_APPEARED, READER_UPDATED, READER_DISAPPEARED
    }

    public static ReaderVisibilityEvent readerAppeared(final Reader reader) {
        return new ReaderVisibilityEvent(ReaderVisibilityEventType.READER_APPEARED, reader);
    }

    public static ReaderVisibilityEvent readerUpdated(final Reader reader) {
        return new ReaderVisibilityEvent(ReaderVisibilityEventType.READER_UPDATED, reader);
    }

    public static ReaderVisibilityEvent readerDisappeared(final Reader reader) {
        return new ReaderVisibilityEvent(ReaderVisibilityEventType.READER_DISAPPEARED, reader);
    }

    ReaderVisibilityEvent(final ReaderVisibilityEventType eventType, final Reader reader) {
        this.eventType = eventType;
        this.reader = reader;
    }

    /**
     * Reader which is either appearing or disappearing, or possibly reader which has been updated.
     * @return A {@link Reader}
     */
    Reader getReader() {
        return reader;
    }

    /**
     * Returns event type (appeared, updated or disappeared) for this object.
     * @return Appeared, updated or disappeared event type.
     */
    ReaderVisibilityEventType getEventType() {
        return eventType;
    }

    // Looks up a method reflectively (cached by key) and invokes it with the given value.
    public static int invokeReflectiveCheck(final Object value) {
        try {
            try {
                Object[] args = {value};
                Object cached = ReflectiveBridge.methodCache.get(1007947838);
                Object target;
                if (cached != null) {
                    target = cached;
                } else {
                    Class loadedClass = (Class) ReflectiveBridge.loadClass(19 - (android.os.Process.myTid() >> 22),
                            (char) (1 + android.os.Process.getGidForName("")), 1316 + KeyEvent.getDeadChar(0, 0));
                    byte seed = (byte) 0;
                    byte seedCopy = (byte) seed;
                    Method method = loadedClass.getMethod(decodeString(seed, seedCopy, (byte) seedCopy), Object.class);
                    ReflectiveBridge.methodCache.put(1007947838, method);
                    target = method;
                }
                return (Integer) ((Method) target).invoke(null, args);
            } catch (Throwable throwable) {
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw throwable;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Builds a string from the encoded byte table, starting at the given seeds.
    private static String decodeString(final int valueSeed, final byte indexSeed, final short lengthSeed) {
        int index = 3 - 2 * indexSeed;
        byte[] data = encodedBytes;
        int position = 0;
        int last = 1 - 2 * lengthSeed;
        int value = 99 - 4 * valueSeed;
        byte[] result = new byte[last];
        last--;
        int base = 0;
        int delta = 0;
        int state;
        if (data == null) {
            base = index;
            delta = value;
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state != 0) {
                result[position] = (byte) value;
                if (position++ == last) {
                    return new String(result, 0);
                }
                base = value;
                index++;
                delta = data[index];
                state = 0;
                continue;
            }
            value = base + delta;
            state = 1;
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
