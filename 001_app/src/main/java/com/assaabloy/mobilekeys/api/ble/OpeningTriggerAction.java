package com.assaabloy.mobilekeys.api.ble;

/**
 * Represents the action of an OpeningTrigger
 */
public final class OpeningTriggerAction
{
    /**
     * One shared instance, so noOpening() always returns the same object, with action NONE and a
     * null reader and type.
     */
    private static final OpeningTriggerAction NO_OPENING_ACTION = new OpeningTriggerAction(OpeningAction.NONE, null, null);

    private final OpeningAction action;
    private final Reader reader;
    private final OpeningType openingType;

    private OpeningTriggerAction(OpeningAction action, Reader reader, OpeningType openingType)
    {
        this.action = action;
        this.reader = reader;
        this.openingType = openingType;
    }

    /**
     * Returns the action that opens no reader
     */
    public static OpeningTriggerAction noOpening()
    {
        return NO_OPENING_ACTION;
    }

    /**
     * Creates a new action based on a reader and opening type
     *
     * @param reader the reader to open
     * @param openingType the opening type to use
     */
    public static OpeningTriggerAction openReader(Reader reader, OpeningType openingType)
    {
        // Neither argument is null-checked.
        return new OpeningTriggerAction(OpeningAction.OPEN, reader, openingType);
    }

    public OpeningAction action()
    {
        return action;
    }

    public Reader reader()
    {
        return reader;
    }

    public OpeningType openingType()
    {
        return openingType;
    }

    public String getReaderAddress()
    {
        // An action without a reader, such as noOpening, yields an empty string.
        return  reader!=null ? reader.address() : "";
    }

    @Override
    public String toString()
    {
        return "Opening request, action: " + action
                + ", reader: " + reader
                + ", opening type: " + openingType;
    }

    public enum OpeningAction
    {
        OPEN, NONE
    }
}
