/*
 * Fixed-capacity ring buffer: items are appended until capacity is reached, and after that each
 * new item overwrites the oldest slot.
 */
package com.assaabloy.mobilekeys.api.ble.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CircularArray<T> {
    private final List<T> array;
    private final int size;

    private int position = 0;

    public CircularArray(int size) {
        this.size = size;
        this.array = new ArrayList<>(size);
    }

    public void add(T item) {
        if (position == array.size()) {
            array.add(item);
        } else {
            array.set(position, item);
        }
        // Size must be positive or this modulo throws. With size 3, adding a, b, c, d leaves [d,
        // b, c] with position 1, so get() returns slot order, not arrival order.
        position = (position + 1) % size;
    }

    public List<T> get() {
        return Collections.unmodifiableList(array);
    }
}
