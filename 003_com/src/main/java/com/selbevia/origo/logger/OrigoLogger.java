/*
 * Holds one slf4j logger factory for the whole process and hands it out from a static getter.
 */
package com.selbevia.origo.logger;

import com.selbevia.origo.api.logger.CachingLoggerFactory;

import org.slf4j.ILoggerFactory;

public class OrigoLogger {

    private static ILoggerFactory loggerFactory;

    private OrigoLogger() {
    }

    public static ILoggerFactory getLoggerFactory() {
        // The factory is created on the first call and returned unchanged afterwards.
        if (loggerFactory == null) {
            loggerFactory = new CachingLoggerFactory();
        }
        return loggerFactory;
    }
}
