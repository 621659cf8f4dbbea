/*
 * Represents a trigger's decision for a scanned reader: either OPEN with the reader and opening
 * type to use, or NONE. The constructor is private, so instances come only from the two static
 * factories.
 */
package com.assaabloy.mobilekeys.api.ble;

/**
 * Defines the action to do when a reader is triggered. Valid actions are: OPEN and NONE
 */
@SuppressWarnings({"WeakerAccess", "unused"})
final public class OpeningTriggerAction {

    public enum OpeningAction {
        OPEN,
        NONE
    }

    // One NONE instance is reused by every noOpening() call, and its reader and opening type are
    // null.
    private static final OpeningTriggerAction NO_OPENING_ACTION = new OpeningTriggerAction(OpeningAction.NONE, null, null);

    private final OpeningAction action;
    private final Reader reader;
    private final OpeningType openingType;


    private OpeningTriggerAction(OpeningAction action, Reader reader, OpeningType openingType) {
        this.action = action;
        this.reader = reader;
        this.openingType = openingType;
    }

    /**
     * @return the shared NONE opening request
     */
    public static OpeningTriggerAction noOpening() {
        return NO_OPENING_ACTION;
    }

    // No argument checks are done here, and each call builds a new OPEN instance.
    public static OpeningTriggerAction openReader(Reader reader, OpeningType openingType) {
        return new OpeningTriggerAction(OpeningAction.OPEN, reader, openingType);
    }

    public OpeningAction action() {
        return action;
    }

    public Reader reader() {
        return reader;
    }

    public OpeningType openingType() {
        return openingType;
    }

    // Falls back to an empty string when no reader is set, as with the shared NONE action. Callers
    // such as BleSessionReport can therefore log the address without a null check.
    public String getReaderAddress() {
        return reader != null ? reader.address() : "";
    }

    @Override
    public String toString() {
        return "Opening request, action: " + action + ", reader: " + reader + ", opening type: " + openingType;
    }

}
