/*
 * Pairs a property key, of which PUSH_ID is the only one, with a string value; both are fixed at
 * construction.
 */
package com.assaabloy.mobilekeys.api;

public class ApplicationProperty {

    public static enum Key
    {
        PUSH_ID
    }

    private final Key key;
    private final String value;

    public ApplicationProperty(Key key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public Key key()
    {
        return key;
    }

    public String value()
    {
        return value;
    }
}
