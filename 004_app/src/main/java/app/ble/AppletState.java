package app.ble;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javacard.framework.JCSystem;
import javacard.framework.SystemException;

/**
 * Transient memory of the runtime: arrays made through JCSystem are remembered by the event that
 * clears them (reset or deselect) and zeroed when that event happens.
 */
public class AppletState {
    private final Set<Object> clearOnReset = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
    private final Set<Object> clearOnDeselect = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    public byte checksum(Object o) {
        if (clearOnDeselect.contains(o)) {
            return JCSystem.CLEAR_ON_DESELECT;
        }
        if (clearOnReset.contains(o)) {
            return JCSystem.CLEAR_ON_RESET;
        }
        return JCSystem.NOT_A_TRANSIENT_OBJECT;
    }

    /** Zeroes every live array of the given event. */
    public void applyMode(byte event) {
        for (Object o : Arrays.asList(setOf(event).toArray())) {
            if (o instanceof byte[]) {
                Arrays.fill((byte[]) o, (byte) 0);
            } else if (o instanceof short[]) {
                Arrays.fill((short[]) o, (short) 0);
            } else if (o instanceof boolean[]) {
                Arrays.fill((boolean[]) o, false);
            } else if (o instanceof Object[]) {
                Arrays.fill((Object[]) o, null);
            }
        }
    }

    public boolean[] readFlagArray(short size, byte event) {
        return store(new boolean[size], event);
    }

    public byte[] readByteArray(short size, byte event) {
        return store(new byte[size], event);
    }

    public short[] readShortArray(short size, byte event) {
        return store(new short[size], event);
    }

    public Object[] readObjectArray(short size, byte event) {
        return store(new Object[size], event);
    }

    private <T> T store(T array, byte event) {
        setOf(event).add(array);
        return array;
    }

    private Set<Object> setOf(byte event) {
        switch (event) {
            case JCSystem.CLEAR_ON_RESET:
                return clearOnReset;
            case JCSystem.CLEAR_ON_DESELECT:
                return clearOnDeselect;
            default:
                SystemException.throwIt(SystemException.ILLEGAL_VALUE);
                return null;
        }
    }
}
