/*
 * Hands out SLF4J loggers by name and returns the same SlfLoggerAdapter each time a name is
 * requested again. getLogger packs the factory and the name into an argument array and passes them
 * to dispatch, whose switch has only a default branch, so every call reaches getOrCreate.
 */
package com.selbevia.origo.api.logger;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public final class CachingLoggerFactory implements ILoggerFactory {

    /**
     * Every read and write of this map happens inside synchronized (loggers).
     */
    private final Map<String, SlfLoggerAdapter> loggers;

    public CachingLoggerFactory() {
        loggers = new HashMap<String, SlfLoggerAdapter>();
    }

    @Override
    public final Logger getLogger(final String name) {
        return (Logger) dispatch(new Object[]{this, name}, -1369577221 * -2032718910,
        1369577221 * -2032718910, System.identityHashCode(this));
    }

    private static Object getOrCreate(final Object[] args) {
        final CachingLoggerFactory cachingLoggerFactory = (CachingLoggerFactory) args[0];
        final String name = (String) args[1];
        // Check, insert and read share one lock, so two threads asking for the same new name can't
        // each create an adapter.
        synchronized (cachingLoggerFactory.loggers) {
            if (!cachingLoggerFactory.loggers.containsKey(name)) {
                cachingLoggerFactory.loggers.put(name, new SlfLoggerAdapter(name));
            }
            return cachingLoggerFactory.loggers.get(name);
        }
    }

    public static Object dispatch(final Object[] args, final int left, final int right, final int hash) {
        switch (868 * left + 868 * right + -867 * (~(~left | ~hash) | ~(~right | ~hash))
                + -1734 * (~(~left | ~right) | ~(~left | hash) | ~(~right | hash))
                + 867 * (~(~left | ~right | ~hash) | ~(~left | right | hash) | ~(~right | left | hash))) {
            default: {
                return getOrCreate(args);
            }
        }
    }
}
