package com.assaabloy.mobilekeys.api.filelogger;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches one logger per name for the life of the process; entries are never removed.
 */
public class Log4keysFactory {

    private static final Map<String, Log4KeysLogger> loggerMap = new HashMap<>();

    private Log4keysFactory() {}

    /**
     * Method for creating a file logger. The filelogger class passed
     * in should be the one calling the method.
     *
     * @param clazz the callers class
     * @return Log4KeysLogger
     */
    public static Log4KeysLogger getLogger(Class<?> clazz) {
        return getLogger(clazz.getName());
    }

    /**
     * Gets the logger with specified name. If no logger with given name exists,
     * a new logger is created.
     *
     * @param name name of the logger
     * @return Log4KeysLogger
     */
    public static Log4KeysLogger getLogger(String name) {
        // The map is locked for both the lookup and the insert, so two threads asking for the same
        // name get the same logger.
        synchronized (loggerMap) {
            if (!loggerMap.containsKey(name)) {
                Object logger;
                try {
                    // The logger is created through a reflectively resolved, cached constructor
                    Object cached = ReflectionCache.methodCache.get(-48523684);
                    Constructor<?> constructor;
                    if (cached != null) {
                        constructor = (Constructor<?>) cached;
                    } else {
                        constructor = ((Class<?>) ReflectionCache.lookupClass((char) Color.argb(0, 0, 0, 0),
                                339 + TextUtils.indexOf("", "", 0),
                                47 - ExpandableListView.getPackedPositionType(0L)))
                                .getDeclaredConstructor(String.class);
                        ReflectionCache.methodCache.put(-48523684, constructor);
                    }
                    // Creation failures surface as the constructor's own exception rather than a
                    // wrapped reflection exception.
                    logger = constructor.newInstance(name);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    // Rethrows the unwrapped cause unchecked, so nothing is stored in the map when
                    // creation fails.
                    throw sneakyThrow(cause != null ? cause : e);
                }
                loggerMap.put(name, (Log4KeysLogger) logger);
            }
            return loggerMap.get(name);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
