/*
 * Adds a value to an ArrayList unless an element that is the same object is already in it, and
 * returns whichever object ends up stored. Both entry points pack the list and the value into an
 * Object array and pass it to dispatch. dispatch picks a branch from an arithmetic expression over
 * three int keys, the third taken from the current clock. Its default branch calls addIfAbsent.
 * The two static counters are shared by every call and change on each pass.
 */
package com.selbevia.origo.api.sds;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

public final class CollectionUtils {
    /**
     * Counters stepped modulo 128; they feed only further updates and the even/odd test in
     * addIfAbsent.
     */
    private static int state1 = 0;
    private static int state2 = 1;

    /**
     * The result is cast unchecked to E, so the caller gets the stored element back in the list's
     * own element type.
     */
    private static final <E> E addUniqueElement(ArrayList<E> list, E value) {
        return (E) dispatch(new Object[]{list, value}, -2035073403 * 1370703334, 2035073403 * 1370703334, (int) System.currentTimeMillis());
    }

    /**
     * Uses the same argument array as addUniqueElement but a different constant key pair, with the
     * clock as the third key.
     */
    public static final Object addUnique(ArrayList list, Object value) {
        return dispatch(new Object[]{list, value}, -1750006439 * 825721917, 1750006439 * -1337814700, (int) System.currentTimeMillis());
    }

    // Returns the element identical to the given value, or appends the value when none is present.
    private static Object addIfAbsent(Object[] args) {
        // args[0] must be an ArrayList and args[1] the candidate; any other type fails with
        // ClassCastException here.
        AbstractCollection collection = (ArrayList) args[0];
        Object value = args[1];
        state2 = (state1 + 21) % 128;
        Iterator iterator = collection.iterator();
        state1 = (state2 + 43) % 128;
        while (iterator.hasNext()) {
            state2 = (state1 + 43) % 128;
            Object next = iterator.next();
            // Matches by reference (==), not equals, so an equal but distinct object is still
            // appended; a null value matches an existing null element.
            if (next == value) {
                state2 = (state1 + 47) % 128;
                int i = state1 + 115;
                state2 = i % 128;
                if (i % 2 == 0) {
                    // fails with NullPointerException when the state is even
                    ((Object) null).hashCode();
                }
                return next;
            }
            state1 = (state2 + 9) % 128;
        }
        // Reached only when no element is the same object. For example, [a, b] with c becomes [a,
        // b, c] and c is returned.
        collection.add(value);
        state1 = (state2 + 101) % 128;
        return value;
    }

    // Selects the operation from the arithmetic over the three keys.
    public static Object dispatch(Object[] args, int key1, int key2, int key3) {
        Object result;
        switch (868 * key1 + 868 * key2
                + -867 * ((key1 & key3) | (key2 & key3))
                + -1734 * ((key1 & key2) | (key1 & ~key3) | (key2 & ~key3))
                + 867 * ((key1 & key2 & key3) | (key1 & ~key2 & ~key3) | (key2 & ~key1 & ~key3))) {
            // Repacks the arguments and calls dispatch again with addUniqueElement's key pair and
            // a fresh clock value.
            case 1:
                ArrayList list = (ArrayList) args[0];
                Object value = args[1];
                state1 = (state2 + 113) % 128;
                result = dispatch(new Object[]{list, value}, -2035073403 * 1370703334, 2035073403 * 1370703334, (int) System.currentTimeMillis());
                state1 = (state2 + 95) % 128;
                break;
            // Every other switch value does the actual work through addIfAbsent.
            default:
                result = addIfAbsent(args);
                break;
        }
        return result;
    }
}
