/*
 * Lazily creates a CachingLoggerFactory on the first getLoggerFactory call, then returns that same
 * stored instance on every later call.
 */
package com.selbevia.origo.logger;

import com.selbevia.origo.api.logger.CachingLoggerFactory;

import org.slf4j.ILoggerFactory;

public class OrigoLogger {

    private static ILoggerFactory loggerFactory;

    private OrigoLogger() {
    }

    public static ILoggerFactory getLoggerFactory() {
        if (loggerFactory == null) {
            loggerFactory = new CachingLoggerFactory();
        }
        return loggerFactory;
    }
}
