package com.assaabloy.mobilekeys.api;

/**
 * Holds the option flags as hex text together with a binary expansion of it.
 */
public class EndpointOptionFlags {

  private static final int HEX_RADIX = 16;

  private final String optionFlags;
  private final String binaryRepresentation;

  /**
   * Each hex digit becomes four bits, for example "A3" becomes "10100011". A non-hex character
   * throws NumberFormatException, and a null argument throws NullPointerException.
   */
  public EndpointOptionFlags(String optionFlags) {
    this.optionFlags = optionFlags;

    StringBuilder binaryString = new StringBuilder();
    for (int i = 0; i < optionFlags.length(); i++) {
      String flag = optionFlags.substring(i, i + 1);
      String binaryFlag = Integer.toBinaryString(Integer.valueOf(flag, HEX_RADIX).intValue());
      // Padding keeps each digit at exactly four bits, so "1" becomes "0001" and bit positions
      // stay aligned.
      binaryString.append(leftPad(binaryFlag, '0', 4));
    }
    binaryRepresentation = binaryString.toString();
  }

  private String leftPad(String input, char pad, int length) {
    if (input.length() >= length) {
      return input;
    }
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < length - input.length(); i++) {
      builder.append(pad);
    }
    builder.append(input);
    return builder.toString();
  }

  public String hexRepresentation() {
    return optionFlags;
  }

  public String binaryRepresentation() {
    return binaryRepresentation;
  }

  @Override
  public String toString() {
    return "EndpointOptionFlags{"
        + "optionFlags='"
        + optionFlags
        + '\''
        + ", binaryRepresentation='"
        + binaryRepresentation
        + '\''
        + '}';
  }
}
