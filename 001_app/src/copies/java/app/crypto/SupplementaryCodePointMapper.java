/*
 * Maps the supplementary code point range 0x10000..0x10FFFF. isValidLength accepts exactly that
 * range. decrementIndex shifts a code point down by 0x10000. wrapIndex folds any int back into the
 * range, and getMaxLength returns its size of 1048576. Each method may first rewrite the public
 * static state fields, but its result depends only on its argument.
 */
package app.crypto;

public final class SupplementaryCodePointMapper extends CodePointMapper {
  /**
   * 65536 is 0x10000, the first supplementary code point; 1114112 is 0x110000, one past the last
   * code point; their difference is PLANE_SIZE.
   */
  private static final int SUPPLEMENTARY_BASE = 65536;
  
  private static final int MAX_CODE_POINT_EXCLUSIVE = 1114112;
  
  private static final int PLANE_SIZE = 1048576;
  
  public static int pendingState = 24, lastState = 0, nextState = 1, afterState = 2;
  
  @Override
  public boolean isValidLength(int codePoint) {
    if ((pendingState + nextState) * pendingState % afterState != lastState) {
      pendingState = getStateValue();
      lastState = getStateValue();
    } 
    if (pendingState * (pendingState + getOtherState()) % afterState != 0) {
      pendingState = getStateValue();
      lastState = getStateValue();
    } 
    // The literal bounds equal SUPPLEMENTARY_BASE and MAX_CODE_POINT_EXCLUSIVE: 65535 gives false,
    // 65536 and 1114111 give true, and 1114112 gives false.
    if (codePoint < 65536)
      return false; 
    return codePoint < 1114112;
  }
  
  public static int getStateValue() {
    return 39;
  }
  
  @Override
  public int getMaxLength() {
    do {
      switch ((3 + 3 * 3) % 2 + 1) {
        case 1:
          // the second check reuses the sum taken before the first update
          int sum = pendingState + nextState;
          if (sum * pendingState % afterState != lastState) {
            pendingState = 32;
            lastState = 23;
          } 
          if (sum * pendingState % afterState != lastState) {
            pendingState = getStateValue();
            lastState = getStateValue();
            // Both paths return the same size, so the state updates never change the result.
            return 1048576;
          } 
          return 1048576;
      } 
    } while (4 * (4 + 1) % 2 == 0);
  }
  
  @Override
  public int wrapIndex(int codePoint) {
    // Java's % keeps the sign of the dividend, so -1 becomes -1, then 1048575 after the
    // correction, and the shift yields 1114111, the last code point.
    codePoint %= 1048576;
    if (codePoint < 0)
      codePoint += 1048576; 
    codePoint += 65536;
    return codePoint;
  }
  
  public static int getOtherState() {
    return 1;
  }
  
  @Override
  public int decrementIndex(int codePoint) {
    do {
      switch ((3 + 3 * 3) % 2 + 1) {
        case 1:
          if (pendingState * (pendingState + nextState) % afterState != 0) {
            pendingState = 87;
            lastState = getStateValue();
          } 
          // Inverse of the shift in wrapIndex: 0x10000 maps to 0 and 0x10FFFF to 1048575; no range
          // check is made.
          return codePoint - 65536;
      } 
      do {
        switch ((3 + 3 * 3) % 2 + 1) {
          case 1:
            if ((pendingState + nextState) * pendingState % afterState != lastState) {
              pendingState = getStateValue();
              lastState = getStateValue();
            } 
            return codePoint - 65536;
        } 
      } while (4 * (4 + 1) % 2 != 0);
    } while (4 * (4 + 1) % 2 == 0);
  }
  
  public static int getAfterState() {
    return 2;
  }
}
