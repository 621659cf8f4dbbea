package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.Map;

/**
 * A statistics event: its category and its attributes (name to value), as StatisticsEvent3 and
 * BasicEvent build them and the reporters, filters and loggers of this package read them.
 */
public interface StatisticsEvent2 {
    Category getType();

    Map<String, Object> getAttributes();

    /** The category an event is counted under. */
    enum Category {
        ERROR,
        DEVICE,
        INT_EVENT,
        EMPTY_EVENT,
        VALUE_EVENT,
        STATE_A,
        STATE_C,
        STATE_D,
        STATE_F,
        STATE_Q,
        OTHER,
        EXCEPTION,
        STATISTICS_RECORD,
        ACTION,
        PAUSE,
        PLAIN,
        SCREEN,
        SESSION_OPENED,
        SESSION_STARTED,
        START,
        STOP,
        TIMING;

        /** The value the event filter matches: the constant's name. */
        public String value() {
            return name();
        }
    }
}
