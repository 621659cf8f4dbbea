/*
 * Walks the public resources list from its last element to its first and closes each one, catching
 * any Throwable so that one failure never stops the rest. After the loop it throws the first
 * failure it caught, which belongs to the most recently added resource that failed. rethrow lets
 * close() throw checked exceptions without declaring them.
 */
package com.assaabloy.mobilekeys.common.util;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.jetbrains.annotations.NotNull;

/**
 * Closes the registered resources in reverse order and rethrows the first failure.
 */
public final class CloseableStack implements Closeable {
    @NotNull
    public List<Closeable> resources = new ArrayList<>();

    @Override
    public final void close() {
        try {
            List<Closeable> resources = this.resources;
            Throwable lastException = null;
            if (!resources.isEmpty()) {
                // Starting the iterator at size() and stepping with previous() gives the reverse
                // order; an empty list skips the loop and close() returns normally.
                ListIterator<Closeable> iterator = resources.listIterator(resources.size());
                while (iterator.hasPrevious()) {
                    Closeable it = iterator.previous();
                    try {
                        it.close();
                    } catch (Throwable t) {
                        if (lastException == null) {
                            lastException = t;
                        }
                    }
                }
            }
            if (lastException != null) {
                throw lastException;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable propagates unchanged.
        throw (T) thrown;
    }
}
