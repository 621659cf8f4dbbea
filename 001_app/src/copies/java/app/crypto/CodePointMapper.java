/*
 * Abstract base for mappers that transform code points, with three shared instances and a static
 * chooser that picks one by which bits of the code point are set. getCodePointMapper first checks
 * and may rewrite the public static state fields, then returns a mapper chosen from codePoint
 * alone. Subclasses supply the length, decrement, wrap and validity operations.
 */
package app.crypto;

public abstract class CodePointMapper {
  public static final CodePointMapper DEFAULT_MAPPER = new ProtocolLimits();
  
  public static final CodePointMapper ALT_MAPPER = new ModCodec();
  
  public static final CodePointMapper OTHER_MAPPER = new RangeMapper();
  
  public static int stateA = 28, stateB = 0, stateC = 1, modulus2 = 2;
  
  // Chooses the mapper by the bit ranges set in the code point; zero shares the mapper of 0x80..0x7FF
  public static CodePointMapper getCodePointMapper(int codePoint) {
    // With the starting values, (28 + 1) * 28 = 812 and 812 % 2 = 0, which equals stateB, so this
    // block is skipped unless the fields were changed elsewhere.
    if ((stateA + stateC) * stateA % getModulus() != stateB) {
      stateA = 69;
      int sv = getSeedA();
      if (stateA * (stateA + stateC) % modulus2 != 0) {
        stateA = getSeedA();
        stateB = getSeedA();
      } 
      stateB = sv;
    } 
    do {
      // (3 + 9) % 2 + 1 evaluates to 1, so case 1 is taken and the method returns on the first
      // pass.
      switch ((3 + 3 * 3) % 2 + 1) {
        case 1:
          do {
            switch ((3 + 3 * 3) % 2 + 1) {
              case 1:
                if (codePoint == 0)
                  return ALT_MAPPER; 
                // 0xF800 catches any bit from 0x800 up in the low 16 bits, so 0x20AC goes to
                // OTHER_MAPPER, while 0xE9 reaches the 0x780 test and gets ALT_MAPPER.
                if ((codePoint & 0xF800) != 0)
                  return OTHER_MAPPER; 
                if ((codePoint & 0x780) != 0)
                  return ALT_MAPPER; 
                return DEFAULT_MAPPER;
            } 
          } while (4 * (4 + 1) % 2 != 0);
      } 
    } while (4 * (4 + 1) % 2 == 0);
  }
  
  public static int getModulus() {
    return 2;
  }
  
  public static int getSeedB() {
    return 1;
  }
  
  public static int getSeedA() {
    return 57;
  }
  
  public abstract int getMaxLength();
  
  public abstract int decrementIndex(int codePoint);
  
  public abstract int wrapIndex(int codePoint);
  
  public abstract boolean isValidLength(int codePoint);
}
