package com.assaabloy.mobilekeys.api.internal.model;

/**
 * Container class for an int code and a string.
 */
public final class IntStringPair {
    /**
     * Both fields are final and set only in the constructor; text is stored as given and may be
     * null.
     */
    public final int code;

    public final String text;

    /**
     * Constructor
     *
     * @param   code
     *          this element's code value.
     *
     * @param   text
     *          this element's string.
     */
    public IntStringPair(int code, String text) {
        this.code = code;
        this.text = text;
    }
}
