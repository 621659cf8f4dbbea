package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.ArrayList;
import java.util.List;

/** A filter over statistics items: maps each item to itself, a replacement, or null to drop it. */
public interface ItemFilter<T> {

    T convert(T item);

    void reset();

    /** Items that {@link #convert} keeps, in order. */
    default Iterable<T> filter(Iterable<T> items) {
        return ItemUtils.mapNonNull(this, items);
    }

    final class ItemUtils {
        private ItemUtils() {
        }

        public static <T> List<T> mapNonNull(ItemFilter<T> filter, Iterable<? extends T> items) {
            List<T> kept = new ArrayList<>();
            for (T item : items) {
                T converted = filter.convert(item);
                if (converted != null) {
                    kept.add(converted);
                }
            }
            return kept;
        }
    }
}
