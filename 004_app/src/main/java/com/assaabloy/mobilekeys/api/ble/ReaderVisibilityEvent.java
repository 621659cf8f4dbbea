/*
 * Carries one reader together with whether it appeared, changed or disappeared, and is built only
 * through the three static factories. Both fields are final, and the enum, constructor and getters
 * are package-private, so only code in this package can read what an event holds.
 */
package com.assaabloy.mobilekeys.api.ble;

public class ReaderVisibilityEvent {

    enum ReaderVisibilityEventType {
        READER_APPEARED,
        READER_UPDATED,
        READER_DISAPPEARED
    }

    public static ReaderVisibilityEvent readerAppeared(final Reader reader) {
        return new ReaderVisibilityEvent(ReaderVisibilityEventType.READER_APPEARED, reader);
    }

    public static ReaderVisibilityEvent readerUpdated(final Reader reader) {
        return new ReaderVisibilityEvent(ReaderVisibilityEventType.READER_UPDATED, reader);
    }

    public static ReaderVisibilityEvent readerDisappeared(final Reader reader) {
        return new ReaderVisibilityEvent(ReaderVisibilityEventType.READER_DISAPPEARED, reader);
    }

    private final ReaderVisibilityEventType eventType;
    private final Reader reader;

    ReaderVisibilityEvent(final ReaderVisibilityEventType eventType, final Reader reader) {
        this.eventType = eventType;
        this.reader = reader;
    }

    Reader getReader() {
        return reader;
    }

    ReaderVisibilityEventType getEventType() {
        return eventType;
    }
}
