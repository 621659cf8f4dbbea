package com.assaabloy.mobilekeys.api.filelogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SDK's named logger (made by {@link Log4keysFactory}): trace, debug, info, warn and error
 * with slf4j's "{}" message formatting, written through the slf4j logger of the same name.
 */
public class Log4KeysLogger {
    private final Logger delegate;

    public Log4KeysLogger(String name) {
        this.delegate = LoggerFactory.getLogger(name);
    }

    public String getName() { return delegate.getName(); }

    public void trace(String msg) { delegate.trace(msg); }
    public void trace(String format, Object arg) { delegate.trace(format, arg); }
    public void trace(String format, Object arg1, Object arg2) { delegate.trace(format, arg1, arg2); }
    public void trace(String format, Object... args) { delegate.trace(format, args); }
    public void trace(String msg, Throwable t) { delegate.trace(msg, t); }

    public void debug(String msg) { delegate.debug(msg); }
    public void debug(String format, Object arg) { delegate.debug(format, arg); }
    public void debug(String format, Object arg1, Object arg2) { delegate.debug(format, arg1, arg2); }
    public void debug(String format, Object... args) { delegate.debug(format, args); }
    public void debug(String msg, Throwable t) { delegate.debug(msg, t); }

    public void info(String msg) { delegate.info(msg); }
    public void info(String format, Object arg) { delegate.info(format, arg); }
    public void info(String format, Object arg1, Object arg2) { delegate.info(format, arg1, arg2); }
    public void info(String format, Object... args) { delegate.info(format, args); }
    public void info(String msg, Throwable t) { delegate.info(msg, t); }

    public void warn(String msg) { delegate.warn(msg); }
    public void warn(String format, Object arg) { delegate.warn(format, arg); }
    public void warn(String format, Object arg1, Object arg2) { delegate.warn(format, arg1, arg2); }
    public void warn(String format, Object... args) { delegate.warn(format, args); }
    public void warn(String msg, Throwable t) { delegate.warn(msg, t); }

    public void error(String msg) { delegate.error(msg); }
    public void error(String format, Object arg) { delegate.error(format, arg); }
    public void error(String format, Object arg1, Object arg2) { delegate.error(format, arg1, arg2); }
    public void error(String format, Object... args) { delegate.error(format, args); }
    public void error(String msg, Throwable t) { delegate.error(msg, t); }
}
