/*
 * Keeps an endpoint option-flag hex string together with a binary string derived once in the
 * constructor, four bits per hex digit.
 */
package com.assaabloy.mobilekeys.api;

public class EndpointOptionFlags {
    private static final int HEX_RADIX = 16;
    private final String optionFlags;
    private final String binaryRepresentation;

    public EndpointOptionFlags(String optionFlags) {
        this.optionFlags = optionFlags;
        StringBuilder builder = new StringBuilder();
        // For example, "A3" becomes "1010" + "0011" = "10100011". An empty string gives an empty
        // result, and any non-hex character makes Integer.valueOf throw NumberFormatException.
        for (int i = 0; i < optionFlags.length(); i++) {
            int value = Integer.valueOf(optionFlags.substring(i, i + 1), HEX_RADIX);
            builder.append(leftPad(Integer.toBinaryString(value), '0', 4));
        }
        this.binaryRepresentation = builder.toString();
    }

    public String hexRepresentation() {
        return optionFlags;
    }

    public String binaryRepresentation() {
        return binaryRepresentation;
    }

    /**
     * A single hex digit yields at most four bits, so with length 4 every group comes out exactly
     * four characters long.
     */
    private String leftPad(String string, char padChar, int length) {
        if (string.length() >= length) {
            return string;
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < (length - string.length()); i++) {
            builder.append(padChar);
        }

        return builder.append(string).toString();
    }

    @Override
    public String toString() {
        return "EndpointOptionFlags{" +
                "optionFlags='" + optionFlags + '\'' +
                ", binaryRepresentation='" + binaryRepresentation + '\'' +
                '}';
    }
}
