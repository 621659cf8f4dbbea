/*
 * Holds a statistics event with a fixed type and a mutable map of named attributes filled from the
 * constructor's entries. Reads of the type and the attributes go through the static dispatchEvent,
 * which gets the event in a one-element array and picks a private helper from its three integer
 * arguments. Every helper advances the static counters flowState and flowKey, which all instances
 * share. The merge helper copies entries from the shared DEFAULT_ATTRIBUTES map but never
 * overwrites a key that already holds a non-null value.
 */
package com.selbevia.origo.statistics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BasicMelEvent implements StatisticsMelEvent {

    private final EventType eventType;
    /**
     * Returned as is by the attribute reader, not copied, so a caller that changes the map changes
     * this event.
     */
    private final Map<String, Object> attributes = new HashMap<>();
    // Counters updated on every access; they decide which branches run
    private static int flowState = 0;
    private static int flowKey = 1;

    /**
     * Entries are put in order, so a later entry with the same key replaces an earlier one; a null
     * varargs array throws NullPointerException in the loop.
     */
    public BasicMelEvent(StatisticsMelEvent.EventType type, Map.Entry<String, Object>... attributes) {
        this.eventType = type;
        
        for (Map.Entry<String, Object> attribute : attributes) {
            this.attributes.put(attribute.getKey(), attribute.getValue());
        }
    }

    /**
     * The attribute map starts empty.
     */
    public BasicMelEvent(StatisticsMelEvent.EventType type) {
        this.eventType = type;
    }
    
    public final void prepare() {
        // Passes this event, two constant products that wrap in int arithmetic, and the identity
        // hash code; dispatchEvent folds all three into one selector.
        dispatchEvent(new Object[]{this}, -274320297 * 1507374857, 274320297 * -397883333, System.identityHashCode(this));
    }

    private static Object readAttributes(Object[] objArr) {
        BasicMelEvent basicMelEvent = (BasicMelEvent) objArr[0];
        int i = 2 % 2;
        int i2 = flowKey;
        int i3 = -57;
        int i4 = -i3;
        // The xor and the shifted and together add 57 to flowKey: with flowKey 1 this gives 56 + 2
        // = 58, so flowState becomes 58 and the even sum takes the default branch.
        int i5 = (i2 ^ -i3) + ((i2 & i4) << 1);
        flowState = i5 % 128;
        Map map;
        switch (i5 % 2 != 0 ? 1 : 0) {
            case 1:
                map = basicMelEvent.attributes;
                try {
                    int i6 = 97 / 0;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                // Both branches load the same field, so the result does not depend on the
                // counters.
                map = basicMelEvent.attributes;
                break;
        }
        return map;
    }

    private static Object readEventType(Object[] objArr) {
        BasicMelEvent basicMelEvent = (BasicMelEvent) objArr[0];
        int i = 2 % 2;
        // Subtracting ~0x33 adds 52, and the next step subtracts 1, so flowState becomes (flowKey
        // + 51) % 128; from flowKey 1 that is 52.
        int i2 = flowKey - (~(0x33 & ~0) & (0x33 | 0xffffffff));
        int i3 = -1;
        int i4 = (i2 & i3) + (i2 | i3);
        flowState = i4 % 128;
        int i5 = i4 % 2;
        EventType eventType = basicMelEvent.eventType;
        int i6 = flowState;
        int i7 = -15;
        // This adds 15, so flowKey becomes (flowState + 15) % 128; from 52 that gives 67.
        int i8 = ((i6 | -i7) << 1) - (i6 ^ -i7);
        flowKey = i8 % 128;
        int i9 = i8 % 2;
        return eventType;
    }

    @Override
    public final EventType getEventType() {
        // The result is cast to EventType, so these constants must steer dispatchEvent to the
        // helper that returns the stored type.
        return (EventType) dispatchEvent(new Object[]{this}, -1163172895 * 2110692670, 1163172895 * 216169757, System.identityHashCode(this));
    }

    // Copies the shared default attributes that this event does not carry yet
    private static Object mergeDefaultAttributes(Object[] objArr) {
        BasicMelEvent basicMelEvent = (BasicMelEvent) objArr[0];
        int i = 2 % 2;
        // The parity of flowState + 109 picks the branch; each branch checks whether the defaults
        // are empty.
        int i1 = flowState + 109;
        flowKey = i1 % 128;
        merge:
        {
            switch (i1 % 2 == 0 ? 0 : 1) {
                case 1:
                    if (DEFAULT_ATTRIBUTES.isEmpty()) {
                        // With no defaults the loop is skipped and only the final counter update
                        // runs, so attributes stay as they were.
                        break merge;
                    }
                    break;
                default: {
                    boolean empty = DEFAULT_ATTRIBUTES.isEmpty();
                    int notEmpty;
                    try {
                        ((Object) null).hashCode();
                        notEmpty = !empty ? 1 : 0;
                    } catch (Throwable th) {
                        throw th;
                    }
                    if (notEmpty == 0) {
                        break merge;
                    }
                    break;
                }
            }
            int i2 = flowState;
            int i3 = ~(i2 & 0x6d) & (i2 | 0x6d);
            int i4 = -((i2 & 0x6d) << 1);
            // The xor plus the doubled and add 109 to flowState. Both branches below create the
            // same iterator.
            int i5 = (i3 & -i4) + (i3 | -i4);
            flowKey = i5 % 128;
            Iterator iterator;
            if (i5 % 2 == 0) {
                iterator = DEFAULT_ATTRIBUTES.entrySet().iterator();
                try {
                    int i6 = 67 / 0;
                } catch (Throwable th) {
                    throw th;
                }
            } else {
                iterator = DEFAULT_ATTRIBUTES.entrySet().iterator();
            }
            int i7 = flowState;
            int i8 = i7 & 0x69;
            int i9 = i7 | 0x69;
            int i10 = ((i8 | i9) << 1) - (i8 ^ i9);
            flowKey = i10 % 128;
            while (iterator.hasNext()) {
                int i11 = flowState;
                int i12 = -25;
                int i13 = (i11 ^ -i12) + ((i11 & -i12) << 1);
                flowKey = i13 % 128;
                Map.Entry entry = (Map.Entry) iterator.next();
                // Keys this event already holds keep their values, but a key mapped to null is
                // replaced. For example, with a→1 set and defaults a→2 and b→3, the result is a→1
                // and b→3.
                basicMelEvent.attributes.putIfAbsent((String) entry.getKey(), entry.getValue());
                if (i13 % 2 == 0) {
                    try {
                        int i14 = 65 / 0;
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                int i15 = flowState;
                int i16 = ~123;
                // The two steps add 124 and then subtract 1, so flowKey becomes (flowState + 123)
                // % 128. flowState does not change inside the loop, so every pass computes the
                // same values.
                int i17 = ((i15 | -i16) << 1) - (i15 ^ -i16);
                int i18 = (i17 & -1) + (i17 | -1);
                flowKey = i18 % 128;
            }
        }
        int i19 = flowKey;
        int i20 = (i19 ^ 0x4b | i19 & 0x4b) << 1;
        int i21 = -(~(i19 & 0x4b) & (i19 | 0x4b));
        // The shifted or minus the xor equals flowKey + 75, which becomes the new flowState. The
        // helper always returns null, so a caller must not use the result.
        int i22 = (i20 & i21) + (i20 | i21);
        flowState = i22 % 128;
        return null;
    }

    @Override
    public final Map<String, Object> getAttributes() {
        // The map returned is the event's own field, so changes made through it show up in later
        // reads.
        return (Map) dispatchEvent(new Object[]{this}, 322689539 * -318330376, -322689539 * -318330376, System.identityHashCode(this));
    }

    // Selects the action from the combined arguments: 1 reads the event type, 2 merges defaults, anything else reads the attributes
    public static Object dispatchEvent(Object[] args, int _i0, int _i1, int _i2) {
        // The products and sums wrap in int arithmetic, and any selector other than 1 or 2 falls
        // to the attribute reader.
        switch (-563 * _i0 + 565 * _i1 + -564 * (~_i0 | ~(~_i1 | ~_i2) | ~(_i1 | _i2)) + 1128 * ~(~_i0 | _i1 | _i2)
                + 564 * (~(~_i0 | ~_i2) | ~(_i0 | _i1))) {
            case 1:
                return readEventType(args);
            case 2:
                return mergeDefaultAttributes(args);
            default:
                return readAttributes(args);
        }
    }
}
